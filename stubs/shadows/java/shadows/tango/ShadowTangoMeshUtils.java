/*
 * Stand-in for the capture device's native mesh library (tango_java_mesh_lib), which can't be had
 * here: a Robolectric shadow that does the native methods of TangoMeshUtils in Java.
 */
package shadows.tango;

import com.google.atap.tango.mesh.TangoMesh;
import com.google.atap.tango.mesh.TangoMeshUtils;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TangoMeshUtils.class)
public class ShadowTangoMeshUtils {

    /** The smallest x, y, z, then the largest x, y, z of the mesh's vertices. */
    @Implementation
    protected static float[] getNativeMeshBbx(TangoMesh mesh) {
        float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
                -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int i = 0; i < mesh.numVertices; i++) {
            for (int axis = 0; axis < 3; axis++) {
                float value = mesh.vertices.get(3 * i + axis);
                box[axis] = Math.min(box[axis], value);
                box[axis + 3] = Math.max(box[axis + 3], value);
            }
        }
        return box;
    }

    /** The mean of each colour channel, as 0..1 floats {R, G, B, A}; alpha 1 for RGB colours. */
    @Implementation
    protected static float[] getNativeAvgColor(TangoMesh mesh) {
        float[] sum = new float[4];
        int channels = mesh.numColorChannels;
        for (int i = 0; i < mesh.numVertices; i++) {
            for (int c = 0; c < channels; c++) {
                sum[c] += (mesh.colors.get(channels * i + c) & 0xFF) / 255f;
            }
        }
        float[] average = new float[4];
        for (int c = 0; c < 4; c++) {
            average[c] = mesh.numVertices == 0 ? 0 : sum[c] / mesh.numVertices;
        }
        if (channels < 4) {
            average[3] = 1;
        }
        return average;
    }

    /** Widens the texture's RGB pixels into the buffer as RGBA, alpha 255. */
    @Implementation
    protected static void convertNativeRGBtoRGBA(TangoMesh mesh, ByteBuffer byteBuffer) {
        int pixels = mesh.texture.width * mesh.texture.height;
        for (int i = 0; i < pixels; i++) {
            byteBuffer.put(4 * i, mesh.texture.data.get(3 * i));
            byteBuffer.put(4 * i + 1, mesh.texture.data.get(3 * i + 1));
            byteBuffer.put(4 * i + 2, mesh.texture.data.get(3 * i + 2));
            byteBuffer.put(4 * i + 3, (byte) 255);
        }
    }

    /** Nothing to release: the stand-in holds no native memory. */
    @Implementation
    protected static int releaseTangoMesh(long nativeHandle) {
        return 0;
    }
}
