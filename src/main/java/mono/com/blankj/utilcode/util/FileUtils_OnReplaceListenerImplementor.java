/*
 * Lets a managed object under the Mono Android runtime decide FileUtils replace conflicts. The
 * static block registers n_onReplace, the constructor creates the managed peer, and onReplace
 * hands both File arguments to it.
 */
package mono.com.blankj.utilcode.util;

public class FileUtils_OnReplaceListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.blankj.utilcode.util.FileUtils.OnReplaceListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onReplace:(Ljava/io/File;Ljava/io/File;)Z:GetOnReplace_Ljava_io_File_Ljava_io_File_Handler:Com.Blankj.Utilcode.Util.FileUtils/IOnReplaceListenerInvoker, AndroidUtilCodeLib\n" +
			"";
		mono.android.Runtime.register ("Com.Blankj.Utilcode.Util.FileUtils+IOnReplaceListenerImplementor, AndroidUtilCodeLib", FileUtils_OnReplaceListenerImplementor.class, __md_methods);
	}


	public FileUtils_OnReplaceListenerImplementor ()
	{
		super ();
		if (getClass () == FileUtils_OnReplaceListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Blankj.Utilcode.Util.FileUtils+IOnReplaceListenerImplementor, AndroidUtilCodeLib", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The boolean comes entirely from the managed handler, matching the Z return in the registered
	 * signature (Ljava/io/File;Ljava/io/File;)Z.
	 */
	public boolean onReplace (java.io.File srcFile, java.io.File destFile)
	{
		return n_onReplace (srcFile, destFile);
	}

	private native boolean n_onReplace (java.io.File srcFile, java.io.File destFile);

	private java.util.ArrayList refList;
	/**
	 * Creating the list on first use means an object that never receives a reference allocates no
	 * list.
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
