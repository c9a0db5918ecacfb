/*
 * Lets a managed object under the Mono Android runtime serve as a
 * ClickUtils.Back2HomeFriendlyListener. The static block registers the class and its method table
 * before any instance exists. The constructor pairs each Java object with a managed peer, and show
 * and dismiss reach that peer through native stubs.
 */
package mono.com.blankj.utilcode.util;

public class ClickUtils_Back2HomeFriendlyListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.blankj.utilcode.util.ClickUtils.Back2HomeFriendlyListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each line gives the native stub, its JNI signature, the handler getter and the invoker
		// type; (Ljava/lang/CharSequence;J)V means show takes a CharSequence and a long and
		// returns void.
		__md_methods = 
			"n_dismiss:()V:GetDismissHandler:Com.Blankj.Utilcode.Util.ClickUtils/IBack2HomeFriendlyListenerInvoker, AndroidUtilCodeLib\n" +
			"n_show:(Ljava/lang/CharSequence;J)V:GetShow_Ljava_lang_CharSequence_JHandler:Com.Blankj.Utilcode.Util.ClickUtils/IBack2HomeFriendlyListenerInvoker, AndroidUtilCodeLib\n" +
			"";
		mono.android.Runtime.register ("Com.Blankj.Utilcode.Util.ClickUtils+IBack2HomeFriendlyListenerImplementor, AndroidUtilCodeLib", ClickUtils_Back2HomeFriendlyListenerImplementor.class, __md_methods);
	}


	public ClickUtils_Back2HomeFriendlyListenerImplementor ()
	{
		super ();
		// Activation runs only for an exact instance; an object of a Java subclass skips it.
		if (getClass () == ClickUtils_Back2HomeFriendlyListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Blankj.Utilcode.Util.ClickUtils+IBack2HomeFriendlyListenerImplementor, AndroidUtilCodeLib", "", this, new java.lang.Object[] {  });
	}


	public void dismiss ()
	{
		n_dismiss ();
	}

	private native void n_dismiss ();


	public void show (java.lang.CharSequence text, long duration)
	{
		n_show (text, duration);
	}

	private native void n_show (java.lang.CharSequence text, long duration);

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
