package com.google.atap.tango.reconstruction;

/**
 * The configuration of a 3D reconstruction context, held by the native library.
 */
public class Tango3dReconstructionConfig {
    /**
     * Zero until set, since no Java code here assigns it.
     */
    private long mNativeHandle;

    /**
     * Returns 0 when no handle was set.
     */
    public long getNativeHandle() {
        return mNativeHandle;
    }
}
