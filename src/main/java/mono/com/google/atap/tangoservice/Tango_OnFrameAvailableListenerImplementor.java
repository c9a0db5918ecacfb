/*
 * Delivers frame notifications to managed code: onFrameAvailable forwards the image buffer and int
 * argument to a native method, which the static block registers with the Mono runtime under the
 * listener's invoker type. Construction activates the managed peer. The reference list keeps any
 * objects added by the runtime reachable until cleared.
 */
package mono.com.google.atap.tangoservice;

import com.google.atap.tangoservice.Tango;

public class Tango_OnFrameAvailableListenerImplementor
	implements
		mono.android.IGCUserPeer,
		Tango.OnFrameAvailableListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The signature takes a TangoImageBuffer object and an int (the trailing I) and returns
		// void. The handler name flattens the same types with underscores.
		__md_methods = 
			"n_onFrameAvailable:(Lcom/google/atap/tangoservice/experimental/TangoImageBuffer;I)V:GetOnFrameAvailable_Lcom_google_atap_tangoservice_experimental_TangoImageBuffer_IHandler:Com.Google.Atap.Tangoservice.Tango/IOnFrameAvailableListenerInvoker, TangoLib\n" +
			"";
		mono.android.Runtime.register ("Com.Google.Atap.Tangoservice.Tango+IOnFrameAvailableListenerImplementor, TangoLib", Tango_OnFrameAvailableListenerImplementor.class, __md_methods);
	}
	
	
	public Tango_OnFrameAvailableListenerImplementor ()
	{
		super ();
		if (getClass () == Tango_OnFrameAvailableListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Google.Atap.Tangoservice.Tango+IOnFrameAvailableListenerImplementor, TangoLib", "", this, new java.lang.Object[] {  });
	}
	
	
	public void onFrameAvailable (com.google.atap.tangoservice.experimental.TangoImageBuffer p0, int p1)
	{
		n_onFrameAvailable (p0, p1);
	}
	
	private native void n_onFrameAvailable (com.google.atap.tangoservice.experimental.TangoImageBuffer p0, int p1);
	
	 private java.util.ArrayList refList;
	/**
	 * Each add appends, so adding one object several times holds it more than once. Only
	 * monodroidClearReferences drops the entries.
	 */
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
