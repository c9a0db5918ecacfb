/*
 * Subclass peer of BleDevice built the same way: the static block registers it under its own
 * managed type name, and its constructor activates that type once super() has returned.
 */
package crc64b4f0d97b7f61d486;

public class CommonBleDevice
	extends crc64b4f0d97b7f61d486.BleDevice
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Pasasoft.Bluetooth.CommonBleDevice, M2.Droid", CommonBleDevice.class, __md_methods);
	}


	public CommonBleDevice ()
	{
		super ();
		if (getClass () == CommonBleDevice.class)
			mono.android.TypeManager.Activate ("Pasasoft.Bluetooth.CommonBleDevice, M2.Droid", "", this, new java.lang.Object[] {  });
	}

	private java.util.ArrayList refList;
	/**
	 * Objects passed here stay reachable from this peer until monodroidClearReferences empties the
	 * list, which is created on first use.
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
