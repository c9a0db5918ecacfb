/*
 * Forwards timer ticks from the MtTimer listener interface to managed code. Class loading
 * registers the native onTimerTick mapping with the Mono runtime, construction binds the managed
 * peer, and each tick calls the native method with no data. The reference list is created on
 * demand.
 */
package mono.com.bosch.mtprotocol.glm100C;

import com.bosch.mtprotocol.glm100C.MtTimer;

public class MtTimer_MtTimerListenerImplementor
	implements
		mono.android.IGCUserPeer,
		MtTimer.MtTimerListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onTimerTick:()V:GetOnTimerTickHandler:Com.Bosch.Mtprotocol.Glm100C.MtTimer/IMtTimerListenerInvoker, MtProtocolLib\n" +
			"";
		mono.android.Runtime.register ("Com.Bosch.Mtprotocol.Glm100C.MtTimer+IMtTimerListenerImplementor, MtProtocolLib", MtTimer_MtTimerListenerImplementor.class, __md_methods);
	}
	
	
	public MtTimer_MtTimerListenerImplementor ()
	{
		super ();
		// A subclass reaches this constructor through super() but does not activate here, because
		// the class check fails for it.
		if (getClass () == MtTimer_MtTimerListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Bosch.Mtprotocol.Glm100C.MtTimer+IMtTimerListenerImplementor, MtProtocolLib", "", this, new java.lang.Object[] {  });
	}
	
	
	public void onTimerTick ()
	{
		n_onTimerTick ();
	}
	
	private native void n_onTimerTick ();
	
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
