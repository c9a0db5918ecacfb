/*
 * Lets managed code receive a task timeout. The class registers with the Mono runtime when first
 * loaded, activates a managed peer from its no-argument constructor, and relays each onTimeout
 * call through a native method with no arguments. An optional list holds extra references for the
 * runtime.
 */
package mono.com.blankj.utilcode.util;

import com.blankj.utilcode.util.ThreadUtils;

public class ThreadUtils_Task_OnTimeoutListenerImplementor
	implements
		mono.android.IGCUserPeer,
		ThreadUtils.Task.OnTimeoutListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The single entry's signature ()V means no parameters and a void return, matching
		// onTimeout.
		__md_methods = 
			"n_onTimeout:()V:GetOnTimeoutHandler:Com.Blankj.Utilcode.Util.ThreadUtils/Task/IOnTimeoutListenerInvoker, AndroidUtilCodeLib\n" +
			"";
		mono.android.Runtime.register ("Com.Blankj.Utilcode.Util.ThreadUtils+Task+IOnTimeoutListenerImplementor, AndroidUtilCodeLib", ThreadUtils_Task_OnTimeoutListenerImplementor.class, __md_methods);
	}
	
	
	public ThreadUtils_Task_OnTimeoutListenerImplementor ()
	{
		super ();
		if (getClass () == ThreadUtils_Task_OnTimeoutListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Blankj.Utilcode.Util.ThreadUtils+Task+IOnTimeoutListenerImplementor, AndroidUtilCodeLib", "", this, new java.lang.Object[] {  });
	}
	
	
	public void onTimeout ()
	{
		n_onTimeout ();
	}
	
	private native void n_onTimeout ();
	
	 private java.util.ArrayList refList;
	/**
	 * The list is created lazily on the first add, so a peer that never receives references
	 * allocates nothing. Duplicates and null are stored as given.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
