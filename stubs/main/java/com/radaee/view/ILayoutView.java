/*
 * Stand-in for the PDF viewer library (com.radaee), which cannot be had here: the types that
 * this project's peers implement or receive.
 */
package com.radaee.view;

import android.graphics.Canvas;

import com.radaee.pdf.Page;

public interface ILayoutView {
    interface IVPage {
    }

    interface PDFLayoutListener {
        void OnPDFAnnotTapped(int pageno, Page.Annotation annot);

        void OnPDFBlankTapped(int pageno);

        boolean OnPDFDoubleTapped(int pageno, float x, float y);

        void OnPDFLongPressed(int pageno, float x, float y);

        void OnPDFOpen3D(String path);

        void OnPDFOpenAttachment(String path);

        void OnPDFOpenJS(String js);

        void OnPDFOpenMovie(String path);

        void OnPDFOpenSound(int[] paras, String path);

        void OnPDFOpenURI(String uri);

        void OnPDFPageChanged(int pageno);

        void OnPDFPageDisplayed(Canvas canvas, IVPage vpage);

        void OnPDFPageModified(int pageno);

        void OnPDFPageRendered(IVPage vpage);

        void OnPDFSearchFinished(boolean found);

        void OnPDFSelectEnd(String text);

        void OnPDFZoomEnd();

        void OnPDFZoomStart();
    }
}
