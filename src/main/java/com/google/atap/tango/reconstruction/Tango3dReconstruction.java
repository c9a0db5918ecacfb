package com.google.atap.tango.reconstruction;

import android.text.TextUtils;

import com.google.atap.tango.dataset.TangoDataset;
import com.google.atap.tango.dataset.exceptions.TangoDatasetNotFoundException;
import com.google.atap.tango.mesh.TangoMesh;
import com.google.atap.tango.reconstruction.exceptions.TangoMeshProcessingException;
import com.google.atap.tango.reconstruction.exceptions.TangoMeshProcessingInvalidException;
import com.google.atap.tangoservice.TangoCameraIntrinsics;
import com.google.atap.tangoservice.TangoPointCloudData;
import com.google.atap.tangoservice.TangoPoseData;
import com.google.atap.tangoservice.experimental.TangoImageBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.Assert;

/**
 * Tango3dReconstruction is a wrapper to use the API provided in the native
 * Tango3dReonstruction C library.
 *
 */
public class Tango3dReconstruction {
  // Handle value meaning "no native context".
  private static final long DEFAULT_HANDLE = Long.MIN_VALUE;

  private long mContextHandle = DEFAULT_HANDLE;
  private ByteBuffer mIndexBuffer = null;

  private static final int SIZE_OF_INT = 4;

  // Maximum indicies for creating the index array.
  private static final int MAX_INDICES = 3000;

  // 3 elements per index * 4 bytes per int.
  private static final int SIZE_OF_INDEX = 3 * SIZE_OF_INT;

  // Number of indices the index buffer can hold.
  private static final int INDEX_BUFFER_SIZE = 1000;

  public interface ProgressCallback {
    public void onProgress(int completion);
  }

  static {
    System.loadLibrary("tango_java_3d_reconstruction_api");
  }

  public Tango3dReconstruction(Tango3dReconstructionConfig config) {
    // Allocate the native index buffer: the leading count, then up to MAX_INDICES ints.
    mIndexBuffer = ByteBuffer.allocateDirect(SIZE_OF_INDEX * INDEX_BUFFER_SIZE + SIZE_OF_INT).order(ByteOrder.LITTLE_ENDIAN);
    mContextHandle = createContext(config.getNativeHandle());
    // A zero handle, or one at or below Long.MIN_VALUE, counts as creation failure; release() and
    // clear() only act on handles above Long.MIN_VALUE.
    Assert.assertTrue(mContextHandle != 0 && mContextHandle > DEFAULT_HANDLE);
  }

  /**
   * Release the native 3D reconstruction context. If this is not called by the
   * user then the native context will be released when this object is finalized.
   */
  public void release() {
    // Resetting the handle to the sentinel makes repeated release calls, and the one made from
    // finalize, do nothing.
    if (mContextHandle > DEFAULT_HANDLE) {
      TangoMeshProcessingException.throwTangoExceptionIfNeeded(destroyContext(mContextHandle));
      // The handle is only reset after destroyContext succeeds; if that call throws, the handle
      // keeps its value.
      mContextHandle = DEFAULT_HANDLE;
    }
  }

  /**
   * Erase the current state of the mesh.
   */
  public void clear() {
    // Once the object has been released, clear does nothing instead of passing a dead handle to
    // native code.
    if (mContextHandle > DEFAULT_HANDLE) {
      TangoMeshProcessingException.throwTangoExceptionIfNeeded(clear(mContextHandle));
    }
  }

  /**
   * Set the intrinsics for the color camera.
   *
   * @param intrinsics are the TangoCameraIntrinsics for the color camera.
   */
  public void setColorCameraCalibration(TangoCameraIntrinsics intrinsics) {
    // The handle is not checked here, so after release() this passes the sentinel value to native
    // code, whose error status throws.
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(setColorCalibration(mContextHandle, intrinsics));
  }

  /**
   * Set the intrinsics for the depth camera.
   *
   * @param intrinsics are the TangoCameraIntrinsics for the depth camera.
   */
  public void setDepthCameraCalibration(TangoCameraIntrinsics intrinsics) {
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(setDepthCalibration(mContextHandle, intrinsics));
  }

  /**
   * Update the mesh with an RGBD image.
   *
   * @param cloud is the PointCloud to add to the mesh.
   * @param cloudPose is the pose at which the PointCloud was taken.
   * @param img is the TangoImageBuffer RGB to add to the mesh.
   * @param imgPose is the pose at which the image was taken.
   * @return an array of indices that are within the reconstruction radius.
   */
  public List<int[]> update(TangoPointCloudData cloud, TangoPoseData cloudPose,
      TangoImageBuffer img, TangoPoseData imgPose) {
    // Rewinds the shared buffer so the native side writes from offset zero; the buffer is reused
    // across update, getActiveIndices and updateFloorplan, so each call overwrites the previous
    // result.
    mIndexBuffer.position(0);
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(update(mContextHandle, cloud, cloudPose, img, imgPose, mIndexBuffer, MAX_INDICES));

    mIndexBuffer.position(0);
    // The view is taken after the rewind so that int index 0 lines up with byte 0 of the buffer;
    // the buffer was set to little-endian in the constructor.
    IntBuffer indexData = mIndexBuffer.asIntBuffer();

    // Layout read back: int 0 holds the count of ints that follow, then triples (x, y, z). A count
    // of 6 yields two arrays, built from ints 1..3 and 4..6.
    int numIndices = indexData.get(0);
    List<int[]> indexArray = new ArrayList<int[]>(numIndices / 3);
    // The loop assumes the count is a multiple of 3 and fits the buffer; the buffer holds the count
    // and 1000 * 12 bytes, or 3000 ints, after it.
    for (int i = 1; i < numIndices + 1; i += 3) {
      int[] meshIndex = {indexData.get(i), indexData.get(i+1), indexData.get(i+2)};
      indexArray.add(meshIndex);
    }
    return indexArray;
  }

  /**
   * Get a list of active indices.
   *
   * @return an array of indices that are within the reconstruction radius.
   */
  public List<int[]> getActiveIndices() {
    mIndexBuffer.position(0);
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(getActiveIndices(mContextHandle, mIndexBuffer));

    mIndexBuffer.position(0);
    IntBuffer indexData = mIndexBuffer.asIntBuffer();

    // Same layout as update: a leading count, then (x, y, z) triples. An empty result gives a
    // count of 0 and an empty list.
    int numIndices = indexData.get(0);
    List<int[]> indexArray = new ArrayList<int[]>(numIndices / 3);
    for (int i = 1; i < numIndices + 1; i += 3) {
      int[] meshIndex = {indexData.get(i), indexData.get(i+1), indexData.get(i+2)};
      indexArray.add(meshIndex);
    }
    return indexArray;
  }

  /**
   * Extract a single mesh segment from the context.
   *
   * @param segment is the integer (x, y, z) of the index in the coordinates of the indices
   *        in \"getActiveIndices\".
   * @return the mesh segment.
   */
  public TangoMesh extractMeshSegment(int[] segment) {
    TangoMesh outputMesh = new TangoMesh();
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(extractMeshSegment(mContextHandle, segment, outputMesh));
    // The native side fills the byte buffers; buildMesh then exposes them as typed views.
    buildMesh(outputMesh);

    // Copy the index values rather than the reference.
    outputMesh.index[0] = segment[0];
    // Each element is written into the mesh's own index array, so later changes to the caller's
    // array do not affect the mesh.
    outputMesh.index[1] = segment[1];
    outputMesh.index[2] = segment[2];

    return outputMesh;
  }

  /**
   * Extract multiple mesh segments from the mesh and combine into a
   * single mesh to return.
   * @param segments is a List of integer arrays (x, y, z) for the indexs of the
   *        segements to combine into a single mesh to return.
   * @return the complete mesh.
   */
  public TangoMesh extractMesh(List<int[]> segments) {
    TangoMesh outputMesh = new TangoMesh();
    // The list becomes Object[] of int[] elements, which matches the native signature.
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(extractMesh(mContextHandle, segments.toArray(), outputMesh));
    buildMesh(outputMesh);
    return outputMesh;
  }

  /**
   * Extract the full mesh from the mesh.
   * @return the complete mesh.
   */
  public TangoMesh extractFullMesh() {
    TangoMesh outputMesh = new TangoMesh();
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(extractFullMesh(mContextHandle, outputMesh));
    buildMesh(outputMesh);
    return outputMesh;
  }

  /**
   * Each typed view is created only after its byte buffer has been set to native order; a view
   * created before that would read in big-endian. Buffers left null by native code leave the
   * matching field untouched.
   */
  private void buildMesh(TangoMesh outputMesh) {
    // Assign the ByteBuffers from the native code to the FloatBuffer etc. to
    // access.
    if (outputMesh.verticesByteBuffer != null) {
      outputMesh.verticesByteBuffer.order(ByteOrder.nativeOrder());
      outputMesh.vertices = outputMesh.verticesByteBuffer.asFloatBuffer();
    }

    if (outputMesh.normalsByteBuffer != null) {
      outputMesh.normalsByteBuffer.order(ByteOrder.nativeOrder());
      outputMesh.normals = outputMesh.normalsByteBuffer.asFloatBuffer();
    }

    if (outputMesh.texCoordsByteBuffer != null) {
      outputMesh.texCoordsByteBuffer.order(ByteOrder.nativeOrder());
      outputMesh.texCoords = outputMesh.texCoordsByteBuffer.asFloatBuffer();
    }

    // This is setup for 3 indices per face.
    if (outputMesh.facesByteBuffer != null) {
      outputMesh.facesByteBuffer.order(ByteOrder.nativeOrder());
      outputMesh.faces = outputMesh.facesByteBuffer.asIntBuffer();
    }

  }

  // The following calls up the floorplanning calls.

  /**
   * Update the context with an RGBD image.
   *
   * @param cloud is the PointCloud to add to the mesh.
   * @param cloudPose is the pose at which the PointCloud was taken.
   * @return an array of polgon edges that are within the reconstruction radius.
   */
  public List<int[]> updateFloorplan(TangoPointCloudData cloud, TangoPoseData cloudPose) {

    // Unlike update, no rewind happens before the native call; the buffer position is whatever the
    // previous call left behind.
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(updateFloorplan(mContextHandle, cloud, cloudPose, mIndexBuffer, MAX_INDICES));

    mIndexBuffer.position(0);
    IntBuffer indexData = mIndexBuffer.asIntBuffer();

    // Floorplan results use pairs rather than triples. A count of 4 yields two two-element arrays,
    // built from ints 1..2 and 3..4.
    int numIndices = indexData.get(0);
    List<int[]> indexArray = new ArrayList<int[]>(numIndices / 2);
    for (int i = 1; i < numIndices + 1; i += 2) {
      int[] meshIndex = {indexData.get(i), indexData.get(i+1)};
      indexArray.add(meshIndex);
    }
    return indexArray;
  }

  /**
   * Extract a floorplan from the context.
   *
   * @return list of polygons representing the polygons from the full reconstruction.
   */
  public List<TangoPolygon> extractFloorplan() {
    List<TangoPolygon> outputPolygons = new ArrayList<TangoPolygon>();
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(extractFullFloorplan(mContextHandle, outputPolygons));
    return outputPolygons;
  }

  /**
   * Extract a single mesh segment from a floorplan.
   *
   * @param segment is the integer (x, y, z) of the index in the coordinates of the indices
   *        in \"getActiveIndices\".
   * @return the floorplan polygonal segments.
   */
  public List<TangoPolygon> extractFloorplanSegment(int[] segment) {
    List<TangoPolygon> outputPolygons = new ArrayList<TangoPolygon>();
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(extractFloorplanSegment(mContextHandle, segment, outputPolygons));
    return outputPolygons;
  }

  /**
   * Extract estimated floorplan levels.
   *
   * @return list of floorplan levels.
   */
  public List<TangoFloorplanLevel> extractFloorplanLevels() {
    List<TangoFloorplanLevel> floorplanLevels = new ArrayList<TangoFloorplanLevel>();
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(extractFloorplanLevels(mContextHandle, floorplanLevels));
    return floorplanLevels;
  }

  /**
   * Select a floorplan level as the subsequently extracted floorplan.
   *
   * @param level is the floorplan level top be selected for extraction.
   */
  public void selectFloorplanLevel(TangoFloorplanLevel level) {
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(selectFloorplanLevel(mContextHandle, level));
  }

  /**
   * Reset the floorplan levels estimation.
   */
  public void resetFloorplanLevelsEstimator() {
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(resetFloorplanLevelsEstimator(mContextHandle));
  }

  /**
   * Create a trajectory from the passed in dataset.
   *
   * @param dataset is the previously captured Tango Dataset to process.
   * @param cb is an object that holds a ProgressCallback callback to report on
   *        the progress of this operation.
   * @return the new Tango3dReconstructionTrajectory.
   */
  public Tango3dReconstructionTrajectory createTrajectoryFromDataset(TangoDataset dataset,
      ProgressCallback cb) {
    return createTrajectoryFromDataset(dataset, null, cb);
  }

  /**
   * Create a trajectory from the passed in dataset. There is an optional
   * parameter of trajectoryName which is the name of the file in the dataset to use.
   *
   * @param dataset is the previously captured Tango Dataset to process.
   * @param trajectoryName is the name of the trajectory file in the \"dataset\" to use.
   * @param cb is an object that holds a ProgressCallback callback to report on
   *        the progress of this operation.
   * @return the new Tango3dReconstructionTrajectory.
   */
  public Tango3dReconstructionTrajectory createTrajectoryFromDataset(TangoDataset dataset,
      String trajectoryName, ProgressCallback cb) {
    // A null dataset or a blank UUID or base directory is rejected here, before any native work
    // begins.
    if (dataset == null ||
        TextUtils.isEmpty(dataset.getUUID()) ||
        TextUtils.isEmpty(dataset.getBaseDirectory())) {
      throw new TangoMeshProcessingInvalidException();
    }

    // Accepts only the 8-4-4-4-12 hex UUID shape; any other UUID is reported as a missing dataset.
    Pattern p = Pattern.compile("[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}");
    Matcher m = p.matcher(dataset.getUUID());
    if (!m.matches()) {
      throw new TangoDatasetNotFoundException();
    }

    Tango3dReconstructionTrajectory outputTrajectory = new Tango3dReconstructionTrajectory();
    // A null trajectoryName, as passed by the two-argument overload, is handed on to native code
    // unchanged.
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(extractTrajectory(dataset.getDatasetPath(),
                                          trajectoryName,
                                          outputTrajectory,
                                          cb));
    return outputTrajectory;
  }

  /**
   * Update Tango3dReconstruction with images from a dataset, using the given
   * trajectory for the poses.
   *
   * @param dataset is the previously captured Tango Dataset to process.
   * @param trajectory is the trajectory to add to this reconstruction.
   * @param cb is an object that holds a ProgressCallback callback to report on
   *        the progress of this operation.
   */
  public void updateFromTrajectoryAndDataset(TangoDataset dataset, Tango3dReconstructionTrajectory trajectory, ProgressCallback cb) {
    if (dataset == null ||
        TextUtils.isEmpty(dataset.getUUID()) ||
        TextUtils.isEmpty(dataset.getBaseDirectory())) {
      throw new TangoDatasetNotFoundException();
    }

    Pattern p = Pattern.compile("[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}");
    Matcher m = p.matcher(dataset.getUUID());
    if (!m.matches()) {
      throw new TangoDatasetNotFoundException();
    }

    TangoMeshProcessingException.throwTangoExceptionIfNeeded(updateFromTrajectoryAndDataset(mContextHandle, dataset.getDatasetPath(), trajectory.getNativeHandle(), cb));
  }

  /**
   * Texture an existing mesh from the images in the dataset and the given config.
   *
   * @param config is the configuration that defines the mesh generation methods to use.
   * @param trajectory is the trajectory to add to this reconstruction.
   * @param dataset is a TangoDataset to process.
   * @param mesh is the TangoMesh to texture.
   * @param cb is an object that holds a ProgressCallback callback to report on
   *        the progress of this operation.
   * @return the textured mesh
   */
  public TangoMesh textureMeshFromDataset(Tango3dReconstructionConfig config,
      Tango3dReconstructionTrajectory trajectory,
      TangoDataset dataset, TangoMesh mesh, ProgressCallback cb) {
    if (dataset == null ||
        TextUtils.isEmpty(dataset.getUUID()) ||
        TextUtils.isEmpty(dataset.getBaseDirectory())) {
      throw new TangoDatasetNotFoundException();
    }

    Pattern p = Pattern.compile("[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}");
    Matcher m = p.matcher(dataset.getUUID());
    if (!m.matches()) {
      throw new TangoMeshProcessingInvalidException();
    }

    // These asserts fail with a junit AssertionFailedError, not a Tango exception.
    Assert.assertNotNull(config);
    Assert.assertNotNull(trajectory);
    Assert.assertNotNull(mesh);

    long nativeConfigHandle = config.getNativeHandle();
    long nativeTrajectoryHandle = trajectory.getNativeHandle();
    TangoMesh outputMesh = new TangoMesh();
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(textureMeshFromDataset(nativeConfigHandle,
        nativeTrajectoryHandle,
        dataset.getDatasetPath(),
        mesh,
        outputMesh,
        cb));

    buildMesh(outputMesh);

    return outputMesh;
  }

  /**
   * Get the pose at a timestamp for a given trajectory.
   *
   * @param trajectory is the trajectory to get the pose from.
   * @param timestamp is a timestamp as a double. This must come from a TangoPoseData.timestamp.
   * @return the pose for the timestamp.
   */
  public TangoPoseData getPoseAtTime(Tango3dReconstructionTrajectory trajectory, double timestamp) {
    TangoPoseData outputPose = new TangoPoseData();
    TangoMeshProcessingException.throwTangoExceptionIfNeeded(getPoseAtTime(trajectory.getNativeHandle(), timestamp, outputPose));
    return outputPose;
  }

  @Override
  public void finalize() throws Throwable {
    // Native resources are freed here as a fallback when release() was never called.
    release();
    super.finalize();
  }

  private static native long createContext(long config_handle);
  private static native int destroyContext(long context_handle);
  private static native int clear(long context_handle);

  private static native int setColorCalibration(long context_handle,
      TangoCameraIntrinsics color_intrinsics);
  private static native int setDepthCalibration(long context_handle,
      TangoCameraIntrinsics depth_intrinsics);

  private static native int update(long context_handle,
      TangoPointCloudData cloud,
      TangoPoseData cloud_pose,
      TangoImageBuffer img,
      TangoPoseData img_pose,
      ByteBuffer updated_indices,
      int  max_updated_indices_count);

  private static native int getActiveIndices(long context_handle,
      ByteBuffer active_indices);

  private static native int extractMeshSegment(long context_handle,
      int[] segment,
      TangoMesh out_mesh);

  private static native int extractMesh(long context_handle,
      Object[] segments,
      TangoMesh out_mesh);

  private static native int extractFullMesh(long context_handle,
      TangoMesh out_mesh);

  // Floorplan calls

  private static native int updateFloorplan(long context_handle,
      TangoPointCloudData cloud,
      TangoPoseData cloud_pose,
      ByteBuffer updated_indices,
      int  max_updated_indices_count);

  private static native int extractFullFloorplan(long context_handle,
      List<TangoPolygon> out_polygons);

  private static native int extractFloorplanSegment(long context_handle,
      int[] segment,
      List<TangoPolygon> out_polygons);

  private static native int extractFloorplanLevels(long context_handle,
      List<TangoFloorplanLevel> out_floorplan_levels);

   private static native int selectFloorplanLevel(long context_handle,
      TangoFloorplanLevel floorplan_level);

  private static native int resetFloorplanLevelsEstimator(long context_handle);

  // Offline processing

  private static native int extractTrajectory(String dataset_path,
      String trajectory_file,
      Tango3dReconstructionTrajectory out_trajectory, ProgressCallback cb);

  private static native int updateFromTrajectoryAndDataset(long context_handle,
                                 String dataset_path,
                                 long trajectory_handle,
                                 ProgressCallback cb);

  private static native int textureMeshFromDataset(long config_handle,
                              long trajectory_handle,
                              String dataset_path,
                              TangoMesh mesh,
                              TangoMesh textured_mesh,
                              ProgressCallback cb);

  private static native int getPoseAtTime(long trajectory_handle, double requested_time,
                                          TangoPoseData out_pose);

}
