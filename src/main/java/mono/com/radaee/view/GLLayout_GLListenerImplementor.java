/*
 * Forwards the three GLLayout.GLListener callbacks (block rendered, search found, redraw) to
 * private native methods that run on the managed side. The static block registers the class with
 * mono.android.Runtime using __md_methods before any instance exists. The constructor activates
 * the managed peer, and refList keeps added objects reachable until they are cleared.
 */
package mono.com.radaee.view;

public class GLLayout_GLListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.radaee.view.GLLayout.GLListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-ended entry holds colon-separated fields: native method name, JNI
		// signature, handler getter, and the managed invoker type with its assembly.
		__md_methods = 
			"n_OnBlockRendered:(I)V:GetOnBlockRendered_IHandler:Com.Radaee.View.GLLayout/IGLListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnFound:(Z)V:GetOnFound_ZHandler:Com.Radaee.View.GLLayout/IGLListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnRedraw:()V:GetOnRedrawHandler:Com.Radaee.View.GLLayout/IGLListenerInvoker, RadaeePDF-Xamarin\n" +
			"";
		mono.android.Runtime.register ("Com.Radaee.View.GLLayout+IGLListenerImplementor, RadaeePDF-Xamarin", GLLayout_GLListenerImplementor.class, __md_methods);
	}

	public GLLayout_GLListenerImplementor ()
	{
		super ();
		if (getClass () == GLLayout_GLListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Radaee.View.GLLayout+IGLListenerImplementor, RadaeePDF-Xamarin", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The int argument is passed on unchanged; this method adds no checks of its own.
	 */
	public void OnBlockRendered (int p0)
	{
		n_OnBlockRendered (p0);
	}

	private native void n_OnBlockRendered (int p0);


	public void OnFound (boolean p0)
	{
		n_OnFound (p0);
	}

	private native void n_OnFound (boolean p0);


	public void OnRedraw ()
	{
		n_OnRedraw ();
	}

	private native void n_OnRedraw ();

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
