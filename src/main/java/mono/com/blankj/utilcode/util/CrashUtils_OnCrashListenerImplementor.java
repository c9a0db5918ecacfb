/*
 * Lets a managed object under the Mono Android runtime receive CrashUtils crash callbacks. The
 * static block binds n_onCrash to its managed handler, the constructor creates the managed peer,
 * and onCrash forwards the CrashInfo to it unchanged.
 */
package mono.com.blankj.utilcode.util;

public class CrashUtils_OnCrashListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.blankj.utilcode.util.CrashUtils.OnCrashListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCrash:(Lcom/blankj/utilcode/util/CrashUtils$CrashInfo;)V:GetOnCrash_Lcom_blankj_utilcode_util_CrashUtils_CrashInfo_Handler:Com.Blankj.Utilcode.Util.CrashUtils/IOnCrashListenerInvoker, AndroidUtilCodeLib\n" +
			"";
		mono.android.Runtime.register ("Com.Blankj.Utilcode.Util.CrashUtils+IOnCrashListenerImplementor, AndroidUtilCodeLib", CrashUtils_OnCrashListenerImplementor.class, __md_methods);
	}


	public CrashUtils_OnCrashListenerImplementor ()
	{
		super ();
		// Activation runs only when the object is exactly this class, not a Java subclass of it.
		if (getClass () == CrashUtils_OnCrashListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Blankj.Utilcode.Util.CrashUtils+IOnCrashListenerImplementor, AndroidUtilCodeLib", "", this, new java.lang.Object[] {  });
	}


	public void onCrash (com.blankj.utilcode.util.CrashUtils.CrashInfo crashInfo)
	{
		n_onCrash (crashInfo);
	}

	private native void n_onCrash (com.blankj.utilcode.util.CrashUtils.CrashInfo crashInfo);

	/**
	 * Holds objects the runtime attaches to keep them reachable while this peer lives; it is
	 * created on the first add.
	 */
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
