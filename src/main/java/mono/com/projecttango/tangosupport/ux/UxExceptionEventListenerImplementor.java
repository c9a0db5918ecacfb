/*
 * Makes a Java UxExceptionEventListener whose one callback is handed straight to a managed
 * implementation through a native method. The static block registers the class and its method
 * table with mono.android.Runtime before any instance is built. The constructor then activates the
 * managed peer, and the refList methods keep extra objects reachable from this peer.
 */
package mono.com.projecttango.tangosupport.ux;

public class UxExceptionEventListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.projecttango.tangosupport.ux.UxExceptionEventListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onUxExceptionEvent:(Lcom/projecttango/tangosupport/ux/UxExceptionEvent;)V:GetOnUxExceptionEvent_Lcom_projecttango_tangosupport_ux_UxExceptionEvent_Handler:Com.Projecttango.Tangosupport.UX.IUxExceptionEventListenerInvoker, TangoLib\n" +
			"";
		mono.android.Runtime.register ("Com.Projecttango.Tangosupport.UX.IUxExceptionEventListenerImplementor, TangoLib", UxExceptionEventListenerImplementor.class, __md_methods);
	}

	public UxExceptionEventListenerImplementor ()
	{
		super ();
		// Only an instance of exactly this class triggers TypeManager.Activate here; an instance
		// of a subclass skips this step.
		if (getClass () == UxExceptionEventListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Projecttango.Tangosupport.UX.IUxExceptionEventListenerImplementor, TangoLib", "", this, new java.lang.Object[] {  });
	}


	public void onUxExceptionEvent (com.projecttango.tangosupport.ux.UxExceptionEvent p0)
	{
		n_onUxExceptionEvent (p0);
	}

	private native void n_onUxExceptionEvent (com.projecttango.tangosupport.ux.UxExceptionEvent p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily, so a peer that never gets a reference allocates none.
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
