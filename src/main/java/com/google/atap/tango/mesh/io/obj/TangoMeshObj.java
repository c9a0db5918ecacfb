package com.google.atap.tango.mesh.io.obj;

import com.google.atap.tango.mesh.TangoMesh;
import com.google.atap.tango.mesh.io.TangoMeshFileByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Helper class for loading and writing meshes to a Wavefront OBJ file.
 * This does not parse materials and does not load meshes with multiple shapes.
 */
class TangoMeshObj {
    /**
     * Buffer sizes are computed in bytes, so element counts are multiplied by this width.
     */
    private static final int BYTES_PER_FLOAT = 4;
    private static final int BYTES_PER_INT = 4;
    private TangoMesh mMesh;

    /**
     * Constructor that sets the mesh object.
     *
     * @param mesh The TangoMesh that will be modified by method calls on this TangoMeshObj.
     */
    public TangoMeshObj(TangoMesh mesh) {
        mMesh = mesh;
    }

    /**
     * Save the vertex.
     *
     * @param vertices The vertex.
     */
    void addVertex(float[] vertices) {
        for (float vertex : vertices) {
            mMesh.vertices.put(vertex);
        }
    }

    /**
     * Save a vertex normal.
     *
     * @param normals The vertex normal.
     */
    void addNormal(float[] normals) {
        if (mMesh.normals == null) {
            mMesh.hasNormals = true;
            mMesh.normalsByteBuffer =
                    ByteBuffer.allocateDirect(mMesh.numVertices * 3 * BYTES_PER_FLOAT).order(
                            ByteOrder.nativeOrder());
            mMesh.normals = mMesh.normalsByteBuffer.asFloatBuffer();
        }
        for (float normal : normals) {
            mMesh.normals.put(normal);
        }
    }

    /**
     * Save a texture coordinate.
     *
     * @param texCoords The texture coordinate.
     */
    public void addTexCoords(float[] texCoords) {
        if (mMesh.texCoords == null) {
            mMesh.hasTexCoords = true;
            mMesh.texCoordsByteBuffer =
                    ByteBuffer.allocateDirect(mMesh.numVertices * 2 * BYTES_PER_FLOAT).order(
                            ByteOrder.nativeOrder());
            mMesh.texCoords = mMesh.texCoordsByteBuffer.asFloatBuffer();
        }
        for (float texCoord : texCoords) {
            mMesh.texCoords.put(texCoord);
        }
    }

    /**
     * Save a vertex color.
     *
     * @param colors The vertex color.
     */
    void addColor(float[] colors) {
        if (mMesh.colors == null) {
            mMesh.hasColors = true;
            mMesh.numColorChannels = colors.length;
            mMesh.colors =
                    ByteBuffer.allocateDirect(mMesh.numVertices * mMesh.numColorChannels).order(
                            ByteOrder.nativeOrder());
        }
        for (float color : colors) {
            mMesh.colors.put(TangoMeshFileByteUtils.convertFloatColorToUByte(color));
        }
    }

    /**
     * Save a face.
     *
     * @param face Object that contains face indices.
     */
    void addFace(TangoMeshObjFace face) {
        mMesh.faces.put(face.vertices[0]);
        mMesh.faces.put(face.vertices[1]);
        mMesh.faces.put(face.vertices[2]);
    }

    /**
     * Get the mesh object.
     */
    public TangoMesh getMesh() {
        return mMesh;
    }

    /**
     * Allocate memory for the mesh buffers.
     */
    public void setDimensions(int numVertices, int numFaces) {
        mMesh.numVertices = numVertices;
        mMesh.numFaces = numFaces;
        mMesh.verticesByteBuffer =
                ByteBuffer.allocateDirect(mMesh.numVertices * 3 * BYTES_PER_FLOAT).order(
                        ByteOrder.nativeOrder());
        mMesh.vertices = mMesh.verticesByteBuffer.asFloatBuffer();
        mMesh.facesByteBuffer =
                ByteBuffer.allocateDirect(mMesh.numFaces * 3 * BYTES_PER_INT).order(
                        ByteOrder.nativeOrder());
        mMesh.faces = mMesh.facesByteBuffer.asIntBuffer();
    }
}
