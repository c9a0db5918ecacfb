/*
 * Stand-in for the capture device's native reconstruction library
 * (tango_java_3d_reconstruction_api), which can't be had here: a Robolectric shadow of
 * Tango3dReconstruction. It does no surface reconstruction: a context keeps the points that it is
 * given, moved into the world by their poses, and answers from them. Space is cut into cubic
 * blocks of BLOCK_EDGE metres; a point's block index is each coordinate divided by the edge,
 * rounded down. Extracted meshes hold the points of the blocks asked for as vertices, with no
 * faces; a floorplan is the x-y bounding rectangle of the points, and its one level spans their
 * heights. Offline calls read a dataset's folder as ShadowTango3dReconstructionBufferCache writes
 * it, and trajectory files of one pose a line: timestamp, translation x y z, rotation x y z w.
 */
package shadows.tango;

import com.google.atap.tango.mesh.TangoMesh;
import com.google.atap.tango.mesh.TangoTexture;
import com.google.atap.tango.reconstruction.Tango3dReconstruction;
import com.google.atap.tango.reconstruction.Tango3dReconstructionTrajectory;
import com.google.atap.tango.reconstruction.TangoFloorplanLevel;
import com.google.atap.tango.reconstruction.TangoPolygon;
import com.google.atap.tangoservice.TangoCameraIntrinsics;
import com.google.atap.tangoservice.TangoPointCloudData;
import com.google.atap.tangoservice.TangoPoseData;
import com.google.atap.tangoservice.experimental.TangoImageBuffer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(Tango3dReconstruction.class)
public class ShadowTango3dReconstruction {
    static final int SUCCESS = 0;
    static final int ERROR = -1;
    static final int NOT_FOUND = -3;

    /** The edge of a block, in metres. */
    public static final float BLOCK_EDGE = 1f;
    /** The trajectory file read when no name is given. */
    public static final String DEFAULT_TRAJECTORY = "trajectory.txt";

    private static class Context {
        final List<float[]> points = new ArrayList<>();
        TangoCameraIntrinsics colorIntrinsics;
        TangoCameraIntrinsics depthIntrinsics;
        float[] level;  // the selected floorplan level's lower and upper height, or null
    }

    private static final Map<Long, Context> contexts = new ConcurrentHashMap<>();
    private static final Map<Long, List<TangoPoseData>> trajectories = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);

    /** The point turned by the pose's rotation quaternion and moved by its translation. */
    static float[] transform(TangoPoseData pose, float x, float y, float z) {
        double qx = pose.rotation[0], qy = pose.rotation[1], qz = pose.rotation[2], qw = pose.rotation[3];
        // v' = v + 2w (q x v) + 2 q x (q x v)
        double cx = qy * z - qz * y, cy = qz * x - qx * z, cz = qx * y - qy * x;
        double ccx = qy * cz - qz * cy, ccy = qz * cx - qx * cz, ccz = qx * cy - qy * cx;
        return new float[] {
                (float) (x + 2 * (qw * cx + ccx) + pose.translation[0]),
                (float) (y + 2 * (qw * cy + ccy) + pose.translation[1]),
                (float) (z + 2 * (qw * cz + ccz) + pose.translation[2])};
    }

    private static int block(float coordinate) {
        return (int) Math.floor(coordinate / BLOCK_EDGE);
    }

    /** The block index of the point, its first {@code dimensions} coordinates. */
    private static List<Integer> blockOf(float[] point, int dimensions) {
        List<Integer> index = new ArrayList<>();
        for (int i = 0; i < dimensions; i++) {
            index.add(block(point[i]));
        }
        return index;
    }

    private static boolean inBlock(float[] point, int[] segment, int dimensions) {
        for (int i = 0; i < dimensions; i++) {
            if (block(point[i]) != segment[i]) {
                return false;
            }
        }
        return true;
    }

    /** Moves the cloud's points into the world by the pose and adds them to the context. */
    private static List<float[]> addCloud(Context context, TangoPointCloudData cloud, TangoPoseData pose) {
        List<float[]> added = new ArrayList<>();
        for (int i = 0; i < cloud.numPoints; i++) {
            added.add(transform(pose, cloud.points.get(4 * i), cloud.points.get(4 * i + 1),
                    cloud.points.get(4 * i + 2)));
        }
        context.points.addAll(added);
        return added;
    }

    /**
     * Writes the blocks of the points into the buffer from its start, little-endian: the count of
     * ints that follow, then the indices, no more than max ints nor more than the buffer holds.
     */
    private static void writeBlocks(List<float[]> points, int dimensions, ByteBuffer buffer, int max) {
        Set<List<Integer>> blocks = new LinkedHashSet<>();
        for (float[] point : points) {
            blocks.add(blockOf(point, dimensions));
        }
        int limit = Math.min(max, buffer.capacity() / 4 - 1) / dimensions * dimensions;
        ByteBuffer out = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int count = 0;
        for (List<Integer> index : blocks) {
            if (count + dimensions > limit) {
                break;
            }
            for (int value : index) {
                out.putInt(4 * (1 + count++), value);
            }
        }
        out.putInt(0, count);
    }

    /** Sets the mesh's vertices to the points, with no faces. */
    private static void fillMesh(TangoMesh mesh, List<float[]> points) {
        mesh.numVertices = points.size();
        mesh.verticesByteBuffer = ByteBuffer.allocateDirect(12 * points.size()).order(ByteOrder.nativeOrder());
        for (float[] point : points) {
            mesh.verticesByteBuffer.putFloat(point[0]).putFloat(point[1]).putFloat(point[2]);
        }
        mesh.verticesByteBuffer.position(0);
        mesh.numFaces = 0;
        mesh.facesByteBuffer = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
    }

    private static List<float[]> pointsIn(Context context, List<int[]> segments, int dimensions) {
        List<float[]> found = new ArrayList<>();
        for (float[] point : context.points) {
            for (int[] segment : segments) {
                if (inBlock(point, segment, dimensions)) {
                    found.add(point);
                    break;
                }
            }
        }
        return found;
    }

    /** The closed x-y bounding rectangle of the points (of the selected level's), if any. */
    private static void addFloorplan(Context context, List<float[]> points, List<TangoPolygon> out) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        boolean any = false;
        for (float[] point : points) {
            if (context.level == null || (point[2] >= context.level[0] && point[2] <= context.level[1])) {
                minX = Math.min(minX, point[0]);
                minY = Math.min(minY, point[1]);
                maxX = Math.max(maxX, point[0]);
                maxY = Math.max(maxY, point[1]);
                any = true;
            }
        }
        if (any) {
            TangoPolygon polygon = new TangoPolygon();
            polygon.vertices2d = new ArrayList<>(Arrays.asList(new float[] {minX, minY},
                    new float[] {maxX, minY}, new float[] {maxX, maxY}, new float[] {minX, maxY}));
            polygon.isClosed = true;
            out.add(polygon);
        }
    }

    /**
     * The config handle is ignored and every context cuts space into the same fixed blocks,
     * whereas the real library takes its resolution and options from the config.
     */
    @Implementation
    protected static long createContext(long configHandle) {
        long handle = nextHandle.getAndIncrement();
        contexts.put(handle, new Context());
        return handle;
    }

    @Implementation
    protected static int destroyContext(long contextHandle) {
        return contexts.remove(contextHandle) == null ? ERROR : SUCCESS;
    }

    @Implementation
    protected static int clear(long contextHandle) {
        Context context = contexts.get(contextHandle);
        if (context == null) {
            return ERROR;
        }
        context.points.clear();
        return SUCCESS;
    }

    @Implementation
    protected static int setColorCalibration(long contextHandle, TangoCameraIntrinsics colorIntrinsics) {
        Context context = contexts.get(contextHandle);
        if (context == null) {
            return ERROR;
        }
        context.colorIntrinsics = colorIntrinsics;
        return SUCCESS;
    }

    @Implementation
    protected static int setDepthCalibration(long contextHandle, TangoCameraIntrinsics depthIntrinsics) {
        Context context = contexts.get(contextHandle);
        if (context == null) {
            return ERROR;
        }
        context.depthIntrinsics = depthIntrinsics;
        return SUCCESS;
    }

    /**
     * The image and its pose are ignored, so nothing is coloured here, whereas the real update can
     * colour the reconstruction from them.
     */
    @Implementation
    protected static int update(long contextHandle, TangoPointCloudData cloud, TangoPoseData cloudPose,
            TangoImageBuffer img, TangoPoseData imgPose, ByteBuffer updatedIndices, int maxUpdatedIndicesCount) {
        Context context = contexts.get(contextHandle);
        if (context == null) {
            return ERROR;
        }
        writeBlocks(addCloud(context, cloud, cloudPose), 3, updatedIndices, maxUpdatedIndicesCount);
        return SUCCESS;
    }

    @Implementation
    protected static int getActiveIndices(long contextHandle, ByteBuffer activeIndices) {
        Context context = contexts.get(contextHandle);
        if (context == null) {
            return ERROR;
        }
        writeBlocks(context.points, 3, activeIndices, Integer.MAX_VALUE);
        return SUCCESS;
    }

    @Implementation
    protected static int extractMeshSegment(long contextHandle, int[] segment, TangoMesh outMesh) {
        List<int[]> segments = new ArrayList<>();
        segments.add(segment);
        return extractMesh(contextHandle, segments.toArray(), outMesh);
    }

    @Implementation
    protected static int extractMesh(long contextHandle, Object[] segments, TangoMesh outMesh) {
        Context context = contexts.get(contextHandle);
        if (context == null) {
            return ERROR;
        }
        List<int[]> blocks = new ArrayList<>();
        for (Object segment : segments) {
            blocks.add((int[]) segment);
        }
        fillMesh(outMesh, pointsIn(context, blocks, 3));
        return SUCCESS;
    }

    @Implementation
    protected static int extractFullMesh(long contextHandle, TangoMesh outMesh) {
        Context context = contexts.get(contextHandle);
        if (context == null) {
            return ERROR;
        }
        fillMesh(outMesh, context.points);
        return SUCCESS;
    }

    @Implementation
    protected static int updateFloorplan(long contextHandle, TangoPointCloudData cloud, TangoPoseData cloudPose,
            ByteBuffer updatedIndices, int maxUpdatedIndicesCount) {
        Context context = contexts.get(contextHandle);
        if (context == null) {
            return ERROR;
        }
        writeBlocks(addCloud(context, cloud, cloudPose), 2, updatedIndices, maxUpdatedIndicesCount);
        return SUCCESS;
    }

    @Implementation
    protected static int extractFullFloorplan(long contextHandle, List<TangoPolygon> outPolygons) {
        Context context = contexts.get(contextHandle);
        if (context == null) {
            return ERROR;
        }
        addFloorplan(context, context.points, outPolygons);
        return SUCCESS;
    }

    @Implementation
    protected static int extractFloorplanSegment(long contextHandle, int[] segment, List<TangoPolygon> outPolygons) {
        Context context = contexts.get(contextHandle);
        if (context == null) {
            return ERROR;
        }
        List<int[]> segments = new ArrayList<>();
        segments.add(segment);
        addFloorplan(context, pointsIn(context, segments, 2), outPolygons);
        return SUCCESS;
    }

    @Implementation
    protected static int extractFloorplanLevels(long contextHandle, List<TangoFloorplanLevel> outFloorplanLevels) {
        Context context = contexts.get(contextHandle);
        if (context == null) {
            return ERROR;
        }
        if (!context.points.isEmpty()) {
            TangoFloorplanLevel level = new TangoFloorplanLevel();
            level.minZ = Float.MAX_VALUE;
            level.maxZ = -Float.MAX_VALUE;
            for (float[] point : context.points) {
                level.minZ = Math.min(level.minZ, point[2]);
                level.maxZ = Math.max(level.maxZ, point[2]);
            }
            outFloorplanLevels.add(level);
        }
        return SUCCESS;
    }

    @Implementation
    protected static int selectFloorplanLevel(long contextHandle, TangoFloorplanLevel floorplanLevel) {
        Context context = contexts.get(contextHandle);
        if (context == null) {
            return ERROR;
        }
        context.level = new float[] {floorplanLevel.minZ, floorplanLevel.maxZ};
        return SUCCESS;
    }

    @Implementation
    protected static int resetFloorplanLevelsEstimator(long contextHandle) {
        Context context = contexts.get(contextHandle);
        if (context == null) {
            return ERROR;
        }
        context.level = null;
        return SUCCESS;
    }

    private static void report(Tango3dReconstruction.ProgressCallback cb, int completion) {
        if (cb != null) {
            cb.onProgress(completion);
        }
    }

    /** The last pose of the trajectory at or before the time, or null if there is none. */
    private static TangoPoseData poseAt(List<TangoPoseData> trajectory, double time) {
        TangoPoseData found = null;
        for (TangoPoseData pose : trajectory) {
            if (pose.timestamp <= time) {
                found = pose;
            }
        }
        return found;
    }

    @Implementation
    protected static int extractTrajectory(String datasetPath, String trajectoryFile,
            Tango3dReconstructionTrajectory outTrajectory, Tango3dReconstruction.ProgressCallback cb) {
        File file = new File(datasetPath, trajectoryFile == null ? DEFAULT_TRAJECTORY : trajectoryFile);
        if (!file.isFile()) {
            return NOT_FOUND;
        }
        List<TangoPoseData> poses = new ArrayList<>();
        try {
            List<String> lines = Files.readAllLines(file.toPath());
            for (int i = 0; i < lines.size(); i++) {
                String[] fields = lines.get(i).trim().split("\\s+");
                if (fields.length == 8) {
                    TangoPoseData pose = new TangoPoseData();
                    pose.timestamp = Double.parseDouble(fields[0]);
                    for (int k = 0; k < 3; k++) {
                        pose.translation[k] = Double.parseDouble(fields[1 + k]);
                    }
                    for (int k = 0; k < 4; k++) {
                        pose.rotation[k] = Double.parseDouble(fields[4 + k]);
                    }
                    poses.add(pose);
                }
                report(cb, 100 * (i + 1) / lines.size());
            }
        } catch (IOException | NumberFormatException e) {
            return ERROR;
        }
        long handle = nextHandle.getAndIncrement();
        trajectories.put(handle, poses);
        ReflectionHelpers.setField(outTrajectory, "mNativeHandle", handle);
        return SUCCESS;
    }

    @Implementation
    protected static int getPoseAtTime(long trajectoryHandle, double requestedTime, TangoPoseData outPose) {
        List<TangoPoseData> trajectory = trajectories.get(trajectoryHandle);
        TangoPoseData pose = trajectory == null ? null : poseAt(trajectory, requestedTime);
        if (pose == null) {
            return ERROR;
        }
        outPose.timestamp = pose.timestamp;
        outPose.translation = pose.translation.clone();
        outPose.rotation = pose.rotation.clone();
        return SUCCESS;
    }

    /** Each point cloud cached in the dataset joins the context at the trajectory's pose for it. */
    @Implementation
    protected static int updateFromTrajectoryAndDataset(long contextHandle, String datasetPath,
            long trajectoryHandle, Tango3dReconstruction.ProgressCallback cb) {
        Context context = contexts.get(contextHandle);
        List<TangoPoseData> trajectory = trajectories.get(trajectoryHandle);
        if (context == null || trajectory == null) {
            return ERROR;
        }
        File folder = new File(datasetPath);
        int clouds = ShadowTango3dReconstructionBufferCache.count(folder, "cloud");
        try {
            for (int i = 0; i < clouds; i++) {
                TangoPointCloudData cloud = new TangoPointCloudData();
                ShadowTango3dReconstructionBufferCache.readPointCloud(folder, i, cloud);
                TangoPoseData pose = poseAt(trajectory, cloud.timestamp);
                if (pose != null) {
                    addCloud(context, cloud, pose);
                }
                report(cb, 100 * (i + 1) / clouds);
            }
        } catch (IOException e) {
            return ERROR;
        }
        return SUCCESS;
    }

    /**
     * The out mesh is a copy of the mesh, its texture the first image cached in the dataset, and
     * its texture coordinates those of each vertex projected through the cached intrinsics from
     * the trajectory's pose at that image's time.
     */
    @Implementation
    protected static int textureMeshFromDataset(long configHandle, long trajectoryHandle, String datasetPath,
            TangoMesh mesh, TangoMesh texturedMesh, Tango3dReconstruction.ProgressCallback cb) {
        List<TangoPoseData> trajectory = trajectories.get(trajectoryHandle);
        if (trajectory == null) {
            return ERROR;
        }
        File folder = new File(datasetPath);
        TangoCameraIntrinsics intrinsics = new TangoCameraIntrinsics();
        TangoImageBuffer image = new TangoImageBuffer();
        try {
            ShadowTango3dReconstructionBufferCache.readIntrinsics(folder, intrinsics);
            ShadowTango3dReconstructionBufferCache.readImage(folder, 0, image);
        } catch (IOException e) {
            return NOT_FOUND;
        }
        TangoPoseData pose = poseAt(trajectory, image.timestamp);
        if (pose == null) {
            return ERROR;
        }
        List<float[]> vertices = new ArrayList<>();
        for (int i = 0; i < mesh.numVertices; i++) {
            vertices.add(new float[] {mesh.vertices.get(3 * i), mesh.vertices.get(3 * i + 1),
                    mesh.vertices.get(3 * i + 2)});
        }
        fillMesh(texturedMesh, vertices);
        texturedMesh.numFaces = mesh.numFaces;
        texturedMesh.facesByteBuffer = ByteBuffer.allocateDirect(12 * mesh.numFaces).order(ByteOrder.nativeOrder());
        for (int i = 0; i < 3 * mesh.numFaces; i++) {
            texturedMesh.facesByteBuffer.putInt(4 * i, mesh.faces.get(i));
        }
        if (mesh.hasNormals) {
            texturedMesh.hasNormals = true;
            texturedMesh.normalsByteBuffer = ByteBuffer.allocateDirect(12 * mesh.numVertices)
                    .order(ByteOrder.nativeOrder());
            for (int i = 0; i < 3 * mesh.numVertices; i++) {
                texturedMesh.normalsByteBuffer.putFloat(4 * i, mesh.normals.get(i));
            }
        }
        if (mesh.hasColors) {
            texturedMesh.hasColors = true;
            texturedMesh.numColorChannels = mesh.numColorChannels;
            texturedMesh.colors = ByteBuffer.allocateDirect(mesh.numVertices * mesh.numColorChannels);
            for (int i = 0; i < mesh.numVertices * mesh.numColorChannels; i++) {
                texturedMesh.colors.put(i, mesh.colors.get(i));
            }
        }
        // The camera sees the world through the inverse of its pose.
        TangoPoseData inverse = new TangoPoseData();
        inverse.rotation = new double[] {-pose.rotation[0], -pose.rotation[1], -pose.rotation[2], pose.rotation[3]};
        texturedMesh.hasTexCoords = true;
        texturedMesh.texCoordsByteBuffer = ByteBuffer.allocateDirect(8 * mesh.numVertices)
                .order(ByteOrder.nativeOrder());
        for (int i = 0; i < mesh.numVertices; i++) {
            float[] p = vertices.get(i);
            float[] c = transform(inverse, (float) (p[0] - pose.translation[0]),
                    (float) (p[1] - pose.translation[1]), (float) (p[2] - pose.translation[2]));
            texturedMesh.texCoordsByteBuffer.putFloat(8 * i, (float) ((intrinsics.fx * c[0] / c[2] + intrinsics.cx) / intrinsics.width));
            texturedMesh.texCoordsByteBuffer.putFloat(8 * i + 4, (float) ((intrinsics.fy * c[1] / c[2] + intrinsics.cy) / intrinsics.height));
            report(cb, 100 * (i + 1) / mesh.numVertices);
        }
        texturedMesh.texture = new TangoTexture();
        texturedMesh.texture.width = image.width;
        texturedMesh.texture.height = image.height;
        texturedMesh.texture.data = image.data;
        return SUCCESS;
    }
}
