/*
 * Java peer for a managed Bluetooth connection type that adds no Java-visible methods of its own:
 * its registration string is empty, and every connection operation is inherited from
 * BoschConnection, whose natives resolve to the managed implementation.
 */
package solratra;

public class BoschBluetoothConnection
	extends solratra.BoschConnection
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Pasasoft.Bluetooth.Bosch.BoschBluetoothConnection, M2.Droid", BoschBluetoothConnection.class, __md_methods);
	}


	public BoschBluetoothConnection ()
	{
		super ();
		if (getClass () == BoschBluetoothConnection.class)
			mono.android.TypeManager.Activate ("Pasasoft.Bluetooth.Bosch.BoschBluetoothConnection, M2.Droid", "", this, new java.lang.Object[] {  });
	}

	public BoschBluetoothConnection (android.bluetooth.BluetoothDevice device)
	{
		// The no-argument super call makes BoschConnection skip its activation, so the device
		// reaches only this class's managed constructor.
		super ();
		if (getClass () == BoschBluetoothConnection.class)
			mono.android.TypeManager.Activate ("Pasasoft.Bluetooth.Bosch.BoschBluetoothConnection, M2.Droid", "Android.Bluetooth.BluetoothDevice, Mono.Android", this, new java.lang.Object[] { device });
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
