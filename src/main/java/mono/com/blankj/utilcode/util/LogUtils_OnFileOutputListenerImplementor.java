/*
 * Lets a managed object under the Mono Android runtime receive LogUtils file-output callbacks. The
 * static block registers n_onFileOutput, which takes two strings and returns void. The constructor
 * creates the managed peer, and onFileOutput passes the file path and then the content to it.
 */
package mono.com.blankj.utilcode.util;

public class LogUtils_OnFileOutputListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.blankj.utilcode.util.LogUtils.OnFileOutputListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onFileOutput:(Ljava/lang/String;Ljava/lang/String;)V:GetOnFileOutput_Ljava_lang_String_Ljava_lang_String_Handler:Com.Blankj.Utilcode.Util.LogUtils/IOnFileOutputListenerInvoker, AndroidUtilCodeLib\n" +
			"";
		mono.android.Runtime.register ("Com.Blankj.Utilcode.Util.LogUtils+IOnFileOutputListenerImplementor, AndroidUtilCodeLib", LogUtils_OnFileOutputListenerImplementor.class, __md_methods);
	}


	public LogUtils_OnFileOutputListenerImplementor ()
	{
		super ();
		// The empty second argument selects the managed constructor with no parameters, so no
		// values are passed.
		if (getClass () == LogUtils_OnFileOutputListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Blankj.Utilcode.Util.LogUtils+IOnFileOutputListenerImplementor, AndroidUtilCodeLib", "", this, new java.lang.Object[] {  });
	}


	public void onFileOutput (java.lang.String filePath, java.lang.String content)
	{
		n_onFileOutput (filePath, content);
	}

	private native void n_onFileOutput (java.lang.String filePath, java.lang.String content);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// References accumulate until monodroidClearReferences runs.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
