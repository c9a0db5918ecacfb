/*
 * Passes mesh input/output progress from Java to managed code as two long values, unchanged,
 * through a native method that is registered with the Mono runtime when the class loads. The
 * constructor binds a managed peer, and the reference list holds objects for the runtime.
 */
package mono.com.google.atap.tango.mesh.io;

import com.google.atap.tango.mesh.io.TangoMeshIOProgressListener;

public class TangoMeshIOProgressListenerImplementor
	implements
		mono.android.IGCUserPeer,
		TangoMeshIOProgressListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onProgress:(JJ)V:GetOnProgress_JJHandler:Com.Google.Atap.Tango.Mesh.IO.ITangoMeshIOProgressListenerInvoker, TangoLib\n" +
			"";
		mono.android.Runtime.register ("Com.Google.Atap.Tango.Mesh.IO.ITangoMeshIOProgressListenerImplementor, TangoLib", TangoMeshIOProgressListenerImplementor.class, __md_methods);
	}
	
	
	public TangoMeshIOProgressListenerImplementor ()
	{
		super ();
		if (getClass () == TangoMeshIOProgressListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Google.Atap.Tango.Mesh.IO.ITangoMeshIOProgressListenerImplementor, TangoLib", "", this, new java.lang.Object[] {  });
	}
	
	
	public void onProgress (long p0, long p1)
	{
		// No range check or ordering between the two values happens here; both go to native code
		// as received.
		n_onProgress (p0, p1);
	}
	
	private native void n_onProgress (long p0, long p1);
	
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
