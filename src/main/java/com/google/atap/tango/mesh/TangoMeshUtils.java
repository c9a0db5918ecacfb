package com.google.atap.tango.mesh;

import java.nio.ByteBuffer;

/**
 * Mesh utilities. These functions are a mix of pure Java methods and native ones.
 */
public class TangoMeshUtils {

    private static native float[] getNativeMeshBbx(TangoMesh mesh);

    private static native float[] getNativeAvgColor(TangoMesh mesh);

    private static native void convertNativeRGBtoRGBA(TangoMesh mesh, ByteBuffer byteBuffer);

    private static native int releaseTangoMesh(long nativeHandle);

    static {
        System.loadLibrary("tango_java_mesh_lib");
    }

    /**
     * Gets the bounding box of a mesh.
     * @param mesh A TangoMesh object
     * @return a 1x6 float array of the bounding box, all zeros if the mesh has no vertices
     */
    public static float[] getMeshBoundingBox(TangoMesh mesh) {
        // An empty mesh never reaches native code and gets an all-zero box.
        if (mesh.numVertices == 0) {
            return new float[]{0, 0, 0, 0, 0, 0};
        } else {
            float[] bbox = getNativeMeshBbx(mesh);
            // Copies the first six native values, so the native array must hold at least six.
            return new float[]{bbox[0], bbox[1], bbox[2], bbox[3], bbox[4], bbox[5]};
        }
    }

    /**
     * Computes the average color of a mesh; opaque black if the mesh has no colors.
     *
     * @param mesh A TangoMesh object
     * @return float array consisting of the average color in {Red, Green, Blue, Alpha} format
     */
    public static float[] getAverageColor(TangoMesh mesh) {
        // With no colors, native code is skipped and opaque black is returned.
        if (!mesh.hasColors) {
            return new float[]{0, 0, 0, 1};
        } else {
            return getNativeAvgColor(mesh);
        }
    }

    /**
     * Convert the color buffer from 3 channel (RGB) to 4 channel (RGBA).
     *
     * @param mesh A TangoMesh object
     * @return 4-channel buffer sized to the texture, or null if there is no texture
     */
    public static ByteBuffer convertRGBtoRGBA(TangoMesh mesh) {
        if (mesh.texture != null) {
            int numPixels;
            // A zero width or height returns null before any buffer is allocated.
            if (mesh.texture.width * mesh.texture.height == 0) {
                return null;
            } else {
                // Four bytes per pixel, e.g. a 256x256 texture needs 262144 bytes.
                numPixels = 4 * mesh.texture.width * mesh.texture.height;
            }
            // A direct buffer is used so native code can write into it.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(numPixels);
            convertNativeRGBtoRGBA(mesh, byteBuffer);
            return byteBuffer;
        } else {
            return null;
        }
    }

    /**
     * Release and delete all the dynamically allocated data within the input mesh.
     * @param mesh A TangoMesh object
     */
    public static void releaseMesh(TangoMesh mesh) {
        releaseTangoMesh(mesh.getNativeHandle());
    }
}
