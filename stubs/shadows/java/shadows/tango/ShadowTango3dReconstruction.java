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
    protected static int extractFullFloorplan(long contextHandle, List<TangoPolygon> outMesh) {
        Context context = contexts.get(contextHandle);
        if (context == null) {
            return ERROR;
        }
        addFloorplan(context, context.points, outMesh);
        return SUCCESS;
    }

    @Implementation
    protected static int extractFloorplanSegment(long contextHandle, int[] segment, List<TangoPolygon> outMesh) {
        Context context = contexts.get(contextHandle);
        if (context == null) {
            return ERROR;
        }
        List<int[]> segments = new ArrayList<>();
        segments.add(segment);
        addFloorplan(context, pointsIn(context, segments, 2), outMesh);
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
}
