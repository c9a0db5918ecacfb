/*
 * Stand-in for the PDF viewer library (com.radaee), which cannot be had here: the types that
 * this project's peers implement or receive.
 */
package com.radaee.view;

public class GLLayout {
    public interface GLListener {
        void OnBlockRendered(int block);

        void OnFound(boolean found);

        void OnRedraw();
    }
}
