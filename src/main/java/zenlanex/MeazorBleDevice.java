/*
 * Pairs a Java Bluetooth device object, built on CommonBleDevice, with a managed peer under the
 * Mono Android runtime. Its method table is empty, so no method here forwards to managed code; the
 * class is only registered and its peer created.
 */
package zenlanex;

public class MeazorBleDevice
	extends crc64b4f0d97b7f61d486.CommonBleDevice
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Pasasoft.Bluetooth.Meazor.MeazorBleDevice, M2.Droid", MeazorBleDevice.class, __md_methods);
	}


	public MeazorBleDevice ()
	{
		super ();
		if (getClass () == MeazorBleDevice.class)
			mono.android.TypeManager.Activate ("Pasasoft.Bluetooth.Meazor.MeazorBleDevice, M2.Droid", "", this, new java.lang.Object[] {  });
	}


	public MeazorBleDevice (android.bluetooth.BluetoothDevice device)
	{
		// Runs the superclass's no-argument constructor. The BluetoothDevice reaches only the
		// managed constructor, whose parameter type is named in the Activate call.
		super ();
		if (getClass () == MeazorBleDevice.class)
			mono.android.TypeManager.Activate ("Pasasoft.Bluetooth.Meazor.MeazorBleDevice, M2.Droid", "Android.Bluetooth.BluetoothDevice, Mono.Android", this, new java.lang.Object[] { device });
	}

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
