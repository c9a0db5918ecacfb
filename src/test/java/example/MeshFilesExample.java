/*
 * Builds one triangle with a normal and an RGB colour per vertex, writes it with the OBJ and PLY
 * writers into a new temporary folder, loads each file back with the matching reader and prints
 * its counts, vertices and first face. It asserts nothing, so it shows what each round trip
 * returns rather than checking it.
 */
package example;

import com.google.atap.tango.mesh.TangoMesh;
import com.google.atap.tango.mesh.io.obj.TangoMeshObjReader;
import com.google.atap.tango.mesh.io.obj.TangoMeshObjWriter;
import com.google.atap.tango.mesh.io.ply.TangoMeshPlyReader;
import com.google.atap.tango.mesh.io.ply.TangoMeshPlyWriter;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: a small coloured mesh with normals, written to OBJ and PLY in a
 * temporary folder and read back. Run it with {@code mvn -q test -Dtest=MeshFilesExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshFilesExample {
    @Test
    public void run() throws Exception {
        TangoMesh mesh = new TangoMesh();
        mesh.numVertices = 3;
        mesh.numFaces = 1;
        mesh.vertices = floats(0, 0, 0, 1, 0, 0, 0, 1, 0);
        // Twelve bytes hold the three int indices of the single face; the relative put moves the
        // position, so it is set back to 0 for readers.
        mesh.faces = ByteBuffer.allocateDirect(12).order(ByteOrder.nativeOrder()).asIntBuffer();
        mesh.faces.put(new int[] {0, 1, 2}).position(0);
        mesh.hasNormals = true;
        mesh.normals = floats(0, 0, 1, 0, 0, 1, 0, 0, 1);
        mesh.hasColors = true;
        mesh.numColorChannels = 3;
        // Three bytes per vertex, red, green and blue; 255 needs a cast because Java bytes are
        // signed, so it is stored as -1.
        mesh.colors = ByteBuffer.allocateDirect(9);
        mesh.colors.put(new byte[] {(byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255}).position(0);

        File folder = Files.createTempDirectory("meshes").toFile();
        String obj = new File(folder, "triangle.obj").getPath();
        String ply = new File(folder, "triangle.ply").getPath();
        new TangoMeshObjWriter().writeMesh(mesh, obj, null);
        new TangoMeshPlyWriter().writeMesh(mesh, ply, null);
        print("OBJ", new TangoMeshObjReader().loadMesh(obj, null));
        print("PLY", new TangoMeshPlyReader().loadMesh(ply, null));
    }

    /**
     * A direct native-order buffer of four bytes per float, rewound after the relative put so
     * reads start at index 0.
     */
    private static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Reads with absolute gets at 3 * i, so it expects three floats per vertex and normal and
     * three colour bytes per vertex; & 0xFF turns the signed bytes back into 0 to 255. Only the
     * first face is printed.
     */
    private static void print(String format, TangoMesh mesh) {
        System.out.println(format + ": " + mesh.numVertices + " vertices, " + mesh.numFaces + " faces");
        for (int i = 0; i < mesh.numVertices; i++) {
            System.out.printf("  v %s %s %s  normal %s %s %s  colour %d %d %d%n",
                    mesh.vertices.get(3 * i), mesh.vertices.get(3 * i + 1), mesh.vertices.get(3 * i + 2),
                    mesh.normals.get(3 * i), mesh.normals.get(3 * i + 1), mesh.normals.get(3 * i + 2),
                    mesh.colors.get(3 * i) & 0xFF, mesh.colors.get(3 * i + 1) & 0xFF,
                    mesh.colors.get(3 * i + 2) & 0xFF);
        }
        System.out.println("  face " + mesh.faces.get(0) + " " + mesh.faces.get(1) + " " + mesh.faces.get(2));
    }
}
