/*
 * Stand-in for the capture device service client library (com.google.atap.tangoservice), which
 * cannot be had here: the listener interfaces that this project's peers implement.
 */
package com.google.atap.tangoservice;

import com.google.atap.tangoservice.experimental.TangoImageBuffer;

public class Tango {
    public interface TangoFoiListener {
        void onFoiResult(int result, TangoFoiResult[] results);
    }

    public interface OnFrameAvailableListener {
        void onFrameAvailable(TangoImageBuffer image, int cameraId);
    }
}
