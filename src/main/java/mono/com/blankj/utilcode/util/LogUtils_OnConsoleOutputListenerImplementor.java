/*
 * Lets a managed object under the Mono Android runtime receive LogUtils console output.
 * Registration binds n_onConsoleOutput, with signature (ILjava/lang/String;Ljava/lang/String;)V
 * for an int type plus tag and content strings, to its managed handler. The constructor builds the
 * peer, and onConsoleOutput forwards all three arguments in order.
 */
package mono.com.blankj.utilcode.util;

public class LogUtils_OnConsoleOutputListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.blankj.utilcode.util.LogUtils.OnConsoleOutputListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onConsoleOutput:(ILjava/lang/String;Ljava/lang/String;)V:GetOnConsoleOutput_ILjava_lang_String_Ljava_lang_String_Handler:Com.Blankj.Utilcode.Util.LogUtils/IOnConsoleOutputListenerInvoker, AndroidUtilCodeLib\n" +
			"";
		// Registration happens once, when the class is initialized, and must come before the
		// native calls below, since they resolve through the method table given here.
		mono.android.Runtime.register ("Com.Blankj.Utilcode.Util.LogUtils+IOnConsoleOutputListenerImplementor, AndroidUtilCodeLib", LogUtils_OnConsoleOutputListenerImplementor.class, __md_methods);
	}


	public LogUtils_OnConsoleOutputListenerImplementor ()
	{
		super ();
		if (getClass () == LogUtils_OnConsoleOutputListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Blankj.Utilcode.Util.LogUtils+IOnConsoleOutputListenerImplementor, AndroidUtilCodeLib", "", this, new java.lang.Object[] {  });
	}


	public void onConsoleOutput (int type, java.lang.String tag, java.lang.String content)
	{
		n_onConsoleOutput (type, tag, content);
	}

	private native void n_onConsoleOutput (int type, java.lang.String tag, java.lang.String content);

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
