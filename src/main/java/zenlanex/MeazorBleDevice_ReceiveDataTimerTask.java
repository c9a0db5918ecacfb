/*
 * A java.util.TimerTask whose run forwards to a managed handler under the Mono Android runtime.
 * When a Timer fires it, the call arrives on that Timer's background thread and crosses into
 * managed code through n_run.
 */
package zenlanex;

public class MeazorBleDevice_ReceiveDataTimerTask
	extends java.util.TimerTask
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_run:()V:GetRunHandler\n" +
			"";
		mono.android.Runtime.register ("Pasasoft.Bluetooth.Meazor.MeazorBleDevice+ReceiveDataTimerTask, M2.Droid", MeazorBleDevice_ReceiveDataTimerTask.class, __md_methods);
	}


	public MeazorBleDevice_ReceiveDataTimerTask ()
	{
		super ();
		if (getClass () == MeazorBleDevice_ReceiveDataTimerTask.class)
			mono.android.TypeManager.Activate ("Pasasoft.Bluetooth.Meazor.MeazorBleDevice+ReceiveDataTimerTask, M2.Droid", "", this, new java.lang.Object[] {  });
	}


	public void run ()
	{
		n_run ();
	}

	private native void n_run ();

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
