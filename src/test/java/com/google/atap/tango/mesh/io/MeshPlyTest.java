/*
 * Tests the PLY writer and reader. It covers a round trip of the triangle whose file length
 * matches the writer's calculated size, a texture PNG named in the header, and the rejection of
 * content that is not PLY and of a header whose counts the file cannot hold.
 */
package com.google.atap.tango.mesh.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.atap.tango.mesh.TangoMesh;
import com.google.atap.tango.mesh.io.ply.TangoMeshPlyReader;
import com.google.atap.tango.mesh.io.ply.TangoMeshPlyWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeshPlyTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writtenMeshReadsBackAtTheCalculatedSize() throws IOException {
        TangoMesh mesh = TestMeshes.triangle();
        File file = new File(folder.getRoot(), "room.ply");
        TangoMeshPlyWriter writer = new TangoMeshPlyWriter();
        List<Long> progress = new ArrayList<>();
        writer.writeMesh(mesh, file.getPath(), (done, total) -> progress.add(done));
        assertFalse(progress.isEmpty());
        // calculateMeshFileSizeInBytes must predict the exact length of the whole file.
        assertEquals(writer.calculateMeshFileSizeInBytes(mesh), file.length());

        List<long[]> readProgress = new ArrayList<>();
        TangoMesh read = new TangoMeshPlyReader().loadMesh(file.getPath(),
                (done, total) -> readProgress.add(new long[] {done, total}));
        TestMeshes.assertSameMesh(mesh, read);
        long[] last = readProgress.get(readProgress.size() - 1);
        // Read progress ends with done equal to total.
        assertEquals(last[1], last[0]);
        // Texture coordinates come back as two floats per vertex, 6 for the triangle.
        assertEquals(2 * mesh.numVertices, read.texCoords.remaining());
    }

    @Test
    public void texturedMeshGetsPngBesideItNamedInTheHeader() throws IOException {
        TangoMesh mesh = TestMeshes.triangle();
        File file = new File(folder.getRoot(), "room.ply");
        // A second save under the same name replaces the first one's texture.
        mesh.texture = TestMeshes.texture(1, 1, 0, 0, 0);
        new TangoMeshPlyWriter().writeMesh(mesh, file.getPath(), null);
        mesh.texture = TestMeshes.texture(2, 1, 10, 20, 30, 40, 50, 60);
        new TangoMeshPlyWriter().writeMesh(mesh, file.getPath(), null);
        // assertTexturePng expects the 2 x 1 pixels, so the earlier 1 x 1 black PNG must have been
        // overwritten.
        TestMeshes.assertTexturePng(new File(folder.getRoot(), "room.png"));
        // ISO-8859-1 maps each byte to one char, so the binary body cannot break the decoding
        // around the ASCII header line.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1")
                .contains("\ncomment TextureFile room.png\n"));
    }

    @Test
    public void rejectsOtherFilesAndCountsTheFileCannotHold() throws IOException {
        File obj = folder.newFile("mesh.ply");
        // OBJ-style text under a .ply name is refused, so the reader goes by content and not by
        // extension.
        Files.write(obj.toPath(), "#tango v 0 f 0\n".getBytes());
        assertThrows(IOException.class, () -> new TangoMeshPlyReader().loadMesh(obj.getPath(), null));

        File truncated = folder.newFile("truncated.ply");
        // A header alone: it promises 1000 vertices of three floats, 12000 bytes, with nothing
        // after end_header, so the read must fail rather than return a short mesh.
        Files.write(truncated.toPath(), ("ply\nformat binary_big_endian 1.0\nelement vertex 1000\n"
                + "property float x\nproperty float y\nproperty float z\nelement face 0\n"
                + "property list uchar int vertex_indices\nend_header\n").getBytes());
        assertThrows(IOException.class,
                () -> new TangoMeshPlyReader().loadMesh(truncated.getPath(), null));
    }
}
