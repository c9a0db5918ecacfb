package com.google.atap.tango.mesh.io.ply;

import android.util.Log;

import com.google.atap.tango.mesh.TangoMesh;
import com.google.atap.tango.mesh.io.TangoMeshIOProgressListener;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import junit.framework.Assert;

/**
 * Helper class to read meshes from ply files.
 *
 * Note that this class currently has implemented on the most basic TangoMesh loading that only
 * loads 'vertex' and 'face' tags.
 *
 * The ply header is always supposed to have a 'ply' and 'end_header' keyword. The format usually
 * comes after those two. All the possible types are:
 * char 8-bit signed integer.
 * uchar 8-bit unsigned integer.
 * short 16-bit signed integer.
 * ushort 16-bit unsigned integer.
 * int 32-bit integer.
 * uint 32-bit unsigned integer.
 * float 32-bit decimal.
 * double 64-bit decimal.
 *
 * Some concepts:
 * Element: Tells you how many instances of this type are in the file. In this case 'vertex' and
 * 'face'.
 * Property: Each element can have many properties of different type.
 */
public class TangoMeshPlyReader {
    private static final String TAG = TangoMeshPlyReader.class.getSimpleName();

    // Listener to be notified about the progress during each read done by this instance.
    private TangoMeshIOProgressListener mListener;
    // Steps that will be reported as part of the reading progress.
    private int totalSteps = 0;
    // Number of steps taken so far for this current read.
    private int currentStep = 0;

    public TangoMeshPlyReader() {}

    /**
     * Loads a mesh from the ply file specified.
     * @param filename The filename of the ply to load.
     * @param listener The listener to be notified about the status of the load.
     * @return The TangoMesh created from this file.
     * @throws IOException
     */
    public TangoMesh loadMesh(String filename, TangoMeshIOProgressListener listener)
            throws IOException {
        mListener = listener;
        return loadMesh(filename);
    }

    /**
     * Report a step as done.
     */
    private void reportProgress() {
        if (mListener != null) {
            currentStep++;
            mListener.onProgress(currentStep, totalSteps);
        }
    }

    /**
     * Opens the file twice: setupMesh reads the text header with a reader, then the binary body is
     * read here starting after the header's byte count.
     */
    private TangoMesh loadMesh(String filename) throws IOException {
        TangoMesh mesh = new TangoMesh();

        // First we need to parse the header and allocate the byte buffers.
        // The setupMesh will return the number of bytes the header uses so we can skip
        // them later for actual loading.
        int curBytePos = setupMesh(filename, mesh);
        // totalSteps has to be known before any reportProgress call so the listener gets a correct
        // denominator.
        totalSteps = calculateTotalSteps(mesh);
        currentStep = 0;

        FileInputStream fstream = new FileInputStream(filename);
        DataInputStream in = new DataInputStream(fstream);
        try {
            Log.d(TAG, "Reading vertices.");
            // Skip the header.
            in.skipBytes(curBytePos);

            // Vertex fields are read in the fixed order x, y, z, color, normal, texture
            // coordinate; this is the order buildHeader writes them, and the reader never looks at
            // where the properties stand in the header.
            for (int i = 0; i < mesh.numVertices; i++) {
                // DataInputStream reads big endian, which matches the writer's binary_big_endian
                // data; the header's format line is never checked, so little endian or ascii files
                // give wrong values.
                mesh.vertices.put(in.readFloat());
                mesh.vertices.put(in.readFloat());
                mesh.vertices.put(in.readFloat());
                reportProgress();

                if (mesh.hasColors) {
                    // Color bytes are signed in Java, so a uchar above 127 is kept as the same bit
                    // pattern, not a negative value.
                    mesh.colors.put(in.readByte());
                    mesh.colors.put(in.readByte());
                    mesh.colors.put(in.readByte());
                    // numColorChannels is 3 or 4; a fourth byte is read only if the header
                    // declared an alpha property.
                    if (mesh.numColorChannels > 3) {
                        mesh.colors.put(in.readByte());
                    }
                    // Only one step is reported for each color, normal and texture coordinate
                    // block.
                    reportProgress();
                }

                if (mesh.hasNormals) {
                    mesh.normals.put(in.readFloat());
                    mesh.normals.put(in.readFloat());
                    mesh.normals.put(in.readFloat());
                    reportProgress();
                }

                if (mesh.hasTexCoords) {
                    mesh.texCoords.put(in.readFloat());
                    mesh.texCoords.put(in.readFloat());
                    reportProgress();
                }
            }

            Log.d(TAG, "Reading faces.");
            for (int i = 0; i < mesh.numFaces; i++) {
                // Only triangles are accepted: each face list must start with a count byte of 3,
                // and anything else fails the assertion instead of being parsed.
                Assert.assertEquals(in.readByte(), 3);
                mesh.faces.put(in.readInt());
                mesh.faces.put(in.readInt());
                mesh.faces.put(in.readInt());
                reportProgress();
            }

            ((Buffer) mesh.vertices).position(0);
            // All buffers are rewound so callers read from index 0.
            if(mesh.normals != null) {
                ((Buffer) mesh.normals).position(0);
            }
            if(mesh.colors != null) {
                ((Buffer) mesh.colors).position(0);
            }
            if(mesh.texCoords != null) {
                ((Buffer) mesh.texCoords).position(0);
            }
            ((Buffer) mesh.faces).position(0);
            Log.d(TAG, "Done reading mesh.");
        } finally {
            // The stream is closed on both success and failure; closing fstream before in leaves
            // in.close() with nothing more to release.
            fstream.close();
            in.close();
        }
        return mesh;
    }

    /**
     * Reads the Ply file header to get number of faces, number of vertices and allocate the buffers
     * that will hold the mesh. Returns the next byte position in the file after the header.
     *
     * @param filename The filename of the ply to load.
     * @param mesh The TangoMesh to set up.
     * @return The size of the header in bytes.
     * @throws IOException
     */
    private int setupMesh(String filename, TangoMesh mesh) throws IOException {
        FileInputStream fstream = new FileInputStream(filename);
        InputStreamReader inputStreamReader = new InputStreamReader(fstream);
        BufferedReader reader = new BufferedReader(inputStreamReader);

        try {
            String inLine;

            // Count bytes in the header, keep 1 for end of line.
            int curBytePos;
            inLine = reader.readLine();
            if (inLine == null || !inLine.equals("ply")) {
                Log.e(TAG, "Not a ply file.");
                throw new IOException("Invalid file format.");
            }
            // The header length is counted from readLine output plus one byte per line, so it
            // assumes "\n" line endings; "\r\n" lines would put the body offset one byte short per
            // line.
            curBytePos = inLine.getBytes().length + 1;

            while(true) {
                inLine = reader.readLine();
                if(inLine == null) {
                    break;
                }
                curBytePos += inLine.getBytes().length + 1;

                // Lines are split on single spaces, so lines with repeated or tab separators can
                // land in the wrong fields.
                String firstSplit[] = inLine.split(" ");
                if (firstSplit.length >= 2 && firstSplit[0].equals("element")) {
                    if (firstSplit.length < 3) {
                        Log.e(TAG, "Element without a count.");
                        throw new IOException("Invalid file format.");
                    }
                    if (firstSplit[1].equals("vertex")) {
                        mesh.numVertices = Integer.parseInt(firstSplit[2]);
                    } else if(firstSplit[1].equals("face")) {
                        mesh.numFaces = Integer.parseInt(firstSplit[2]);
                    }
                }
                if (firstSplit.length >= 2 && firstSplit[0].equals("property")) {
                    // Color is detected from the name "red" alone, whatever its declared type; the
                    // reader always takes one byte per channel.
                    if (firstSplit[2].equals("red")){
                        mesh.hasColors = true;
                        // RGB.
                        mesh.numColorChannels = 3;
                    } else if(firstSplit[2].equals("alpha")) {
                        // If a file has an alpha element, then the 3 previous elements must have
                        // just been one vertex color, so we update it.
                        mesh.numColorChannels = 4;
                    } else if(firstSplit[1].equals("float") &&
                            (firstSplit[2].equals("normal_x") || firstSplit[2].equals("nx"))) {
                        mesh.hasNormals = true;
                    } else if(firstSplit[1].equals("float") &&
                            (firstSplit[2].equals("texture_u") || firstSplit[2].equals("u"))) {
                        mesh.hasTexCoords = true;
                    }
                }
                // A file with no end_header line is read to its end, and the whole file is counted
                // as header.
                if(firstSplit[0].equals("end_header")) {
                    break;
                }
            }

            // The element counts must fit in the buffers and in the data stored in the file.
            long vertexSizeInBytes = 3 * 4;
            if (mesh.hasColors) {
                vertexSizeInBytes += mesh.numColorChannels;
            }
            if (mesh.hasNormals) {
                vertexSizeInBytes += 3 * 4;
            }
            if (mesh.hasTexCoords) {
                vertexSizeInBytes += 2 * 4;
            }
            long faceSizeInBytes = 1 + 3 * 4;
            // Counts are limited so each buffer size, count * 12 bytes, still fits in an int; for
            // example, the largest allowed numVertices is 178956970. The size check uses long
            // arithmetic so truncated files are rejected before the buffers are allocated.
            if (mesh.numVertices < 0 || mesh.numFaces < 0
                    || mesh.numVertices > Integer.MAX_VALUE / (3 * 4)
                    || mesh.numFaces > Integer.MAX_VALUE / (3 * 4)
                    || curBytePos + mesh.numVertices * vertexSizeInBytes
                    + mesh.numFaces * faceSizeInBytes > fstream.getChannel().size()) {
                Log.e(TAG, "Invalid number of vertices or faces.");
                throw new IOException("Invalid file format.");
            }

            // Now that we know the number of vertices and the number of faces,
            // we can allocate the appropriate buffers (4 bytes per float and per int).
            mesh.verticesByteBuffer = ByteBuffer.allocateDirect(
                    mesh.numVertices * 3 * 4 * 1).order(
                    ByteOrder.nativeOrder());
            // The float and int views take the native order of their byte buffers; values are put
            // one at a time as already-decoded floats, so the file's byte order does not matter
            // here.
            mesh.vertices = mesh.verticesByteBuffer.asFloatBuffer();
            if (mesh.hasColors) {
                mesh.colors = ByteBuffer.allocateDirect(
                        mesh.numVertices * mesh.numColorChannels * 1).order(
                        ByteOrder.nativeOrder());
            }
            if (mesh.hasNormals) {
                mesh.normalsByteBuffer = ByteBuffer.allocateDirect(
                        mesh.numVertices * 3 * 4 * 1).order(
                        ByteOrder.nativeOrder());
                mesh.normals = mesh.normalsByteBuffer.asFloatBuffer();
            }
            if (mesh.hasTexCoords) {
                mesh.texCoordsByteBuffer = ByteBuffer.allocateDirect(
                        mesh.numVertices * 2 * 4 * 1).order(
                        ByteOrder.nativeOrder());
                mesh.texCoords = mesh.texCoordsByteBuffer.asFloatBuffer();
            }
            mesh.facesByteBuffer = ByteBuffer.allocateDirect(
                    mesh.numFaces * 3 * 4 * 1).order(
                    ByteOrder.nativeOrder());
            mesh.faces = mesh.facesByteBuffer.asIntBuffer();
            return curBytePos;
        } finally {
            fstream.close();
            inputStreamReader.close();
            reader.close();
        }
    }

    /**
     * Calculates total steps that it will take to load a file.
     */
    private int calculateTotalSteps(TangoMesh mesh) {
        totalSteps = mesh.numVertices + mesh.numFaces;
        if (mesh.hasNormals) {
            totalSteps += mesh.numVertices;
        }
        if (mesh.hasColors) {
            totalSteps += mesh.numVertices;
        }
        if (mesh.hasTexCoords) {
            totalSteps += mesh.numVertices;
        }
        return totalSteps;
    }
}
