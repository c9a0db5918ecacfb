/*
 * Stand-in for the capture device's support library (com.projecttango.tangosupport.ux), which
 * cannot be had here: the event type that the listener receives.
 */
package com.projecttango.tangosupport.ux;

public class UxExceptionEvent {
}
