/*
 * Stand-in for the capture device service client library (com.google.atap.tangoservice),
 * which cannot be had here: a plain data holder with the fields that this project reads and writes.
 */
package com.google.atap.tangoservice;

public class TangoPoseData {
    public double timestamp;
    /** x, y, z. */
    public double[] translation = {0, 0, 0};
    /** The rotation quaternion x, y, z, w. */
    public double[] rotation = {0, 0, 0, 1};
}
