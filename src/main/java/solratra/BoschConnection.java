/*
 * Abstract Java base that implements the mtprotocol connection interfaces by forwarding each
 * method to a managed implementation through registered native methods. Subclasses such as
 * BoschBluetoothConnection inherit these wrappers, so the managed type behind the instance
 * supplies the open, close, read, write and state behaviour. The observer methods add or remove an
 * MTAsyncConnectionObserver, such as BoschDevice.
 */
package solratra;

public abstract class BoschConnection
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
		, com.bosch.mtprotocol.glm100C.connection.MtAsyncConnection

		, com.bosch.mtprotocol.MtConnection

{
/** @hide */
	public static final String __md_methods;
	static {
		// These entries are registered against BoschConnection.class, where the private natives
		// are declared. This is why subclasses that register an empty list still reach working
		// wrappers.
		__md_methods = 
			"n_getState:()I:GetGetStateHandler:Com.Bosch.Mtprotocol.Glm100C.Connection.IMtAsyncConnectionInvoker, MtProtocolLib\n" +
			"n_addObserver:(Lcom/bosch/mtprotocol/glm100C/connection/MtAsyncConnection$MTAsyncConnectionObserver;)V:GetAddObserver_Lcom_bosch_mtprotocol_glm100C_connection_MtAsyncConnection_MTAsyncConnectionObserver_Handler:Com.Bosch.Mtprotocol.Glm100C.Connection.IMtAsyncConnectionInvoker, MtProtocolLib\n" +
			"n_removeObserver:(Lcom/bosch/mtprotocol/glm100C/connection/MtAsyncConnection$MTAsyncConnectionObserver;)V:GetRemoveObserver_Lcom_bosch_mtprotocol_glm100C_connection_MtAsyncConnection_MTAsyncConnectionObserver_Handler:Com.Bosch.Mtprotocol.Glm100C.Connection.IMtAsyncConnectionInvoker, MtProtocolLib\n" +
			"n_isOpen:()Z:GetIsOpenHandler:Com.Bosch.Mtprotocol.IMtConnectionInvoker, MtProtocolLib\n" +
			"n_closeConnection:()V:GetCloseConnectionHandler:Com.Bosch.Mtprotocol.IMtConnectionInvoker, MtProtocolLib\n" +
			"n_openConnection:()V:GetOpenConnectionHandler:Com.Bosch.Mtprotocol.IMtConnectionInvoker, MtProtocolLib\n" +
			"n_read:([B)I:GetRead_arrayBHandler:Com.Bosch.Mtprotocol.IMtConnectionInvoker, MtProtocolLib\n" +
			"n_write:([B)V:GetWrite_arrayBHandler:Com.Bosch.Mtprotocol.IMtConnectionInvoker, MtProtocolLib\n" +
			"";
		mono.android.Runtime.register ("Pasasoft.Bluetooth.Bosch.BoschConnection, M2.Droid", BoschConnection.class, __md_methods);
	}


	public BoschConnection ()
	{
		super ();
		// The class is abstract, so getClass() never equals BoschConnection.class and this
		// activation never runs; each concrete subclass activates its own managed type.
		if (getClass () == BoschConnection.class)
			mono.android.TypeManager.Activate ("Pasasoft.Bluetooth.Bosch.BoschConnection, M2.Droid", "", this, new java.lang.Object[] {  });
	}

	public BoschConnection (android.bluetooth.BluetoothDevice device)
	{
		super ();
		if (getClass () == BoschConnection.class)
			mono.android.TypeManager.Activate ("Pasasoft.Bluetooth.Bosch.BoschConnection, M2.Droid", "Android.Bluetooth.BluetoothDevice, Mono.Android", this, new java.lang.Object[] { device });
	}


	private native int n_getState ();

	/**
	 * Returns the raw int from the managed side; this class neither checks nor maps the value.
	 */
	public int getState ()
	{
		return n_getState ();
	}


	private native void n_addObserver (com.bosch.mtprotocol.glm100C.connection.MtAsyncConnection.MTAsyncConnectionObserver observer);

	public void addObserver (com.bosch.mtprotocol.glm100C.connection.MtAsyncConnection.MTAsyncConnectionObserver observer)
	{
		n_addObserver (observer);
	}


	private native void n_removeObserver (com.bosch.mtprotocol.glm100C.connection.MtAsyncConnection.MTAsyncConnectionObserver observer);

	public void removeObserver (com.bosch.mtprotocol.glm100C.connection.MtAsyncConnection.MTAsyncConnectionObserver observer)
	{
		n_removeObserver (observer);
	}


	private native boolean n_isOpen ();

	public boolean isOpen ()
	{
		return n_isOpen ();
	}


	private native void n_closeConnection ();

	public void closeConnection ()
	{
		n_closeConnection ();
	}


	private native void n_openConnection ();

	public void openConnection ()
	{
		n_openConnection ();
	}


	private native int n_read (byte[] buffer);

	/**
	 * The count and any bytes placed in the buffer come from the managed read; the array is passed
	 * through unchanged.
	 */
	public int read (byte[] buffer)
	{
		return n_read (buffer);
	}


	private native void n_write (byte[] buffer);

	public void write (byte[] buffer)
	{
		n_write (buffer);
	}

	/**
	 * Lazily created list of strong references kept for the managed peer. It is emptied, not
	 * discarded, by monodroidClearReferences, which does nothing if no reference was ever added.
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
