package com.google.atap.tango.mesh.io;

import com.google.atap.tango.mesh.TangoMesh;

import java.io.IOException;

/**
 * Writes a mesh to a file of one format.
 */
public interface TangoMeshFileWriter {
    /**
     * Writers accept a null listener.
     */
    void writeMesh(TangoMesh mesh, String filepath, TangoMeshIOProgressListener listener)
            throws IOException;

    /**
     * Must equal the bytes writeMesh produces for the same mesh.
     */
    long calculateMeshFileSizeInBytes(TangoMesh mesh);
}
