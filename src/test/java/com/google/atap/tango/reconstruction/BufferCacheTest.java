/*
 * Tests Tango3dReconstructionBufferCache on a temporary folder: adding intrinsics, extrinsics,
 * point clouds and an image, reading them back, resetting, moving the folder and deleting it. The
 * static intrinsics and image builders are shared with OfflineReconstructionTest, whose expected
 * projections depend on their numbers.
 */
package com.google.atap.tango.reconstruction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.atap.tangoservice.TangoCameraIntrinsics;
import com.google.atap.tangoservice.TangoPointCloudData;
import com.google.atap.tangoservice.TangoPoseData;
import com.google.atap.tangoservice.experimental.TangoImageBuffer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BufferCacheTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    static TangoCameraIntrinsics intrinsics() {
        TangoCameraIntrinsics intrinsics = new TangoCameraIntrinsics();
        intrinsics.width = 4;
        intrinsics.height = 2;
        intrinsics.fx = 2;
        intrinsics.fy = 2;
        // The principal point is the centre of the 4 x 2 frame.
        intrinsics.cx = 2;
        intrinsics.cy = 1;
        return intrinsics;
    }

    /** A 4 x 2 RGB image. */
    static TangoImageBuffer image(double timestamp) {
        TangoImageBuffer image = new TangoImageBuffer();
        image.width = 4;
        image.height = 2;
        image.timestamp = timestamp;
        // 24 bytes: 4 x 2 pixels of 3 bytes each.
        image.data = ByteBuffer.allocateDirect(24);
        for (int i = 0; i < 24; i++) {
            // Byte i holds 10 x i, so the last byte is 230, a value the tests check after a round
            // trip.
            image.data.put(i, (byte) (10 * i));
        }
        return image;
    }

    @Test
    public void cachesReadsBackResetsDeletesAndMoves() throws IOException {
        File cacheFolder = folder.newFolder("cache");
        Tango3dReconstructionBufferCache cache = new Tango3dReconstructionBufferCache(cacheFolder);
        cache.addIntrinsics(intrinsics());
        cache.addExtrinsics(TestClouds.pose(0.1, 0.2, 0.3, 0, 0, 0, 1));
        cache.addPointCloud(TestClouds.cloud(1.5, 1f, 2f, 3f));
        cache.addPointCloud(TestClouds.cloud(2.5, 4f, 5f, 6f, 7f, 8f, 9f));
        cache.addImageBuffer(image(2));

        // size counts the point clouds, which gives two even though an image was also added.
        assertEquals(2, cache.size());
        assertEquals(4, cache.getIntrinsics().width);
        assertEquals(1.0, cache.getIntrinsics().cy, 0);
        assertArrayEquals(new double[] {0.1, 0.2, 0.3}, cache.getExtrinsics().translation, 0);
        TangoPointCloudData cloud = cache.getPointCloud(1);
        assertEquals(2, cloud.numPoints);
        assertEquals(2.5, cloud.timestamp, 0);
        assertEquals(8f, cloud.points.get(5), 0);
        TangoImageBuffer image = cache.getImageBuffer(0);
        assertEquals(24, image.data.capacity());
        assertEquals((byte) 230, image.data.get(23));
        // Only one image was added, so index 1 gives null instead of throwing.
        assertNull(cache.getImageBuffer(1));

        // AsyncTask work runs inline and the main looper is then idled, so whatever reset does in
        // the background and on the main thread is done before the asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        cache.reset();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cache.size());
        assertNull(cache.getPointCloud(0));
        // Reset clears the clouds but keeps the intrinsics and extrinsics.
        assertEquals(2, cache.getIntrinsics().height);
        assertArrayEquals(new double[] {0.1, 0.2, 0.3}, cache.getExtrinsics().translation, 0);

        File moved = new File(folder.getRoot(), "moved");
        // moveTo returns true and leaves no source folder behind, and the cache files move with
        // it.
        assertTrue(cache.moveTo(moved));
        assertFalse(cacheFolder.exists());
        assertTrue(new File(moved, "intrinsics.bin").exists());
        // A new cache opens the moved folder, and delete removes the folder itself and not only
        // its contents.
        Tango3dReconstructionBufferCache movedCache = new Tango3dReconstructionBufferCache(moved);
        movedCache.delete();
        assertFalse(moved.exists());
    }

    @Test
    public void folderThatDoesNotExistThrows() {
        // The constructor needs an existing folder and throws IOException instead of creating one.
        assertThrows(IOException.class,
                () -> new Tango3dReconstructionBufferCache(new File(folder.getRoot(), "missing")));
    }
}
