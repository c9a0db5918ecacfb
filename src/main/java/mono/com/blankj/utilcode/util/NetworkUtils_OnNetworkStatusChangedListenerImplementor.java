/*
 * Lets a managed object under the Mono Android runtime track NetworkUtils connectivity changes.
 * The static block registers one native stub for each interface method before any instance exists,
 * and the constructor creates the managed peer. onConnected passes the NetworkType through, while
 * onDisconnected carries no arguments.
 */
package mono.com.blankj.utilcode.util;

public class NetworkUtils_OnNetworkStatusChangedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.blankj.utilcode.util.NetworkUtils.OnNetworkStatusChangedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Two entries, each ending in a newline, with the trailing empty string closing the table;
		// Lcom/blankj/utilcode/util/NetworkUtils$NetworkType; is the JNI form of the nested type.
		__md_methods = 
			"n_onConnected:(Lcom/blankj/utilcode/util/NetworkUtils$NetworkType;)V:GetOnConnected_Lcom_blankj_utilcode_util_NetworkUtils_NetworkType_Handler:Com.Blankj.Utilcode.Util.NetworkUtils/IOnNetworkStatusChangedListenerInvoker, AndroidUtilCodeLib\n" +
			"n_onDisconnected:()V:GetOnDisconnectedHandler:Com.Blankj.Utilcode.Util.NetworkUtils/IOnNetworkStatusChangedListenerInvoker, AndroidUtilCodeLib\n" +
			"";
		mono.android.Runtime.register ("Com.Blankj.Utilcode.Util.NetworkUtils+IOnNetworkStatusChangedListenerImplementor, AndroidUtilCodeLib", NetworkUtils_OnNetworkStatusChangedListenerImplementor.class, __md_methods);
	}


	public NetworkUtils_OnNetworkStatusChangedListenerImplementor ()
	{
		super ();
		// Runs for exact instances only; a Java subclass is built without this activation.
		if (getClass () == NetworkUtils_OnNetworkStatusChangedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Blankj.Utilcode.Util.NetworkUtils+IOnNetworkStatusChangedListenerImplementor, AndroidUtilCodeLib", "", this, new java.lang.Object[] {  });
	}


	public void onConnected (com.blankj.utilcode.util.NetworkUtils.NetworkType networkType)
	{
		n_onConnected (networkType);
	}

	private native void n_onConnected (com.blankj.utilcode.util.NetworkUtils.NetworkType networkType);


	public void onDisconnected ()
	{
		n_onDisconnected ();
	}

	private native void n_onDisconnected ();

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
