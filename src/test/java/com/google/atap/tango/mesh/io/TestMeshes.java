/*
 * Test fixtures for meshes: builders for a triangle with every attribute, a strip of a given size
 * and RGB textures. There are also helpers that wrap floats in direct buffers, copy buffers to
 * arrays, and assert that two meshes or a PNG's pixels are equal. Every builder rewinds its
 * buffers to position 0 after filling them, so they read from the start.
 */
package com.google.atap.tango.mesh.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.atap.tango.mesh.TangoMesh;
import com.google.atap.tango.mesh.TangoTexture;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/** Builds small meshes for the tests and compares them. */
public final class TestMeshes {
    private TestMeshes() {}

    /** A triangle with RGBA colours, normals, texture coordinates and one face. */
    public static TangoMesh triangle() {
        TangoMesh mesh = new TangoMesh();
        mesh.numVertices = 3;
        mesh.numFaces = 1;
        mesh.vertices = floats(0f, 0f, 0f, 1.5f, 0f, -2f, 0f, 2.25f, 3f);
        // Twelve bytes hold three ints in native order, and the one face uses vertices 0, 1 and 2.
        mesh.faces = ByteBuffer.allocateDirect(12).order(ByteOrder.nativeOrder()).asIntBuffer()
                .put(new int[] {0, 1, 2});
        // The put advanced the position to 3, so rewinding makes the buffer readable from its
        // first index.
        mesh.faces.position(0);
        mesh.hasNormals = true;
        mesh.normals = floats(0f, 0f, 1f, 0f, 1f, 0f, 1f, 0f, 0f);
        mesh.hasTexCoords = true;
        mesh.texCoords = floats(0f, 0f, 1f, 0f, 0.5f, 1f);
        mesh.hasColors = true;
        mesh.numColorChannels = 4;
        // RGBA per vertex: (255,0,0,255), (0,200,0,128) and (10,20,30,40). The average colour
        // expected in MeshUtilsTest is built from these.
        mesh.colors = ByteBuffer.allocateDirect(12).put(new byte[] {
                (byte) 255, 0, 0, (byte) 255, 0, (byte) 200, 0, (byte) 128, 10, 20, 30, 40});
        mesh.colors.position(0);
        return mesh;
    }

    /** A strip with texture coordinates only, no normals, colours or texture. */
    public static TangoMesh strip(int numVertices, int numFaces) {
        TangoMesh mesh = new TangoMesh();
        mesh.numVertices = numVertices;
        mesh.numFaces = numFaces;
        mesh.vertices = floats(new float[3 * numVertices]);
        mesh.hasTexCoords = true;
        mesh.texCoords = floats(new float[2 * numVertices]);
        // Three ints of four bytes for each face.
        mesh.faces = ByteBuffer.allocateDirect(12 * numFaces).order(ByteOrder.nativeOrder())
                .asIntBuffer();
        for (int i = 0; i < 3 * numFaces; i++) {
            // Indices wrap at numVertices: strip(300, 100) uses 0 to 299 once each, while fewer
            // vertices than 3 x faces would repeat indices.
            mesh.faces.put(i % numVertices);
        }
        mesh.faces.position(0);
        return mesh;
    }

    /** A width x height RGB texture with the given bytes. */
    public static TangoTexture texture(int width, int height, int... rgb) {
        TangoTexture texture = new TangoTexture();
        texture.width = width;
        texture.height = height;
        // One byte per value, so the caller passes width x height x 3 values.
        texture.data = ByteBuffer.allocateDirect(rgb.length);
        for (int value : rgb) {
            texture.data.put((byte) value);
        }
        texture.data.position(0);
        return texture;
    }

    /**
     * Asserts that the PNG file holds the 2 x 1 texture 10 20 30, 40 50 60, opaque, as Android's
     * Bitmap reads RGBA pixels on this host.
     */
    public static void assertTexturePng(File png) {
        Bitmap expected = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        // An alpha byte of -1 is 255, so both expected pixels are opaque.
        expected.copyPixelsFromBuffer(ByteBuffer.wrap(new byte[] {10, 20, 30, -1, 40, 50, 60, -1}));
        Bitmap bitmap = BitmapFactory.decodeFile(png.getPath());
        assertEquals(2, bitmap.getWidth());
        assertEquals(1, bitmap.getHeight());
        assertEquals(expected.getPixel(0, 0), bitmap.getPixel(0, 0));
        assertEquals(expected.getPixel(1, 0), bitmap.getPixel(1, 0));
    }

    /**
     * Four bytes per float in a direct buffer in native order, rewound so that reads start at the
     * first value.
     */
    public static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(values);
        buffer.position(0);
        return buffer;
    }

    /**
     * Uses absolute get(i), so the buffer's position is left unchanged.
     */
    public static float[] toArray(FloatBuffer buffer, int count) {
        float[] out = new float[count];
        for (int i = 0; i < count; i++) {
            out[i] = buffer.get(i);
        }
        return out;
    }

    public static int[] toArray(IntBuffer buffer, int count) {
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            out[i] = buffer.get(i);
        }
        return out;
    }

    /** Asserts that {@code actual} holds the values of {@code expected}. */
    public static void assertSameMesh(TangoMesh expected, TangoMesh actual) {
        assertEquals(expected.numVertices, actual.numVertices);
        assertEquals(expected.numFaces, actual.numFaces);
        int n = expected.numVertices;
        // Only the first 3 x numVertices floats are compared, so a longer buffer with matching
        // leading values still passes.
        assertArrayEquals(toArray(expected.vertices, 3 * n), toArray(actual.vertices, 3 * n), 0f);
        assertArrayEquals(toArray(expected.normals, 3 * n), toArray(actual.normals, 3 * n), 0f);
        assertArrayEquals(toArray(expected.texCoords, 2 * n), toArray(actual.texCoords, 2 * n), 0f);
        assertArrayEquals(toArray(expected.faces, 3 * expected.numFaces),
                toArray(actual.faces, 3 * actual.numFaces));
        assertEquals(expected.numColorChannels, actual.numColorChannels);
        // Colour bytes are compared one by one up to numVertices x channels, which is 12 for the
        // triangle.
        for (int i = 0; i < n * expected.numColorChannels; i++) {
            assertEquals(expected.colors.get(i), actual.colors.get(i));
        }
    }
}
