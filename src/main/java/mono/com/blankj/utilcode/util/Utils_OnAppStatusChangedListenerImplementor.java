/*
 * Relays app foreground and background changes from Java to managed code through two native
 * methods, each receiving the Activity unchanged. The static table names both native methods with
 * their handlers, and the constructor then activates the managed peer. The reference list keeps
 * objects reachable until the runtime clears it.
 */
package mono.com.blankj.utilcode.util;

import com.blankj.utilcode.util.Utils;

public class Utils_OnAppStatusChangedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		Utils.OnAppStatusChangedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Both entries share one invoker type. Each maps a native name and its
		// (Landroid/app/Activity;)V signature to its own handler.
		__md_methods = 
			"n_onBackground:(Landroid/app/Activity;)V:GetOnBackground_Landroid_app_Activity_Handler:Com.Blankj.Utilcode.Util.Utils/IOnAppStatusChangedListenerInvoker, AndroidUtilCodeLib\n" +
			"n_onForeground:(Landroid/app/Activity;)V:GetOnForeground_Landroid_app_Activity_Handler:Com.Blankj.Utilcode.Util.Utils/IOnAppStatusChangedListenerInvoker, AndroidUtilCodeLib\n" +
			"";
		mono.android.Runtime.register ("Com.Blankj.Utilcode.Util.Utils+IOnAppStatusChangedListenerImplementor, AndroidUtilCodeLib", Utils_OnAppStatusChangedListenerImplementor.class, __md_methods);
	}
	
	
	public Utils_OnAppStatusChangedListenerImplementor ()
	{
		super ();
		// The empty string and empty array give the constructor signature and arguments for
		// activation, matching this no-argument constructor.
		if (getClass () == Utils_OnAppStatusChangedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Blankj.Utilcode.Util.Utils+IOnAppStatusChangedListenerImplementor, AndroidUtilCodeLib", "", this, new java.lang.Object[] {  });
	}
	
	
	public void onBackground (android.app.Activity p0)
	{
		n_onBackground (p0);
	}
	
	private native void n_onBackground (android.app.Activity p0);
	
	
	public void onForeground (android.app.Activity p0)
	{
		n_onForeground (p0);
	}
	
	private native void n_onForeground (android.app.Activity p0);
	
	 private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	/**
	 * Clearing keeps the list allocated for reuse. Calling this before any add does nothing,
	 * because the list is still null.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
