/*
 * Checks the reconstruction wrapper against a context seeded in setUp with four points: two at the
 * identity pose and two moved by a quarter turn and a two-metre lift. Every test therefore starts
 * from the blocks (0, 0, 0), (1, 0, 0), (-1, 0, 2) and (-1, 2, 2). Expected block indices are each
 * world coordinate rounded down to whole metres, mesh checks expect the stored points back as
 * vertices, and floorplan checks expect x-y bounding rectangles. tearDown releases the context
 * after each test, and two tests release it early to check a repeated release and the exception
 * raised once it is gone.
 */
package com.google.atap.tango.reconstruction;

import static com.google.atap.tango.reconstruction.TestClouds.asLists;
import static com.google.atap.tango.reconstruction.TestClouds.cloud;
import static com.google.atap.tango.reconstruction.TestClouds.list;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.atap.tango.mesh.TangoMesh;
import com.google.atap.tango.mesh.io.TestMeshes;
import com.google.atap.tango.reconstruction.exceptions.TangoMeshProcessingException;
import com.google.atap.tangoservice.TangoPoseData;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReconstructionTest {
    private Tango3dReconstruction reconstruction;

    @Before
    public void setUp() {
        reconstruction = new Tango3dReconstruction(new Tango3dReconstructionConfig());
        // Points at x 0.5 and 1.5 fall in the one-metre blocks 0 and 1, and the expected lists
        // keep the order in which the points were given; in the second update the turned points
        // round down to (-1, 0, 2) and (-1, 2, 2).
        assertEquals(Arrays.asList(list(0, 0, 0), list(1, 0, 0)), asLists(reconstruction.update(
                cloud(1, 0.5f, 0.5f, 0.5f, 1.5f, 0.5f, 0.5f), new TangoPoseData(), null, null)));
        // (0.5, 0.5, 0.5) goes to (-0.5, 0.5, 2.5), (2.5, 0.2, 0) to (-0.2, 2.5, 2).
        assertEquals(Arrays.asList(list(-1, 0, 2), list(-1, 2, 2)), asLists(reconstruction.update(
                cloud(2, 0.5f, 0.5f, 0.5f, 2.5f, 0.2f, 0f), TestClouds.quarterTurnUp2(), null, null)));
    }

    @After
    public void tearDown() {
        reconstruction.release();
    }

    @Test
    public void activeIndicesAreThoseOfThePointsBlocks() {
        // All four setUp blocks are expected, in the order their points were first added, with no
        // block repeated.
        assertEquals(Arrays.asList(list(0, 0, 0), list(1, 0, 0), list(-1, 0, 2), list(-1, 2, 2)),
                asLists(reconstruction.getActiveIndices()));
    }

    @Test
    public void updateReturnsAsManyIndicesAsItAllows() {
        // 1001 points in 1001 blocks; an update returns at most 3000 ints, 1000 indices.
        float[] xyz = new float[3 * 1001];
        for (int i = 0; i < 1001; i++) {
            // x = i + 10.5 puts point i alone in block (10 + i, 0, 0), clear of the setUp blocks
            // at x 0 and 1; y and z stay 0, so every point adds a new block.
            xyz[3 * i] = i + 10.5f;
        }
        assertEquals(1000, reconstruction.update(cloud(3, xyz), new TangoPoseData(), null, null).size());
    }

    @Test
    public void extractsSegmentsAndFullMesh() {
        // Block (1, 0, 0) holds only the setUp point (1.5, 0.5, 0.5), so the segment has that one
        // vertex and keeps the block index it was asked for.
        TangoMesh segment = reconstruction.extractMeshSegment(new int[] {1, 0, 0});
        assertArrayEquals(new float[] {1.5f, 0.5f, 0.5f}, TestMeshes.toArray(segment.vertices, 3), 0f);
        assertArrayEquals(new int[] {1, 0, 0}, segment.index);

        // One block from each setUp update; the second vertex is a turned point, so a 1e-6
        // tolerance absorbs float rounding from the rotation.
        TangoMesh two = reconstruction.extractMesh(Arrays.asList(new int[] {0, 0, 0}, new int[] {-1, 0, 2}));
        assertArrayEquals(new float[] {0.5f, 0.5f, 0.5f, -0.5f, 0.5f, 2.5f},
                TestMeshes.toArray(two.vertices, 6), 1e-6f);

        TangoMesh full = reconstruction.extractFullMesh();
        assertEquals(4, full.numVertices);
        assertEquals(0, full.numFaces);
        // Floats 9 to 11 of the twelve are the fourth vertex, the last point added: (2.5, 0.2, 0)
        // after the quarter turn and lift.
        assertArrayEquals(new float[] {-0.2f, 2.5f, 2f}, Arrays.copyOfRange(
                TestMeshes.toArray(full.vertices, 12), 9, 12), 1e-6f);
    }

    @Test
    public void floorplanLevelsAndSelection() {
        // The new point (3.5, 4.5, 0.25) lies in the x-y block (3, 4); floorplan indices have two
        // components, not three, and the point joins the same context.
        assertEquals(Arrays.asList(list(3, 4)), asLists(
                reconstruction.updateFloorplan(cloud(3, 3.5f, 4.5f, 0.25f), new TangoPoseData())));

        List<TangoPolygon> full = reconstruction.extractFloorplan();
        assertEquals(1, full.size());
        assertTrue(full.get(0).isClosed);
        // Over all five points x runs from -0.5 to 3.5 and y from 0.5 to 4.5; vertex 0 is the low
        // corner and vertex 2 the high one.
        assertArrayEquals(new float[] {-0.5f, 0.5f}, full.get(0).vertices2d.get(0), 1e-6f);
        assertArrayEquals(new float[] {3.5f, 4.5f}, full.get(0).vertices2d.get(2), 1e-6f);

        List<TangoPolygon> segment = reconstruction.extractFloorplanSegment(new int[] {-1, 2});
        // The x-y block (-1, 2) holds only (-0.2, 2.5), so its rectangle collapses onto that
        // point.
        assertArrayEquals(new float[] {-0.2f, 2.5f}, segment.get(0).vertices2d.get(0), 1e-6f);

        List<TangoFloorplanLevel> levels = reconstruction.extractFloorplanLevels();
        // One level from the lowest height, 0.25 of the new point, to the highest, 2.5 of a turned
        // point.
        assertEquals(1, levels.size());
        assertEquals(0.25f, levels.get(0).minZ, 0f);
        assertEquals(2.5f, levels.get(0).maxZ, 1e-6f);

        TangoFloorplanLevel upstairs = new TangoFloorplanLevel();
        upstairs.minZ = 2f;
        upstairs.maxZ = 3f;
        // Heights 2 to 3 keep only the two lifted points, (-0.5, 0.5, 2.5) and (-0.2, 2.5, 2),
        // whose high corner is (-0.2, 2.5).
        reconstruction.selectFloorplanLevel(upstairs);
        assertArrayEquals(new float[] {-0.2f, 2.5f},
                reconstruction.extractFloorplan().get(0).vertices2d.get(2), 1e-6f);
        // Resetting drops the selected level, so the rectangle again covers every point and its
        // high corner returns to (3.5, 4.5).
        reconstruction.resetFloorplanLevelsEstimator();
        assertArrayEquals(new float[] {3.5f, 4.5f},
                reconstruction.extractFloorplan().get(0).vertices2d.get(2), 1e-6f);
    }

    @Test
    public void clearEmptiesAndReleaseTwiceIsHarmless() {
        // After clear the context still exists but holds no points; the repeated release and the
        // clear after release are expected to return without throwing, and tearDown releases once
        // more.
        reconstruction.clear();
        assertTrue(reconstruction.getActiveIndices().isEmpty());
        assertEquals(0, reconstruction.extractFullMesh().numVertices);
        reconstruction.release();
        reconstruction.release();
        reconstruction.clear();
    }

    @Test
    public void errorStatusThrows() {
        // Once the context is released, calls that need it are expected to raise
        // TangoMeshProcessingException.
        reconstruction.release();
        assertThrows(TangoMeshProcessingException.class, () -> reconstruction.getActiveIndices());
        assertThrows(TangoMeshProcessingException.class,
                () -> reconstruction.update(cloud(1, 0f, 0f, 0f), new TangoPoseData(), null, null));
    }
}
