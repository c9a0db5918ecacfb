package com.google.atap.tango.reconstruction;

import android.os.AsyncTask;
import android.util.Log;

import com.google.atap.tango.reconstruction.exceptions.TangoMeshProcessingException;
import com.google.atap.tangoservice.TangoCameraIntrinsics;
import com.google.atap.tangoservice.TangoPointCloudData;
import com.google.atap.tangoservice.TangoPoseData;
import com.google.atap.tangoservice.experimental.TangoImageBuffer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import junit.framework.Assert;

/**
 * Tango3dReconstructionBufferCache provides facilities to cache the data provided for mesh
 * reconstruction as a set of files (PointClouds, Images, Pose) for later processing by the
 * mesh reconstruction library.
 */
public class Tango3dReconstructionBufferCache {
  // Lower bound a valid native handle must exceed.
  private static final long DEFAULT_HANDLE = Long.MIN_VALUE;

  private File mCacheFolder;
  private long mNativeHandle;

  private static final String TAG = Tango3dReconstructionBufferCache.class.getSimpleName();
  private boolean mIsResetting = false;
  private final Object mSyncObject = new Object();

  static {
    System.loadLibrary("tango_java_3d_reconstruction_api");
  }

  /**
   * Create a new Tango3dReconstructionBufferCache backed by a folder on the system storage. Data will be
   * stored under the provided folder using the binary format of the native Tango3dReconstruction
   * library.
   * This throws an IOException if the provided folder doesn't exist.
   *
   * @param folder the directory used to store the target cache.
   */
  public Tango3dReconstructionBufferCache(File folder) throws IOException {
    initCache(folder);
  }

  private void initCache(File folder) throws IOException {
    if (!folder.exists()) {
      throw new IOException("Buffer cache folder doesn't exist");
    }
    mCacheFolder = folder;
    mNativeHandle = createHandle(mCacheFolder.getAbsolutePath());
    // Construction fails if the native handle is zero, the released state, or not above
    // Long.MIN_VALUE.
    Assert.assertTrue("Native handle creation failed", mNativeHandle != 0 && mNativeHandle > DEFAULT_HANDLE);
  }

  /**
   * Release the native context. Can be called on demand by the user. If not invoked it will
   * be invoked when this object is finalized.
   */
  public void release() {
    // Released state is marked with 0, not with DEFAULT_HANDLE, and the add methods test for 0
    // before calling native code.
    if (mNativeHandle != 0) {
      destroyHandle(mNativeHandle);
      mNativeHandle = 0;
    }
  }

  /**
   * Delete the cache and its content.
   *
   * @throws IOException
   */
  public void delete() throws IOException {
    release();
    deleteFolder(mCacheFolder);
  }

  /**
   * Reset the cache, this will delete all the current content.
   *
   * @throws IOException
   */
  public void reset() throws IOException {
    synchronized (mSyncObject) {
      if (!mIsResetting) {
        // The flag stops overlapping resets and makes the add methods drop their data until
        // onPostExecute clears it.
        mIsResetting = true;

        new AsyncTask<Void, Void, Void>() {
          private File folderReset;
          private TangoPoseData extrinsics;
          private TangoCameraIntrinsics intrinsics;

          @Override
          protected Void doInBackground(Void... params) {
            // Intrinsics and extrinsics are read before delete() releases the handle, so they can
            // be written back to the fresh cache.
            intrinsics = getIntrinsics();
            extrinsics = getExtrinsics();

            try {
              // A separate File captures the path, because initCache later reassigns mCacheFolder.
              folderReset = new File(mCacheFolder.getAbsolutePath());
              delete();
              if (!folderReset.exists()) {
                // delete() removes the folder itself, so it is recreated here and made readable by
                // everyone.
                folderReset.mkdirs();
                folderReset.setReadable(true, false);
              }
            } catch (IOException e) {
              Log.w(TAG, "Error deleting cache: " + e.getLocalizedMessage());
            }

            return null;
          }

          @Override
          protected void onPostExecute(Void result) {
            try {
              // onPostExecute runs on the main thread. It writes the handle and mIsResetting
              // holding mSyncObject, as the add methods read them.
              synchronized (mSyncObject) {
                initCache(folderReset);
                // The flag must be cleared before the restore calls, because the add methods skip
                // their work while a reset is in progress.
                mIsResetting = false;
              }

              // Restore the intrinsics and extrinsics.
              addIntrinsics(intrinsics);
              addExtrinsics(extrinsics);

            } catch (IOException e) {
              Log.w(TAG, "Error resetting cache: " + e.getLocalizedMessage());
            }
          }
        }.execute();
      }
    }
  }

  private void deleteFolder(File folder) {
    // Contents are deleted depth-first, because File.delete cannot remove a directory that still
    // has entries.
    if (folder.isDirectory() && folder.listFiles() != null) {
      for (File child : folder.listFiles()) {
        deleteFolder(child);
      }
    }
    folder.delete();
  }

  /**
   * Add an extrinsics pose to the cache.
   *
   * @param pose an extrinsics TangoPoseData
   */
  public void addExtrinsics(TangoPoseData pose) {
    Assert.assertNotNull(pose);
    synchronized (mSyncObject) {
      if (!mIsResetting && mNativeHandle != 0) {
        TangoMeshProcessingException.throwTangoExceptionIfNeeded(addExtrinsics(mNativeHandle, pose));
      }
    }
  }

  /**
   * Add intrinsics to the cache.
   *
   * @param intrinsics a TangoCameraIntrinsics object.
   */
  public void addIntrinsics(TangoCameraIntrinsics intrinsics) {
    Assert.assertNotNull(intrinsics);
    synchronized (mSyncObject) {
      if (!mIsResetting && mNativeHandle != 0) {
        TangoMeshProcessingException.throwTangoExceptionIfNeeded(addIntrinsics(mNativeHandle, intrinsics));
      }
    }
  }

  /**
   * Add a point cloud to the cache.
   *
   * @param cloud a TangoPointCloudData object
   */
  public void addPointCloud(TangoPointCloudData cloud) {
    Assert.assertNotNull(cloud);
    Assert.assertTrue(cloud.points.capacity() > 0);
    synchronized (mSyncObject) {
      if (!mIsResetting && mNativeHandle != 0) {
        TangoMeshProcessingException.throwTangoExceptionIfNeeded(addPointCloud(mNativeHandle, cloud));
      }
    }
  }

  /**
   * Add an image to the cache.
   *
   * @param image A TangoImageBuffer object containing the pixel data.
   */
  public void addImageBuffer(TangoImageBuffer image) {
    Assert.assertNotNull(image);
    Assert.assertTrue(image.data.capacity() > 0);
    synchronized (mSyncObject) {
      if (!mIsResetting && mNativeHandle != 0) {
        TangoMeshProcessingException.throwTangoExceptionIfNeeded(addImageBuffer(mNativeHandle, image));
      }
    }
  }

  /**
   * Get the extrinsics from the cache.
   *
   * @return The extrinsics.
   */
  public TangoPoseData getExtrinsics() {
    TangoPoseData pose = new TangoPoseData();
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(getExtrinsics(mNativeHandle, pose));
    return pose;
  }

  /**
   * Get the intrinsics from the cache.
   *
   * @return the intrinsics.
   */
  public TangoCameraIntrinsics getIntrinsics() {
    TangoCameraIntrinsics intrinsics = new TangoCameraIntrinsics();
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(getIntrinsics(mNativeHandle, intrinsics));
    return intrinsics;
  }

  /**
   * Get a TangoPointCloudData from the cache.
   *
   * @param index the position of the PointCloud in the cache.
   * @return the TangoPointCloudData, or null if the stored point cloud is empty.
   */
  public TangoPointCloudData getPointCloud(int index) {
    int numPoints = getPointCloudSize(mNativeHandle, index);
    TangoPointCloudData pointCloud = null;
    if (numPoints > 0) {
      pointCloud = new TangoPointCloudData();
      // The native call reports its size in points; each point takes 4 floats of 4 bytes. For
      // example, 10 points need 160 bytes.
      pointCloud.points = ByteBuffer.allocateDirect(numPoints * 4 /* float size in byte */ * 4 /* number of components */).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
      TangoMeshProcessingException.throwTangoExceptionIfNeeded(getPointCloud(mNativeHandle, index, pointCloud));
    }
    return pointCloud;
  }

  /**
   * Get a TangoImageBuffer from the cache.
   *
   * @param index the position of the image buffer in the cache.
   * @return a TangoImageBuffer, or null if the stored image is empty.
   */
  public TangoImageBuffer getImageBuffer(int index) {
    int dataSize =  getImageSize(mNativeHandle, index);
    TangoImageBuffer imageBuffer = null;
    if (dataSize > 0) {
      imageBuffer = new TangoImageBuffer();
      // The buffer is sized exactly to the byte count the native side reports for this image.
      imageBuffer.data = ByteBuffer.allocateDirect(dataSize);
      TangoMeshProcessingException.throwTangoExceptionIfNeeded(getImageBuffer(mNativeHandle, index, imageBuffer));
    }
    return imageBuffer;
  }

  /**
   * Get the size of the cache.
   *
   * @return the size.
   */
  public int size() {
    return size(mNativeHandle);
  }

  /**
   * Renames the cache folder to the provided folder.
   *
   * @param folder the target folder for the cache.
   * @return true iff successful, false otherwise.
   */
  public boolean moveTo(File folder) {
    // This renames the folder only; mCacheFolder and the native handle still refer to the old
    // path.
    return mCacheFolder.renameTo(folder);
  }

  @Override
  public void finalize() throws Throwable {
    release();
    super.finalize();
  }

  private static native long createHandle(String cacheFolder);
  private static native void destroyHandle(long handle);
  private static native int addExtrinsics(long handle, TangoPoseData extrinsics);
  private static native int addIntrinsics(long handle, TangoCameraIntrinsics intrinsics);
  private static native int addPointCloud(long handle, TangoPointCloudData pc);
  private static native int addImageBuffer(long handle, TangoImageBuffer imbuffer);
  private static native int getExtrinsics(long handle, TangoPoseData outExtrinsics);
  private static native int getIntrinsics(long handle, TangoCameraIntrinsics outIntrinsics);
  private static native int getPointCloud(long handle, int i, TangoPointCloudData outPc);
  private static native int getImageBuffer(long handle, int i, TangoImageBuffer outImbuffer);
  private static native int size(long handle);
  private static native int getPointCloudSize(long handle, int i);
  private static native int getImageSize(long handle, int i);
}
