/*
 * Bridges a Java size callback into managed code: the static block registers this class and its
 * method table with the Mono runtime, and the constructor binds a managed peer. After that,
 * onGetSize hands its View unchanged to a native method. The reference list lets the runtime keep
 * objects reachable from this peer until it clears them.
 */
package mono.com.blankj.utilcode.util;

import com.blankj.utilcode.util.SizeUtils;

public class SizeUtils_OnGetSizeListenerImplementor
	implements
		mono.android.IGCUserPeer,
		SizeUtils.OnGetSizeListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry is colon-separated: native method name, JNI signature taking a View and
		// returning void, handler name, then invoker type and assembly. A newline ends each entry.
		__md_methods = 
			"n_onGetSize:(Landroid/view/View;)V:GetOnGetSize_Landroid_view_View_Handler:Com.Blankj.Utilcode.Util.SizeUtils/IOnGetSizeListenerInvoker, AndroidUtilCodeLib\n" +
			"";
		mono.android.Runtime.register ("Com.Blankj.Utilcode.Util.SizeUtils+IOnGetSizeListenerImplementor, AndroidUtilCodeLib", SizeUtils_OnGetSizeListenerImplementor.class, __md_methods);
	}
	
	
	public SizeUtils_OnGetSizeListenerImplementor ()
	{
		super ();
		// Activation runs only when the exact runtime class is this one, so a subclass instance
		// skips this call here.
		if (getClass () == SizeUtils_OnGetSizeListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Blankj.Utilcode.Util.SizeUtils+IOnGetSizeListenerImplementor, AndroidUtilCodeLib", "", this, new java.lang.Object[] {  });
	}
	
	
	public void onGetSize (android.view.View p0)
	{
		n_onGetSize (p0);
	}
	
	private native void n_onGetSize (android.view.View p0);
	
	 private java.util.ArrayList refList;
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
