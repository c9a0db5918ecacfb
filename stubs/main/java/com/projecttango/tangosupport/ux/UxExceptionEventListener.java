/*
 * Stand-in for the capture device's support library (com.projecttango.tangosupport.ux), which
 * cannot be had here: the listener interface that this project's peer implements.
 */
package com.projecttango.tangosupport.ux;

public interface UxExceptionEventListener {
    void onUxExceptionEvent(UxExceptionEvent event);
}
