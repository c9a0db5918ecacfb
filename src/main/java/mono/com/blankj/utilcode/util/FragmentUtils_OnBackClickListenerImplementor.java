/*
 * Exposes a managed back-click handler to FragmentUtils through the Mono Android runtime.
 * Registration maps n_onBackClick, with signature ()Z, to its managed handler. The constructor
 * builds the managed peer, and onBackClick returns whatever that peer answers.
 */
package mono.com.blankj.utilcode.util;

public class FragmentUtils_OnBackClickListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.blankj.utilcode.util.FragmentUtils.OnBackClickListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onBackClick:()Z:GetOnBackClickHandler:Com.Blankj.Utilcode.Util.FragmentUtils/IOnBackClickListenerInvoker, AndroidUtilCodeLib\n" +
			"";
		mono.android.Runtime.register ("Com.Blankj.Utilcode.Util.FragmentUtils+IOnBackClickListenerImplementor, AndroidUtilCodeLib", FragmentUtils_OnBackClickListenerImplementor.class, __md_methods);
	}


	public FragmentUtils_OnBackClickListenerImplementor ()
	{
		super ();
		// Skipped for Java subclasses, so this step does not create this class's managed peer for
		// a subclass instance.
		if (getClass () == FragmentUtils_OnBackClickListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Blankj.Utilcode.Util.FragmentUtils+IOnBackClickListenerImplementor, AndroidUtilCodeLib", "", this, new java.lang.Object[] {  });
	}


	public boolean onBackClick ()
	{
		return n_onBackClick ();
	}

	private native boolean n_onBackClick ();

	/**
	 * Stays null until the first monodroidAddReference call.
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
