/*
 * Routes FileIOUtils progress callbacks from Java into a managed listener under the Mono Android
 * runtime. The static block registers n_onProgressUpdate with signature (D)V, which takes one
 * double and returns nothing. The constructor creates the managed peer, and onProgressUpdate
 * passes each progress value straight through.
 */
package mono.com.blankj.utilcode.util;

public class FileIOUtils_OnProgressUpdateListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.blankj.utilcode.util.FileIOUtils.OnProgressUpdateListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onProgressUpdate:(D)V:GetOnProgressUpdate_DHandler:Com.Blankj.Utilcode.Util.FileIOUtils/IOnProgressUpdateListenerInvoker, AndroidUtilCodeLib\n" +
			"";
		mono.android.Runtime.register ("Com.Blankj.Utilcode.Util.FileIOUtils+IOnProgressUpdateListenerImplementor, AndroidUtilCodeLib", FileIOUtils_OnProgressUpdateListenerImplementor.class, __md_methods);
	}


	public FileIOUtils_OnProgressUpdateListenerImplementor ()
	{
		super ();
		if (getClass () == FileIOUtils_OnProgressUpdateListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Blankj.Utilcode.Util.FileIOUtils+IOnProgressUpdateListenerImplementor, AndroidUtilCodeLib", "", this, new java.lang.Object[] {  });
	}


	public void onProgressUpdate (double progress)
	{
		n_onProgressUpdate (progress);
	}

	private native void n_onProgressUpdate (double progress);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clearing empties the list but keeps it allocated, so later adds reuse it; with no prior add
	 * it does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
