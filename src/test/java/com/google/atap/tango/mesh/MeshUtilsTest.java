/*
 * Tests the TangoMeshUtils bounding box, average colour and RGB-to-RGBA widening of textures, plus
 * TangoMesh.resetMesh, on the TestMeshes triangle and on empty meshes.
 */
package com.google.atap.tango.mesh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.atap.tango.mesh.io.TestMeshes;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeshUtilsTest {
    @Test
    public void boundingBoxAverageColourAndReset() {
        TangoMesh mesh = TestMeshes.triangle();
        // The minimum corner comes first, then the maximum: vertices (0,0,0), (1.5,0,-2) and
        // (0,2.25,3) give (0,0,-2) and (1.5,2.25,3).
        assertArrayEquals(new float[] {0f, 0f, -2f, 1.5f, 2.25f, 3f},
                TangoMeshUtils.getMeshBoundingBox(mesh), 0f);
        // The channel sums over the three RGBA colours are 265, 220, 30 and 423, and each is
        // divided by 3 vertices times 255, which is 765.
        assertArrayEquals(new float[] {265 / 765f, 220 / 765f, 30 / 765f, 423 / 765f},
                TangoMeshUtils.getAverageColor(mesh), 1e-6f);

        mesh.numColorChannels = 3;
        mesh.colors = ByteBuffer.wrap(new byte[] {(byte) 255, 0, 0, 0, 0, 0, 0, 0, 0});
        // With three channels, (255,0,0) and two blacks average red to 255/765 = 1/3, and alpha is
        // 1 because there is no alpha channel.
        assertArrayEquals(new float[] {1 / 3f, 0f, 0f, 1f}, TangoMeshUtils.getAverageColor(mesh), 1e-6f);

        mesh.mNativeHandle = 42;
        mesh.resetMesh();
        assertEquals(0, mesh.numVertices);
        assertNull(mesh.vertices);
        assertEquals(0, mesh.getNativeHandle());
    }

    @Test
    public void emptyMeshGivesZeroBoxAndNoColoursOpaqueBlack() {
        TangoMesh mesh = new TangoMesh();
        assertArrayEquals(new float[6], TangoMeshUtils.getMeshBoundingBox(mesh), 0f);
        assertArrayEquals(new float[] {0, 0, 0, 1}, TangoMeshUtils.getAverageColor(mesh), 0f);
    }

    @Test
    public void widensTextureToRgbaAndRejectsEmptyTextures() {
        TangoMesh mesh = new TangoMesh();
        assertNull(TangoMeshUtils.convertRGBtoRGBA(mesh));
        mesh.texture = TestMeshes.texture(2, 1, 10, 20, 30, 40, 50, 60);
        ByteBuffer rgba = TangoMeshUtils.convertRGBtoRGBA(mesh);
        byte[] pixels = new byte[8];
        rgba.get(pixels);
        // Each pixel gains an alpha byte of 255, which shows as -1 in a signed byte.
        assertArrayEquals(new byte[] {10, 20, 30, -1, 40, 50, 60, -1}, pixels);

        // A texture with zero height gives null, the same as a mesh with no texture.
        mesh.texture.height = 0;
        assertNull(TangoMeshUtils.convertRGBtoRGBA(mesh));
    }
}
