/*
 * Implements the Radaee PDF layout listener in Java by sending each of its eighteen callbacks
 * straight to a private native counterpart that runs on the managed side. Registration in the
 * static initializer binds every native method through its entry in __md_methods. The method names
 * and JNI signatures in that table therefore have to match the native declarations below.
 * Arguments, and the single return value, pass through unchanged. Apart from the reference list,
 * the class keeps no state.
 */
package mono.com.radaee.view;

public class ILayoutView_PDFLayoutListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.radaee.view.ILayoutView.PDFLayoutListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry is one newline-ended line with colon-separated fields: native method name,
		// JNI signature, handler getter, and the managed invoker type with its assembly. The empty
		// string at the end only closes the concatenation.
		__md_methods = 
			"n_OnPDFAnnotTapped:(ILcom/radaee/pdf/Page$Annotation;)V:GetOnPDFAnnotTapped_ILcom_radaee_pdf_Page_Annotation_Handler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnPDFBlankTapped:(I)V:GetOnPDFBlankTapped_IHandler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnPDFDoubleTapped:(IFF)Z:GetOnPDFDoubleTapped_IFFHandler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnPDFLongPressed:(IFF)V:GetOnPDFLongPressed_IFFHandler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnPDFOpen3D:(Ljava/lang/String;)V:GetOnPDFOpen3D_Ljava_lang_String_Handler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnPDFOpenAttachment:(Ljava/lang/String;)V:GetOnPDFOpenAttachment_Ljava_lang_String_Handler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnPDFOpenJS:(Ljava/lang/String;)V:GetOnPDFOpenJS_Ljava_lang_String_Handler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnPDFOpenMovie:(Ljava/lang/String;)V:GetOnPDFOpenMovie_Ljava_lang_String_Handler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnPDFOpenSound:([ILjava/lang/String;)V:GetOnPDFOpenSound_arrayILjava_lang_String_Handler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnPDFOpenURI:(Ljava/lang/String;)V:GetOnPDFOpenURI_Ljava_lang_String_Handler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnPDFPageChanged:(I)V:GetOnPDFPageChanged_IHandler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnPDFPageDisplayed:(Landroid/graphics/Canvas;Lcom/radaee/view/ILayoutView$IVPage;)V:GetOnPDFPageDisplayed_Landroid_graphics_Canvas_Lcom_radaee_view_ILayoutView_IVPage_Handler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnPDFPageModified:(I)V:GetOnPDFPageModified_IHandler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnPDFPageRendered:(Lcom/radaee/view/ILayoutView$IVPage;)V:GetOnPDFPageRendered_Lcom_radaee_view_ILayoutView_IVPage_Handler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnPDFSearchFinished:(Z)V:GetOnPDFSearchFinished_ZHandler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnPDFSelectEnd:(Ljava/lang/String;)V:GetOnPDFSelectEnd_Ljava_lang_String_Handler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnPDFZoomEnd:()V:GetOnPDFZoomEndHandler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"n_OnPDFZoomStart:()V:GetOnPDFZoomStartHandler:Com.Radaee.View.ILayoutViewPDFLayoutListenerInvoker, RadaeePDF-Xamarin\n" +
			"";
		// This runs once, when the class is initialised, so the table is registered before any
		// constructor or callback can call a native method.
		mono.android.Runtime.register ("Com.Radaee.View.ILayoutViewPDFLayoutListenerImplementor, RadaeePDF-Xamarin", ILayoutView_PDFLayoutListenerImplementor.class, __md_methods);
	}

	public ILayoutView_PDFLayoutListenerImplementor ()
	{
		super ();
		// The exact-class check means only a plain instance of this class asks TypeManager to
		// create its managed peer; a subclass instance skips the call here.
		if (getClass () == ILayoutView_PDFLayoutListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Radaee.View.ILayoutViewPDFLayoutListenerImplementor, RadaeePDF-Xamarin", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The int and the annotation object are passed in the same order that the signature
	 * (ILcom/radaee/pdf/Page$Annotation;)V in the table describes.
	 */
	public void OnPDFAnnotTapped (int p0, com.radaee.pdf.Page.Annotation p1)
	{
		n_OnPDFAnnotTapped (p0, p1);
	}

	private native void n_OnPDFAnnotTapped (int p0, com.radaee.pdf.Page.Annotation p1);


	public void OnPDFBlankTapped (int p0)
	{
		n_OnPDFBlankTapped (p0);
	}

	private native void n_OnPDFBlankTapped (int p0);


	/**
	 * This is the only callback that returns a value: the boolean from the managed handler goes
	 * back to the caller unchanged.
	 */
	public boolean OnPDFDoubleTapped (int p0, float p1, float p2)
	{
		return n_OnPDFDoubleTapped (p0, p1, p2);
	}

	private native boolean n_OnPDFDoubleTapped (int p0, float p1, float p2);


	/**
	 * Takes the same int-float-float arguments as the double-tap callback but returns nothing,
	 * matching its (IFF)V table entry.
	 */
	public void OnPDFLongPressed (int p0, float p1, float p2)
	{
		n_OnPDFLongPressed (p0, p1, p2);
	}

	private native void n_OnPDFLongPressed (int p0, float p1, float p2);


	public void OnPDFOpen3D (java.lang.String p0)
	{
		n_OnPDFOpen3D (p0);
	}

	private native void n_OnPDFOpen3D (java.lang.String p0);


	public void OnPDFOpenAttachment (java.lang.String p0)
	{
		n_OnPDFOpenAttachment (p0);
	}

	private native void n_OnPDFOpenAttachment (java.lang.String p0);


	public void OnPDFOpenJS (java.lang.String p0)
	{
		n_OnPDFOpenJS (p0);
	}

	private native void n_OnPDFOpenJS (java.lang.String p0);


	public void OnPDFOpenMovie (java.lang.String p0)
	{
		n_OnPDFOpenMovie (p0);
	}

	private native void n_OnPDFOpenMovie (java.lang.String p0);


	/**
	 * The array and the string are handed over as they are, in the order given by the
	 * ([ILjava/lang/String;)V entry.
	 */
	public void OnPDFOpenSound (int[] p0, java.lang.String p1)
	{
		n_OnPDFOpenSound (p0, p1);
	}

	private native void n_OnPDFOpenSound (int[] p0, java.lang.String p1);


	public void OnPDFOpenURI (java.lang.String p0)
	{
		n_OnPDFOpenURI (p0);
	}

	private native void n_OnPDFOpenURI (java.lang.String p0);


	public void OnPDFPageChanged (int p0)
	{
		n_OnPDFPageChanged (p0);
	}

	private native void n_OnPDFPageChanged (int p0);


	/**
	 * The handler runs inside this call, so any drawing it does on the canvas finishes before the
	 * caller continues.
	 */
	public void OnPDFPageDisplayed (android.graphics.Canvas p0, com.radaee.view.ILayoutView.IVPage p1)
	{
		n_OnPDFPageDisplayed (p0, p1);
	}

	private native void n_OnPDFPageDisplayed (android.graphics.Canvas p0, com.radaee.view.ILayoutView.IVPage p1);


	public void OnPDFPageModified (int p0)
	{
		n_OnPDFPageModified (p0);
	}

	private native void n_OnPDFPageModified (int p0);


	/**
	 * The page object is forwarded as is; its table signature uses ILayoutView$IVPage, the JNI
	 * form of the nested type.
	 */
	public void OnPDFPageRendered (com.radaee.view.ILayoutView.IVPage p0)
	{
		n_OnPDFPageRendered (p0);
	}

	private native void n_OnPDFPageRendered (com.radaee.view.ILayoutView.IVPage p0);


	/**
	 * The boolean search result is passed through without any interpretation here.
	 */
	public void OnPDFSearchFinished (boolean p0)
	{
		n_OnPDFSearchFinished (p0);
	}

	private native void n_OnPDFSearchFinished (boolean p0);


	public void OnPDFSelectEnd (java.lang.String p0)
	{
		n_OnPDFSelectEnd (p0);
	}

	private native void n_OnPDFSelectEnd (java.lang.String p0);


	/**
	 * This and OnPDFZoomStart take no arguments, so their table signatures are ()V.
	 */
	public void OnPDFZoomEnd ()
	{
		n_OnPDFZoomEnd ();
	}

	private native void n_OnPDFZoomEnd ();


	public void OnPDFZoomStart ()
	{
		n_OnPDFZoomStart ();
	}

	private native void n_OnPDFZoomStart ();

	/**
	 * Holds objects added through monodroidAddReference so they stay strongly reachable from this
	 * peer until monodroidClearReferences runs.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Duplicates are allowed: the same object added twice is stored twice.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing before any add is a no-op because the list is still null; after a clear the
		// list object is kept and reused.
		if (refList != null)
			refList.clear ();
	}
}
