/*
 * Reads an OBJ text file written in this library's own layout into a new TangoMesh. The first line
 * must be a "#tango v N f M" header whose counts size the direct buffers through
 * TangoMeshObj.setDimensions before any other line is parsed. Each later line is dispatched by its
 * prefix to a parser that appends positions, colors, normals, texture coordinates or triangle
 * indices to those buffers. Normal and texture lines must come before the face lines, since the
 * flags that tell parseFace how to split each "v/t/n" token are only set once such lines have been
 * read. At the end every buffer's position is reset to zero.
 */
package com.google.atap.tango.mesh.io.obj;

import android.util.Log;

import com.google.atap.tango.mesh.TangoMesh;
import com.google.atap.tango.mesh.io.TangoMeshIOProgressListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.StringTokenizer;

/**
 * Helper class to load meshes from Wavefront OBJ files. This does not parse materials, does not load meshes with multiple shapes,
 * and only loads OBJs that have been written with the Tango Library.
 */

public class TangoMeshObjReader {
    /**
     * Log tag for this class.
     */
    private static final String TAG = "TangoMeshObjReader";
    /**
     * Set by the public loadMesh on each call and may be null, so every progress call checks it
     * first.
     */
    private TangoMeshIOProgressListener mListener;

    /**
     * The stream is closed whether or not parsing throws.
     */
    public TangoMesh loadMesh(String filepath, TangoMeshIOProgressListener listener) throws IOException {
        // The stream is opened before the try, so if opening fails there is nothing to close.
        InputStream objFile = new FileInputStream(filepath);
        mListener = listener;
        try {
            return loadMesh(objFile);
        } finally {
            objFile.close();
        }
    }

    /**
     * Returns the filled mesh, or throws IOException when the header is missing or a face line has
     * more than three corners.
     */
    private TangoMesh loadMesh(InputStream inputStream) throws IOException {
        TangoMeshObj obj = new TangoMeshObj(new TangoMesh());
        LineNumberReader objReader = new LineNumberReader(
                new InputStreamReader(inputStream));
        String line = objReader.readLine();
        boolean meshHasTexCoords = false;
        boolean meshHasNormals = false;
        // Verify this mesh was written with this library. If not throw an error.
        if (line == null || !line.startsWith("#tango ")) {
            Log.e(TAG, "Obj now writen with the Tango Library, mesh will be invalid.");
            throw new IOException("Invalid file format. Not written by Tango Library.");
        }
        // Must run before the loop: it allocates the vertex and face buffers, which every later
        // "v" and "f" line writes into.
        parseHeader(obj, line);
        // Loop over all the remaining lines.
        line = objReader.readLine();
        // Empty lines are skipped, and lines with any other prefix, such as "#", "mtllib" or
        // "usemtl", are ignored. The "f" test has no trailing space, so any line starting with "f"
        // is treated as a face.
        while (line != null) {
            if (line.length() > 0) {
                if (line.startsWith("v ")) {
                    parseVertex(obj, line);
                } else if (line.startsWith("vn ")) {
                    if (mListener != null) {
                        // The progress values are fixed stages (30 for normals and texture
                        // coordinates, 60 for faces, 100 at the end), not a measure of lines read.
                        mListener.onProgress(30, 100);
                    }
                    // The normals buffer is allocated on the first call with room for numVertices
                    // normals; any normal beyond that makes the put throw BufferOverflowException.
                    obj.addNormal(parseNormal(line));
                    meshHasNormals = true;
                } else if (line.startsWith("vt ")) {
                    if (mListener != null) {
                        mListener.onProgress(30, 100);
                    }
                    obj.addTexCoords(parseTexCoord(line));
                    meshHasTexCoords = true;
                } else if (line.startsWith("f")) {
                    if (mListener != null) {
                        mListener.onProgress(60, 100);
                    }
                    // The flags reflect only the lines seen so far, which is why normals and
                    // texture coordinates must precede the faces.
                    TangoMeshObjFace face = parseFace(line, meshHasTexCoords, meshHasNormals);
                    if (face == null) {
                        // parseFace returns null only when a face has a fourth corner.
                        throw new IOException("Invalid file format. No Faces found");
                    }
                    obj.addFace(face);
                }
            }
            line = objReader.readLine();
        }
        if (mListener != null) {
            mListener.onProgress(100, 100);
        }
        // Set the buffer's positions to 0.
        TangoMesh mesh = obj.getMesh();
        // The puts left each buffer's position at its end; resetting it lets consumers read from
        // the first element.
        mesh.vertices.position(0);
        if (mesh.normals != null) {
            mesh.normals.position(0);
        }
        if (mesh.colors != null) {
            mesh.colors.position(0);
        }
        if (mesh.texCoords != null) {
            mesh.texCoords.position(0);
        }
        mesh.faces.position(0);
        return mesh;
    }

    /**
     * Expects exactly "#tango v N f M". A missing token throws NoSuchElementException, and a
     * non-numeric count throws NumberFormatException.
     */
    public void parseHeader(TangoMeshObj obj, String line) {
        StringTokenizer tokens = new StringTokenizer(line);
        tokens.nextToken();  // #tango
        tokens.nextToken();  // v
        int numVertices = Integer.parseInt(tokens.nextToken());
        tokens.nextToken();  // f
        int numFaces = Integer.parseInt(tokens.nextToken());
        // Each vertex and face takes up to three 4-byte values in a single direct buffer.
        int maxElements = Integer.MAX_VALUE / (3 * 4);
        // The limit is 2147483647 / 12 = 178956970, so the byte sizes computed in setDimensions
        // cannot overflow an int. For example, a count of 200000000 is rejected.
        if (numVertices < 0 || numVertices > maxElements
                || numFaces < 0 || numFaces > maxElements) {
            throw new IllegalArgumentException("Invalid mesh dimensions in header.");
        }
        obj.setDimensions(numVertices, numFaces);
    }

    /**
     * Parses "v x y z" and an optional color: three more values give RGB, and a fourth gives
     * alpha. For example, "v 1 2 3 0.5 0.5 0.5" adds one position and one three-channel color.
     */
    private void parseVertex(TangoMeshObj obj, String line) {
        float[] vertex = new float[3];

        StringTokenizer tokens = new StringTokenizer(line);
        tokens.nextToken();  // v
        vertex[0] = Float.parseFloat(tokens.nextToken());
        vertex[1] = Float.parseFloat(tokens.nextToken());
        vertex[2] = Float.parseFloat(tokens.nextToken());
        obj.addVertex(vertex);
        if (tokens.hasMoreTokens()) {
            float[] vertexColor = new float[3];
            vertexColor[0] = Float.parseFloat(tokens.nextToken());
            vertexColor[1] = Float.parseFloat(tokens.nextToken());
            vertexColor[2] = Float.parseFloat(tokens.nextToken());
            if (tokens.hasMoreTokens()) {
                // A fourth value is the alpha channel.
                vertexColor = new float[]{vertexColor[0], vertexColor[1], vertexColor[2],
                        Float.parseFloat(tokens.nextToken())};
            }
            // The first color parsed fixes numColorChannels and allocates the color buffer at
            // numVertices times that many bytes.
            obj.addColor(vertexColor);
        }
    }

    /**
     * Builds a triangle from up to three "v/t/n" tokens. The position of the normal index depends
     * on the flags. With both flags, "1/1/1" puts the normal in the third part. With only normals,
     * "1//1" puts it in the second part, which parseFaceIndices fills from the first. With fewer
     * than three tokens, the remaining corners stay 0.
     */
    private static TangoMeshObjFace parseFace(String line, boolean hasTexCoords, boolean hasNormals) {
        TangoMeshObjFace face;

        // Parse face info.
        StringTokenizer tokens = new StringTokenizer(line);
        tokens.nextToken();  // f

        int index = 0;
        int[] vertexIndices = new int[3];
        int[] texCoordIndices = new int[3];
        int[] normalIndices = new int[3];

        // Scan face line to get indices.
        while (tokens.hasMoreTokens()) {
            // A fourth token means a polygon other than a triangle, which the caller turns into an
            // IOException.
            if (index >= 3) {
                Log.w(TAG, "Warning, mesh is not made of triangles, all buffers will be empty.");
                return null;
            }
            int[] faceIndices = parseFaceIndices(tokens.nextToken());
            vertexIndices[index] = faceIndices[0];
            if (hasTexCoords) {
                texCoordIndices[index] = faceIndices[1];
            }
            if (hasTexCoords && hasNormals) {
                normalIndices[index] = faceIndices[2];
            } else if (hasNormals) {
                normalIndices[index] = faceIndices[1];
            }
            index++;
        }
        face = new TangoMeshObjFace();
        // Add face info to buffers.
        face.setVertices(vertexIndices);
        face.setTexCoords(texCoordIndices);
        face.setNormals(normalIndices);

        return face;
    }

    private static float[] parseNormal(String line) {
        float[] normal = new float[3];
        StringTokenizer tokens = new StringTokenizer(line);
        tokens.nextToken();  // vn
        normal[0] = Float.parseFloat(tokens.nextToken());
        normal[1] = Float.parseFloat(tokens.nextToken());
        normal[2] = Float.parseFloat(tokens.nextToken());
        return normal;
    }

    private static float[] parseTexCoord(String line) {
        float[] texCoord = new float[2];
        StringTokenizer tokens = new StringTokenizer(line);
        tokens.nextToken();  // vt
        texCoord[0] = Float.parseFloat(tokens.nextToken());
        texCoord[1] = Float.parseFloat(tokens.nextToken());
        return texCoord;
    }

    /**
     * Splits one face token on "/" and converts each part from 1-based to 0-based. For example,
     * "5//5" splits into ["5", "", "5"], the empty middle takes the first value, and the result is
     * [4, 4, 4]. String.split drops trailing empty parts, so "5//" yields just [4].
     */
    private static int[] parseFaceIndices(String faceToken) {
        int[] indices;

        String[] indexTokens = faceToken.split("/");
        indices = new int[indexTokens.length];
        for (int i = 0; i < indices.length; i++) {
            String indexToken = indexTokens[i];
            // If there is nothing between two "/", assume it is a reference to the same index.
            if (indexToken.isEmpty()) {
                if (i > 0 && !indexTokens[0].isEmpty()) {
                    indexToken = indexTokens[0];
                } else {
                    Log.w(TAG, "Warning, invalid face");
                    // When the first part is empty there is no value to copy, so the parts not yet
                    // parsed are left at 0.
                    return indices;
                }
            }
            indices[i] = Integer.parseInt(indexToken) - 1; // original 1-base to 0-base
        }
        return indices;
    }
}
