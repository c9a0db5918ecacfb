/*
 * Tests the OBJ writer and reader. It covers a round trip of the triangle with progress reports,
 * the PNG and material files written beside a textured mesh, and the rejection of files that lack
 * the reader's header or hold faces that are not triangles.
 */
package com.google.atap.tango.mesh.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.atap.tango.mesh.TangoMesh;
import com.google.atap.tango.mesh.io.obj.TangoMeshObjReader;
import com.google.atap.tango.mesh.io.obj.TangoMeshObjWriter;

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
public class MeshObjTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writtenMeshReadsBackWithProgress() throws IOException {
        TangoMesh mesh = TestMeshes.triangle();
        String path = new File(folder.getRoot(), "room.obj").getPath();
        List<long[]> progress = new ArrayList<>();
        new TangoMeshObjWriter().writeMesh(mesh, path, (done, total) -> progress.add(new long[] {done, total}));
        // Progress is on a scale of 100, and the triangle's first report is 1 of 100.
        assertEquals(1, progress.get(0)[0]);
        assertEquals(100, progress.get(0)[1]);

        List<Long> readProgress = new ArrayList<>();
        TangoMesh read = new TangoMeshObjReader().loadMesh(path, (done, total) -> readProgress.add(done));
        TestMeshes.assertSameMesh(mesh, read);
        // The reader's last report is also 100.
        assertEquals(Long.valueOf(100), readProgress.get(readProgress.size() - 1));

        progress.clear();
        // A larger mesh of 300 vertices and 100 faces still ends at exactly 100 of 100.
        new TangoMeshObjWriter().writeMesh(TestMeshes.strip(300, 100), path,
                (done, total) -> progress.add(new long[] {done, total}));
        assertArrayEquals(new long[] {100, 100}, progress.get(progress.size() - 1));
    }

    @Test
    public void texturedMeshGetsPngAndMaterialBesideIt() throws IOException {
        TangoMesh mesh = TestMeshes.triangle();
        mesh.texture = TestMeshes.texture(2, 1, 10, 20, 30, 40, 50, 60);
        // A null listener is accepted.
        new TangoMeshObjWriter().writeMesh(mesh, new File(folder.getRoot(), "room.obj").getPath(), null);
        // The texture and material files take the OBJ file's base name, room.png and room.mtl, in
        // the same folder.
        TestMeshes.assertTexturePng(new File(folder.getRoot(), "room.png"));
        String mtl = new String(Files.readAllBytes(new File(folder.getRoot(), "room.mtl").toPath()));
        assertTrue(mtl.contains("map_Kd room.png\n"));
    }

    @Test
    public void rejectsFilesTheLibraryDidNotWriteAndNonTriangles() throws IOException {
        File foreign = folder.newFile("foreign.obj");
        // A valid OBJ line with no leading #tango header, so the reader refuses it.
        Files.write(foreign.toPath(), "v 0 0 0\n".getBytes());
        assertThrows(IOException.class, () -> new TangoMeshObjReader().loadMesh(foreign.getPath(), null));

        File quad = folder.newFile("quad.obj");
        // The header gives 4 vertices and 1 face, and the face lists four one-based vertex indices
        // with empty texture and normal slots, so the only fault is that it is a quad.
        Files.write(quad.toPath(),
                "#tango v 4 f 1\nv 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nf 1// 2// 3// 4//\n".getBytes());
        assertThrows(IOException.class, () -> new TangoMeshObjReader().loadMesh(quad.getPath(), null));
    }
}
