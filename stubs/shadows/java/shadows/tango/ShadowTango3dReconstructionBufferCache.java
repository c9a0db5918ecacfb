/*
 * Stand-in for the capture device's native reconstruction library
 * (tango_java_3d_reconstruction_api), which can't be had here: a Robolectric shadow of
 * Tango3dReconstructionBufferCache that keeps the cached data as files in the cache's folder, in a
 * plain big-endian binary layout of its own: intrinsics.bin, extrinsics.bin, cloud_<i>.bin and
 * image_<i>.bin, clouds and images numbered in the order added.
 */
package shadows.tango;

import com.google.atap.tango.reconstruction.Tango3dReconstructionBufferCache;
import com.google.atap.tangoservice.TangoCameraIntrinsics;
import com.google.atap.tangoservice.TangoPointCloudData;
import com.google.atap.tangoservice.TangoPoseData;
import com.google.atap.tangoservice.experimental.TangoImageBuffer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each handle from createHandle maps to its folder in a static map that all callers share, and
 * every add and get looks the folder up first, so an unknown or destroyed handle gives ERROR.
 * createHandle does not create the folder, so adds give ERROR unless it already exists. A new
 * cloud or image takes the index found by counting files from 0 upward, and the count stops at the
 * first missing index. A missing cloud or image gives ERROR from its getter rather than NOT_FOUND,
 * while size, getPointCloudSize and getImageSize give 0.
 */
@Implements(Tango3dReconstructionBufferCache.class)
public class ShadowTango3dReconstructionBufferCache {
    static final int SUCCESS = 0;
    static final int ERROR = -1;
    static final int NOT_FOUND = -3;

    private static final Map<Long, File> folders = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);

    private static File folder(long handle) throws IOException {
        File folder = folders.get(handle);
        if (folder == null) {
            throw new IOException("No cache for handle " + handle);
        }
        return folder;
    }

    static File cloudFile(File folder, int i) {
        return new File(folder, "cloud_" + i + ".bin");
    }

    static File imageFile(File folder, int i) {
        return new File(folder, "image_" + i + ".bin");
    }

    /** The number of files name_0.bin, name_1.bin, ... in the folder. */
    static int count(File folder, String name) {
        int i = 0;
        while (new File(folder, name + "_" + i + ".bin").exists()) {
            i++;
        }
        return i;
    }

    private static DataOutputStream write(File file) throws IOException {
        return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
    }

    private static DataInputStream read(File file) throws IOException {
        return new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
    }

    static void readIntrinsics(File folder, TangoCameraIntrinsics out) throws IOException {
        try (DataInputStream in = read(new File(folder, "intrinsics.bin"))) {
            out.width = in.readInt();
            out.height = in.readInt();
            out.fx = in.readDouble();
            out.fy = in.readDouble();
            out.cx = in.readDouble();
            out.cy = in.readDouble();
        }
    }

    /** Reads cloud i: its timestamp, count and points; allocates out.points if it is null. */
    static void readPointCloud(File folder, int i, TangoPointCloudData out) throws IOException {
        try (DataInputStream in = read(cloudFile(folder, i))) {
            out.timestamp = in.readDouble();
            out.numPoints = in.readInt();
            if (out.points == null) {
                out.points = FloatBuffer.allocate(4 * out.numPoints);
            }
            for (int k = 0; k < 4 * out.numPoints; k++) {
                out.points.put(k, in.readFloat());
            }
        }
    }

    /** Reads image i: its timestamp, size and data; allocates out.data if it is null. */
    static void readImage(File folder, int i, TangoImageBuffer out) throws IOException {
        try (DataInputStream in = read(imageFile(folder, i))) {
            out.timestamp = in.readDouble();
            out.width = in.readInt();
            out.height = in.readInt();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            if (out.data == null) {
                out.data = ByteBuffer.allocateDirect(data.length);
            }
            out.data.put(data).position(0);
        }
    }

    @Implementation
    protected static long createHandle(String cacheFolder) {
        long handle = nextHandle.getAndIncrement();
        folders.put(handle, new File(cacheFolder));
        return handle;
    }

    @Implementation
    protected static void destroyHandle(long handle) {
        folders.remove(handle);
    }

    @Implementation
    protected static int addExtrinsics(long handle, TangoPoseData extrinsics) {
        try (DataOutputStream out = write(new File(folder(handle), "extrinsics.bin"))) {
            out.writeDouble(extrinsics.timestamp);
            for (double value : extrinsics.translation) {
                out.writeDouble(value);
            }
            for (double value : extrinsics.rotation) {
                out.writeDouble(value);
            }
            return SUCCESS;
        } catch (IOException e) {
            return ERROR;
        }
    }

    @Implementation
    protected static int addIntrinsics(long handle, TangoCameraIntrinsics intrinsics) {
        try (DataOutputStream out = write(new File(folder(handle), "intrinsics.bin"))) {
            out.writeInt(intrinsics.width);
            out.writeInt(intrinsics.height);
            out.writeDouble(intrinsics.fx);
            out.writeDouble(intrinsics.fy);
            out.writeDouble(intrinsics.cx);
            out.writeDouble(intrinsics.cy);
            return SUCCESS;
        } catch (IOException e) {
            return ERROR;
        }
    }

    @Implementation
    protected static int addPointCloud(long handle, TangoPointCloudData pc) {
        try {
            File folder = folder(handle);
            try (DataOutputStream out = write(cloudFile(folder, count(folder, "cloud")))) {
                out.writeDouble(pc.timestamp);
                out.writeInt(pc.numPoints);
                for (int k = 0; k < 4 * pc.numPoints; k++) {
                    out.writeFloat(pc.points.get(k));
                }
            }
            return SUCCESS;
        } catch (IOException e) {
            return ERROR;
        }
    }

    @Implementation
    protected static int addImageBuffer(long handle, TangoImageBuffer imbuffer) {
        try {
            File folder = folder(handle);
            try (DataOutputStream out = write(imageFile(folder, count(folder, "image")))) {
                out.writeDouble(imbuffer.timestamp);
                out.writeInt(imbuffer.width);
                out.writeInt(imbuffer.height);
                out.writeInt(imbuffer.data.capacity());
                for (int k = 0; k < imbuffer.data.capacity(); k++) {
                    out.writeByte(imbuffer.data.get(k));
                }
            }
            return SUCCESS;
        } catch (IOException e) {
            return ERROR;
        }
    }

    @Implementation
    protected static int getExtrinsics(long handle, TangoPoseData outExtrinsics) {
        try {
            File file = new File(folder(handle), "extrinsics.bin");
            if (!file.exists()) {
                return NOT_FOUND;
            }
            try (DataInputStream in = read(file)) {
                outExtrinsics.timestamp = in.readDouble();
                for (int k = 0; k < 3; k++) {
                    outExtrinsics.translation[k] = in.readDouble();
                }
                for (int k = 0; k < 4; k++) {
                    outExtrinsics.rotation[k] = in.readDouble();
                }
            }
            return SUCCESS;
        } catch (IOException e) {
            return ERROR;
        }
    }

    @Implementation
    protected static int getIntrinsics(long handle, TangoCameraIntrinsics outIntrinsics) {
        try {
            File folder = folder(handle);
            if (!new File(folder, "intrinsics.bin").exists()) {
                return NOT_FOUND;
            }
            readIntrinsics(folder, outIntrinsics);
            return SUCCESS;
        } catch (IOException e) {
            return ERROR;
        }
    }

    @Implementation
    protected static int getPointCloud(long handle, int i, TangoPointCloudData outPc) {
        try {
            readPointCloud(folder(handle), i, outPc);
            return SUCCESS;
        } catch (IOException e) {
            return ERROR;
        }
    }

    @Implementation
    protected static int getImageBuffer(long handle, int i, TangoImageBuffer outImbuffer) {
        try {
            readImage(folder(handle), i, outImbuffer);
            return SUCCESS;
        } catch (IOException e) {
            return ERROR;
        }
    }

    /** The number of point clouds cached. */
    @Implementation
    protected static int size(long handle) {
        File folder = folders.get(handle);
        return folder == null ? 0 : count(folder, "cloud");
    }

    /** The number of points of cloud i, 0 if there is none. */
    @Implementation
    protected static int getPointCloudSize(long handle, int i) {
        try {
            TangoPointCloudData cloud = new TangoPointCloudData();
            readPointCloud(folder(handle), i, cloud);
            return cloud.numPoints;
        } catch (IOException e) {
            return 0;
        }
    }

    /** The number of bytes of image i, 0 if there is none. */
    @Implementation
    protected static int getImageSize(long handle, int i) {
        try {
            TangoImageBuffer image = new TangoImageBuffer();
            readImage(folder(handle), i, image);
            return image.data.capacity();
        } catch (IOException e) {
            return 0;
        }
    }
}
