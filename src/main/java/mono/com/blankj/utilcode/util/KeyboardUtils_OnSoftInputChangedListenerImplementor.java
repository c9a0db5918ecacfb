/*
 * Forwards KeyboardUtils soft-input changes from Java to a managed listener under the Mono Android
 * runtime. The static block registers n_onSoftInputChanged with signature (I)V. The constructor
 * creates the managed peer, and onSoftInputChanged passes the int height through unchanged.
 */
package mono.com.blankj.utilcode.util;

public class KeyboardUtils_OnSoftInputChangedListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.blankj.utilcode.util.KeyboardUtils.OnSoftInputChangedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onSoftInputChanged:(I)V:GetOnSoftInputChanged_IHandler:Com.Blankj.Utilcode.Util.KeyboardUtils/IOnSoftInputChangedListenerInvoker, AndroidUtilCodeLib\n" +
			"";
		mono.android.Runtime.register ("Com.Blankj.Utilcode.Util.KeyboardUtils+IOnSoftInputChangedListenerImplementor, AndroidUtilCodeLib", KeyboardUtils_OnSoftInputChangedListenerImplementor.class, __md_methods);
	}


	public KeyboardUtils_OnSoftInputChangedListenerImplementor ()
	{
		super ();
		// Activation is tied to the exact class; an object of a Java subclass skips it.
		if (getClass () == KeyboardUtils_OnSoftInputChangedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Blankj.Utilcode.Util.KeyboardUtils+IOnSoftInputChangedListenerImplementor, AndroidUtilCodeLib", "", this, new java.lang.Object[] {  });
	}


	public void onSoftInputChanged (int height)
	{
		n_onSoftInputChanged (height);
	}

	private native void n_onSoftInputChanged (int height);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicates are kept, and the list loses entries only through a full clear.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
