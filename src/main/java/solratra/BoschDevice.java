/*
 * Java peer of a managed BLE device type that is also an MTAsyncConnectionObserver, so it can be
 * passed to a connection's addObserver and receive onConnectionStateChanged callbacks. Each
 * callback is forwarded through a registered native method to the managed implementation, which
 * gets the connection that changed and can query it, for example through getState or isOpen. Its
 * constructors call the no-argument constructor of the BleDevice peer it extends.
 */
package solratra;

public class BoschDevice
	extends crc64b4f0d97b7f61d486.BleDevice
	implements
		mono.android.IGCUserPeer,
		com.bosch.mtprotocol.glm100C.connection.MtAsyncConnection.MTAsyncConnectionObserver
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onConnectionStateChanged:(Lcom/bosch/mtprotocol/glm100C/connection/MtAsyncConnection;)V:GetOnConnectionStateChanged_Lcom_bosch_mtprotocol_glm100C_connection_MtAsyncConnection_Handler:Com.Bosch.Mtprotocol.Glm100C.Connection.IMtAsyncConnectionMTAsyncConnectionObserverInvoker, MtProtocolLib\n" +
			"";
		mono.android.Runtime.register ("Pasasoft.Bluetooth.Bosch.BoschDevice, M2.Droid", BoschDevice.class, __md_methods);
	}


	public BoschDevice ()
	{
		super ();
		if (getClass () == BoschDevice.class)
			mono.android.TypeManager.Activate ("Pasasoft.Bluetooth.Bosch.BoschDevice, M2.Droid", "", this, new java.lang.Object[] {  });
	}

	public BoschDevice (android.bluetooth.BluetoothDevice device)
	{
		super ();
		if (getClass () == BoschDevice.class)
			mono.android.TypeManager.Activate ("Pasasoft.Bluetooth.Bosch.BoschDevice, M2.Droid", "Android.Bluetooth.BluetoothDevice, Mono.Android", this, new java.lang.Object[] { device });
	}


	private native void n_onConnectionStateChanged (com.bosch.mtprotocol.glm100C.connection.MtAsyncConnection connection);

	/**
	 * Runs on whichever thread the connection invokes it from, and passes the connection object
	 * through unchanged.
	 */
	public void onConnectionStateChanged (com.bosch.mtprotocol.glm100C.connection.MtAsyncConnection connection)
	{
		n_onConnectionStateChanged (connection);
	}

	/**
	 * Strong references kept for the managed peer; created on the first add and emptied by
	 * monodroidClearReferences.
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
