/*
 * Stand-in for the PDF viewer library (com.radaee), which cannot be had here: the types that
 * this project's peers implement or receive.
 */
package com.radaee.pdf;

public class Page {
    public class Annotation {
    }
}
