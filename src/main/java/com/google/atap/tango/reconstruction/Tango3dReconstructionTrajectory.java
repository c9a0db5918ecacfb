package com.google.atap.tango.reconstruction;

/**
 * A trajectory of poses extracted from a dataset; native code sets its handle.
 */
public class Tango3dReconstructionTrajectory {
    /**
     * Zero until native code sets it.
     */
    private long mNativeHandle;

    /**
     * Returns 0 when no handle was set.
     */
    public long getNativeHandle() {
        return mNativeHandle;
    }
}
