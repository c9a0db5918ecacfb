package com.google.atap.tango.mesh.io;

/**
 * Notified of the progress of a mesh file read or write.
 */
public interface TangoMeshIOProgressListener {
    /**
     * @param progress the steps done so far
     * @param total the steps in all
     */
    void onProgress(long progress, long total);
}
