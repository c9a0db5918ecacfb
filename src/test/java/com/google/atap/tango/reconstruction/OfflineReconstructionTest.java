/*
 * Tests offline reconstruction from a recorded dataset: building a trajectory from its pose file,
 * meshing its point clouds along that trajectory, and texturing a mesh from its images. setUp
 * writes one dataset whose folder also serves as a buffer cache, holding intrinsics, one point
 * cloud and one image, plus a trajectory file with two poses. It then fetches that dataset through
 * the dataset API. The last test shows which exception a bad or null dataset raises at each step.
 */
package com.google.atap.tango.reconstruction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.atap.tango.dataset.TangoDataset;
import com.google.atap.tango.dataset.TangoDatasetAPI;
import com.google.atap.tango.dataset.TestDatasets;
import com.google.atap.tango.dataset.exceptions.TangoDatasetNotFoundException;
import com.google.atap.tango.mesh.TangoMesh;
import com.google.atap.tango.mesh.io.TestMeshes;
import com.google.atap.tango.reconstruction.exceptions.TangoMeshProcessingException;
import com.google.atap.tango.reconstruction.exceptions.TangoMeshProcessingInvalidException;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineReconstructionTest {
    private static final String UUID = "5e1f0c2a-7b3d-4c8e-9f10-0123456789ab";

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private Tango3dReconstruction reconstruction;
    private TangoDataset dataset;

    @Before
    public void setUp() throws Exception {
        File base = folder.newFolder("datasets");
        // Recording mode 1, timestamp 0 and empty notes, and the cache files then go into this
        // same folder.
        File datasetFolder = TestDatasets.create(base, UUID, 1, 0, "");
        Tango3dReconstructionBufferCache cache = new Tango3dReconstructionBufferCache(datasetFolder);
        cache.addIntrinsics(BufferCacheTest.intrinsics());
        // One point at (0, 0, 1), captured at time 2.5.
        cache.addPointCloud(TestClouds.cloud(2.5, 0f, 0f, 1f));
        cache.addImageBuffer(BufferCacheTest.image(2));
        cache.release();
        // Two poses, each a time followed by seven numbers: the identity at 0, and a translation
        // of (1, 0, 0) at 1.5.
        Files.write(new File(datasetFolder, "trajectory.txt").toPath(),
                "0 0 0 0 0 0 0 1\n1.5 1 0 0 0 0 0 1\n".getBytes());
        dataset = TangoDatasetAPI.getDatasetsList(base.getPath()).get(0);
        reconstruction = new Tango3dReconstruction(new Tango3dReconstructionConfig());
    }

    @Test
    public void reconstructsAndTexturesFromADataset() {
        List<Integer> progress = new ArrayList<>();
        Tango3dReconstructionTrajectory trajectory =
                reconstruction.createTrajectoryFromDataset(dataset, progress::add);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        // There is no interpolation. At 1.4 the pose is still the one from time 0, though 1.5 is
        // nearer, and at 2 it is the one from 1.5, so the latest earlier pose is used.
        assertArrayEquals(new double[] {0, 0, 0}, reconstruction.getPoseAtTime(trajectory, 1.4).translation, 0);
        assertArrayEquals(new double[] {1, 0, 0}, reconstruction.getPoseAtTime(trajectory, 2).translation, 0);

        reconstruction.updateFromTrajectoryAndDataset(dataset, trajectory, null);
        TangoMesh full = reconstruction.extractFullMesh();
        // The point (0, 0, 1) at time 2.5 is moved by the pose (1, 0, 0) to (1, 0, 1).
        assertArrayEquals(new float[] {1f, 0f, 1f}, TestMeshes.toArray(full.vertices, 3), 0f);

        TangoMesh mesh = new TangoMesh();
        mesh.numVertices = 2;
        mesh.vertices = TestMeshes.floats(1f, 0f, 1f, 1.5f, 0.5f, 2f);
        // The mesh has no faces; its two vertices alone get texture coordinates.
        mesh.faces = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder()).asIntBuffer();
        TangoMesh textured = reconstruction.textureMeshFromDataset(
                new Tango3dReconstructionConfig(), trajectory, dataset, mesh, null);
        assertArrayEquals(new float[] {1f, 0f, 1f, 1.5f, 0.5f, 2f}, TestMeshes.toArray(textured.vertices, 6), 0f);
        // A pinhole projection from the pose at time 2, with the camera at x = 1. The point
        // (1,0,1) becomes (0,0,1), so u = 2 x 0 / 1 + 2 = 2 and v = 1, which over 4 x 2 gives
        // (0.5, 0.5). The point (1.5,0.5,2) becomes (0.5,0.5,2), so u = 2.5 and v = 1.5, giving
        // (0.625, 0.75).
        assertArrayEquals(new float[] {0.5f, 0.5f, 0.625f, 0.75f}, TestMeshes.toArray(textured.texCoords, 4), 1e-6f);
        assertEquals(4, textured.texture.width);
        assertEquals(2, textured.texture.height);
        // The texture has the image's 4 x 2 size and its last byte, 230.
        assertEquals((byte) 230, textured.texture.data.get(23));
    }

    @Test
    public void missingTrajectoryFileThrows() {
        // Naming a trajectory file that is not in the dataset fails with the general processing
        // exception.
        assertThrows(TangoMeshProcessingException.class,
                () -> reconstruction.createTrajectoryFromDataset(dataset, "missing.txt", null));
    }

    @Test
    public void rejectsBadAndNullDatasets() {
        Tango3dReconstructionTrajectory trajectory = reconstruction.createTrajectoryFromDataset(dataset, null);
        // A dataset whose UUID is the base folder's own name, so its path is the folder that holds
        // the real dataset.
        TangoDataset notUuid = new TangoDataset(folder.getRoot().getPath(), "datasets");
        Tango3dReconstructionConfig config = new Tango3dReconstructionConfig();
        TangoMesh mesh = new TangoMesh();
        assertThrows(TangoDatasetNotFoundException.class,
                () -> reconstruction.createTrajectoryFromDataset(notUuid, null));
        assertThrows(TangoDatasetNotFoundException.class,
                () -> reconstruction.updateFromTrajectoryAndDataset(notUuid, trajectory, null));
        // Texturing reports this same dataset as an invalid argument instead of not found.
        assertThrows(TangoMeshProcessingInvalidException.class,
                () -> reconstruction.textureMeshFromDataset(config, trajectory, notUuid, mesh, null));
        // A null dataset is an invalid argument when building a trajectory, but not found when
        // updating or texturing.
        assertThrows(TangoMeshProcessingInvalidException.class,
                () -> reconstruction.createTrajectoryFromDataset(null, null));
        assertThrows(TangoDatasetNotFoundException.class,
                () -> reconstruction.updateFromTrajectoryAndDataset(null, trajectory, null));
        assertThrows(TangoDatasetNotFoundException.class,
                () -> reconstruction.textureMeshFromDataset(config, trajectory, null, mesh, null));
    }
}
