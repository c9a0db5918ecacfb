/*
 * Stand-in for the capture device service client library (com.google.atap.tangoservice),
 * which cannot be had here: a plain data holder with the fields that this project reads and writes.
 */
package com.google.atap.tangoservice;

import java.nio.FloatBuffer;

public class TangoPointCloudData {
    public double timestamp;
    public int numPoints;
    /** x, y, z and confidence of each point. */
    public FloatBuffer points;
}
