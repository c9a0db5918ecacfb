/*
 * Exposes a managed (.NET) Bluetooth LE connection object to Java as an implementation of the
 * mtprotocol connection interfaces. Each public interface method is a one-line wrapper that calls
 * a private native method. The static block registers those natives with the Mono runtime, which
 * binds each one to a managed handler. Constructors create the matching managed instance, and the
 * reference list keeps Java objects reachable while the managed side needs them.
 */
package solratra;

public class BoschBleConnection
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.bosch.mtprotocol.glm100C.connection.MtAsyncBLEConnection,
		com.bosch.mtprotocol.glm100C.connection.MtAsyncConnection,
		com.bosch.mtprotocol.MtConnection
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-ended entry gives a native method name, its JNI signature, the managed
		// handler-getter name, and the managed interface type and assembly that supply it; the
		// final empty string closes the list. If a name or signature here stops matching a native
		// declaration below, that method is left unbound.
		__md_methods = 
			"n_addCallbackRecipient:(Lcom/bosch/mtprotocol/glm100C/connection/MtAsyncBLEConnection$MTAsyncBLEConnectionCallbackRecipient;)V:GetAddCallbackRecipient_Lcom_bosch_mtprotocol_glm100C_connection_MtAsyncBLEConnection_MTAsyncBLEConnectionCallbackRecipient_Handler:Com.Bosch.Mtprotocol.Glm100C.Connection.IMtAsyncBLEConnectionInvoker, MtProtocolLib\n" +
			"n_removeCallbackRecipient:(Lcom/bosch/mtprotocol/glm100C/connection/MtAsyncBLEConnection$MTAsyncBLEConnectionCallbackRecipient;)V:GetRemoveCallbackRecipient_Lcom_bosch_mtprotocol_glm100C_connection_MtAsyncBLEConnection_MTAsyncBLEConnectionCallbackRecipient_Handler:Com.Bosch.Mtprotocol.Glm100C.Connection.IMtAsyncBLEConnectionInvoker, MtProtocolLib\n" +
			"n_getState:()I:GetGetStateHandler:Com.Bosch.Mtprotocol.Glm100C.Connection.IMtAsyncConnectionInvoker, MtProtocolLib\n" +
			"n_addObserver:(Lcom/bosch/mtprotocol/glm100C/connection/MtAsyncConnection$MTAsyncConnectionObserver;)V:GetAddObserver_Lcom_bosch_mtprotocol_glm100C_connection_MtAsyncConnection_MTAsyncConnectionObserver_Handler:Com.Bosch.Mtprotocol.Glm100C.Connection.IMtAsyncConnectionInvoker, MtProtocolLib\n" +
			"n_removeObserver:(Lcom/bosch/mtprotocol/glm100C/connection/MtAsyncConnection$MTAsyncConnectionObserver;)V:GetRemoveObserver_Lcom_bosch_mtprotocol_glm100C_connection_MtAsyncConnection_MTAsyncConnectionObserver_Handler:Com.Bosch.Mtprotocol.Glm100C.Connection.IMtAsyncConnectionInvoker, MtProtocolLib\n" +
			"n_isOpen:()Z:GetIsOpenHandler:Com.Bosch.Mtprotocol.IMtConnectionInvoker, MtProtocolLib\n" +
			"n_closeConnection:()V:GetCloseConnectionHandler:Com.Bosch.Mtprotocol.IMtConnectionInvoker, MtProtocolLib\n" +
			"n_openConnection:()V:GetOpenConnectionHandler:Com.Bosch.Mtprotocol.IMtConnectionInvoker, MtProtocolLib\n" +
			"n_read:([B)I:GetRead_arrayBHandler:Com.Bosch.Mtprotocol.IMtConnectionInvoker, MtProtocolLib\n" +
			"n_write:([B)V:GetWrite_arrayBHandler:Com.Bosch.Mtprotocol.IMtConnectionInvoker, MtProtocolLib\n" +
			"";
		// Binds the natives declared in this class to the managed type named in the first
		// argument; it runs once, during class initialisation, before any constructor or wrapper
		// can run.
		mono.android.Runtime.register ("Pasasoft.Bluetooth.Bosch.BoschBleConnection, M2.Droid", BoschBleConnection.class, __md_methods);
	}


	public BoschBleConnection ()
	{
		super ();
		// Activation runs only when this exact class is constructed. A Java subclass fails this
		// check, so its own constructor can activate its own managed type instead of creating a
		// second peer.
		if (getClass () == BoschBleConnection.class)
			mono.android.TypeManager.Activate ("Pasasoft.Bluetooth.Bosch.BoschBleConnection, M2.Droid", "", this, new java.lang.Object[] {  });
	}

	public BoschBleConnection (android.bluetooth.BluetoothDevice device)
	{
		super ();
		// The second string names the managed parameter type, so the device is handed to the
		// managed constructor that takes a BluetoothDevice.
		if (getClass () == BoschBleConnection.class)
			mono.android.TypeManager.Activate ("Pasasoft.Bluetooth.Bosch.BoschBleConnection, M2.Droid", "Android.Bluetooth.BluetoothDevice, Mono.Android", this, new java.lang.Object[] { device });
	}


	private native void n_addCallbackRecipient (com.bosch.mtprotocol.glm100C.connection.MtAsyncBLEConnection.MTAsyncBLEConnectionCallbackRecipient recipient);

	/**
	 * This and every public method below only forward to the matching native method, so results
	 * and any exceptions come from the managed implementation, not from Java.
	 */
	public void addCallbackRecipient (com.bosch.mtprotocol.glm100C.connection.MtAsyncBLEConnection.MTAsyncBLEConnectionCallbackRecipient recipient)
	{
		n_addCallbackRecipient (recipient);
	}


	private native void n_removeCallbackRecipient (com.bosch.mtprotocol.glm100C.connection.MtAsyncBLEConnection.MTAsyncBLEConnectionCallbackRecipient recipient);

	public void removeCallbackRecipient (com.bosch.mtprotocol.glm100C.connection.MtAsyncBLEConnection.MTAsyncBLEConnectionCallbackRecipient recipient)
	{
		n_removeCallbackRecipient (recipient);
	}


	private native int n_getState ();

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
	 * The count returned is whatever the managed read produces; the same array object is passed
	 * through, so any bytes placed in it are written on the managed side.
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
	 * Holds strong Java references on behalf of the managed peer. The list is created lazily on
	 * the first add, so a peer that never adds anything never allocates it; duplicates are kept.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Does nothing when no reference was ever added; otherwise it empties the list but keeps it
	 * for later adds.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
