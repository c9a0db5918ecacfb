package com.google.atap.tango.mesh;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * A container class for holding mesh data: vertices, triangle faces, normals,
 * texture coordinates and colors. The sizeOf methods return buffer sizes in bytes.
 */
public class TangoMesh {
    private static final String TAG = TangoMesh.class.getName();
    public long mNativeHandle = 0;

    public boolean hasNormals;
    public boolean hasTexCoords;
    public boolean hasColors;
    public int numVertices;
    public FloatBuffer vertices;
    public ByteBuffer verticesByteBuffer;
    public int numFaces;
    public IntBuffer faces;
    public ByteBuffer facesByteBuffer;
    public int[] index = new int[3];
    public FloatBuffer normals;
    public ByteBuffer normalsByteBuffer;
    public FloatBuffer texCoords;
    public ByteBuffer texCoordsByteBuffer;
    public int numColorChannels = 4;
    public ByteBuffer colors;  // RGBA
    public TangoTexture texture;

    public int sizeOfVertices() {
        // Each vertex is three 4-byte floats, e.g. 100 vertices take 1200 bytes.
        return numVertices * 3 * 4;
    }

    public int sizeOfFaces() {
        // Each face is three 4-byte int indices.
        return numFaces * 3 * 4;
    }

    public int sizeOfNormals() {
        return numVertices * 3 * 4;
    }

    public int sizeOfTexCoords() {
        return numVertices * 2 * 4;
    }

    public int sizeOfColors() {
        // One byte per channel, numColorChannels channels per vertex.
        return numVertices * numColorChannels;
    }

    public long getNativeHandle() {
        return mNativeHandle;
    }

    /**
     * Resets all the members and releases the native memory.
     */
    public void resetMesh() {
        index = new int[3];
        numVertices = 0;
        numFaces = 0;
        hasNormals = false;
        hasColors = false;
        vertices = null;
        faces = null;
        normals = null;
        colors = null;

        // The handle is zeroed after release, so calling resetMesh again or during finalize does
        // not release native memory twice.
        if (mNativeHandle != 0) {
            TangoMeshUtils.releaseMesh(this);
            mNativeHandle = 0;
        }
    }

    @Override
    public void finalize() throws Throwable {
        resetMesh();
        super.finalize();
    }
}
