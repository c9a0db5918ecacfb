/*
 * Runs a managed connection routine on a Java thread. run forwards to a native method registered
 * with the Mono runtime. Calling start therefore executes the managed code on the new thread,
 * while calling run directly executes it on the caller's thread. The device constructor passes its
 * argument to the managed constructor; creating the object does not start the thread.
 */
package solratra;

public class BoschBluetoothConnection_ConnectThread
	extends java.lang.Thread
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_run:()V:GetRunHandler\n" +
			"";
		mono.android.Runtime.register ("Pasasoft.Bluetooth.Bosch.BoschBluetoothConnection+ConnectThread, M2.Droid", BoschBluetoothConnection_ConnectThread.class, __md_methods);
	}


	public BoschBluetoothConnection_ConnectThread ()
	{
		super ();
		if (getClass () == BoschBluetoothConnection_ConnectThread.class)
			mono.android.TypeManager.Activate ("Pasasoft.Bluetooth.Bosch.BoschBluetoothConnection+ConnectThread, M2.Droid", "", this, new java.lang.Object[] {  });
	}

	public BoschBluetoothConnection_ConnectThread (android.bluetooth.BluetoothDevice device)
	{
		super ();
		if (getClass () == BoschBluetoothConnection_ConnectThread.class)
			mono.android.TypeManager.Activate ("Pasasoft.Bluetooth.Bosch.BoschBluetoothConnection+ConnectThread, M2.Droid", "Android.Bluetooth.BluetoothDevice, Mono.Android", this, new java.lang.Object[] { device });
	}


	private native void n_run ();

	/**
	 * Overrides Thread.run, so this is the body executed after start; the thread ends when the
	 * managed call returns or throws.
	 */
	public void run ()
	{
		n_run ();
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
