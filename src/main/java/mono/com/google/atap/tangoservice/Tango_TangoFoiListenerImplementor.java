/*
 * Hands Foi results from Java to managed code. onFoiResult forwards its int and result array to a
 * native method registered with the Mono runtime at class load, and the constructor activates the
 * managed peer. The reference list holds objects on behalf of the runtime.
 */
package mono.com.google.atap.tangoservice;

import com.google.atap.tangoservice.Tango;

public class Tango_TangoFoiListenerImplementor
	implements
		mono.android.IGCUserPeer,
		Tango.TangoFoiListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onFoiResult:(I[Lcom/google/atap/tangoservice/TangoFoiResult;)V:GetOnFoiResult_IarrayLcom_google_atap_tangoservice_TangoFoiResult_Handler:Com.Google.Atap.Tangoservice.Tango/ITangoFoiListenerInvoker, TangoLib\n" +
			"";
		mono.android.Runtime.register ("Com.Google.Atap.Tangoservice.Tango+ITangoFoiListenerImplementor, TangoLib", Tango_TangoFoiListenerImplementor.class, __md_methods);
	}
	
	
	public Tango_TangoFoiListenerImplementor ()
	{
		super ();
		if (getClass () == Tango_TangoFoiListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Google.Atap.Tangoservice.Tango+ITangoFoiListenerImplementor, TangoLib", "", this, new java.lang.Object[] {  });
	}
	
	
	public void onFoiResult (int p0, com.google.atap.tangoservice.TangoFoiResult[] p1)
	{
		// The array reference is passed as is, so a null array or null elements reach native code
		// unchanged.
		n_onFoiResult (p0, p1);
	}
	
	private native void n_onFoiResult (int p0, com.google.atap.tangoservice.TangoFoiResult[] p1);
	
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
