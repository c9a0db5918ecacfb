/*
 * Writes a TangoMesh as OBJ text in the layout the matching reader accepts. When the mesh has
 * texture data it also writes a PNG image and an MTL material file next to the OBJ. writeMesh
 * stores the listener and calls saveMeshToFile, which resets the progress counters and writes the
 * "#tango" header. It then writes every vertex line (with colors), normal line, texture line and
 * face line in that order, calling reportProgress after each element. calculateMeshFileSizeInBytes
 * formats the same lines into a scratch buffer to estimate the OBJ size without writing it. The
 * progress counters live in fields that each save resets.
 */
package com.google.atap.tango.mesh.io.obj;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.atap.tango.mesh.TangoMesh;
import com.google.atap.tango.mesh.TangoMeshUtils;
import com.google.atap.tango.mesh.io.TangoMeshFileByteUtils;
import com.google.atap.tango.mesh.io.TangoMeshFileType;
import com.google.atap.tango.mesh.io.TangoMeshFileWriter;
import com.google.atap.tango.mesh.io.TangoMeshIOProgressListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helper class for writing Wavefront OBJ files, including PNG texture files.
 */
public class TangoMeshObjWriter implements TangoMeshFileWriter {

    private static final String TAG = "TangoMeshObjWriter";
    /**
     * Progress is reported as a step out of this total.
     */
    private static final int MAX_STEPS = 100;
    /**
     * Number of written elements between progress callbacks; it is clamped to at least 1 so the
     * modulo in reportProgress never divides by zero.
     */
    private int mElementsPerUpdate;
    private int mElementsWritten;
    private TangoMeshIOProgressListener mListener;
    private int mCurrentStep = 0;

    @Override
    public void writeMesh(TangoMesh mesh, String filepath, TangoMeshIOProgressListener listener)
            throws IOException {
        mListener = listener;
        saveMeshToFile(filepath, mesh);
    }

    /**
     * Fires a callback on element 0 and on every mElementsPerUpdate-th element after it. For
     * example, 2500 elements at 25 per update report on elements 0, 25, …, 2475, which gives steps
     * 1 to 100.
     */
    private void reportProgress() {
        if (mListener == null) {
            return;
        }
        // Relies on saveMeshToFile having set mElementsPerUpdate; its initial 0 would make this
        // modulo throw ArithmeticException.
        if (mElementsWritten % mElementsPerUpdate == 0) {
            mListener.onProgress(++mCurrentStep, MAX_STEPS);
        }
        ++mElementsWritten;
    }

    /**
     * Save a mesh to a file.
     */
    private void saveMeshToFile(String filepath, TangoMesh mesh) throws IOException {
        File objFile = new File(filepath);
        // Opened before the try, so a failure to open stops the save before anything is written.
        BufferedOutputStream objOutput = new BufferedOutputStream(new FileOutputStream(objFile));
        mElementsPerUpdate = calculateElementsPerUpdate(mesh);
        mElementsWritten = 0;
        mCurrentStep = 0;
        // Parse the filename.
        String[] filepathBits = filepath.split(File.separator);
        String filename = filepathBits[filepathBits.length - 1];
        filename = filename.substring(0, filename.length() - 4);

        try {
            // This header must be the first line: the reader rejects files without it and sizes
            // its buffers from these counts.
            objOutput.write(("#tango v " + mesh.numVertices + " f " + mesh.numFaces + "\n").getBytes());
            if (mesh.hasTexCoords) {
                objOutput.write(("mtllib " + filename + ".mtl\n").getBytes());
            }
            // One buffer is reused for every line; setLength(0) empties it before each element.
            StringBuffer elementStringBuffer = new StringBuffer();
            Log.d(TAG, "Saving vertices to file.");
            // Write vertex positions to file.
            for (int i = 0; i < mesh.numVertices; i++) {
                elementStringBuffer.setLength(0);
                vertexToString(mesh, elementStringBuffer, i);
                objOutput.write(elementStringBuffer.toString().getBytes());
                reportProgress();
            }
            Log.d(TAG, "Saving normals to file.");
            // Write vertex normals to file.
            if (mesh.hasNormals) {
                // One normal is written per vertex, so a face's vertex index also addresses its
                // normal.
                for (int i = 0; i < mesh.numVertices; i++) {
                    elementStringBuffer.setLength(0);
                    vertexNormalToString(mesh, elementStringBuffer, i);
                    objOutput.write(elementStringBuffer.toString().getBytes());
                    reportProgress();
                }
            }
            Log.d(TAG, "Saving texture coordinates to file.");
            // Write texture coordinates to file.
            if (mesh.hasTexCoords) {
                // One texture coordinate is written per vertex, matching the shared index used in
                // faceToString.
                for (int i = 0; i < mesh.numVertices; i++) {
                    elementStringBuffer.setLength(0);
                    texCoordsToString(mesh, elementStringBuffer, i);
                    objOutput.write(elementStringBuffer.toString().getBytes());
                    reportProgress();
                }
            }
            Log.d(TAG, "Saving faces to file.");
            // Write faces to file.
            if(mesh.hasTexCoords) {
                objOutput.write("usemtl material0\n".getBytes());
            }
            for (int i = 0; i < mesh.numFaces; i++) {
                elementStringBuffer.setLength(0);
                faceToString(mesh, elementStringBuffer, i);
                objOutput.write(elementStringBuffer.toString().getBytes());
                reportProgress();
            }
            Log.d(TAG, "Obj save completed.");
        } finally {
            // The OBJ stream is flushed and closed even when a write fails; the exception then
            // skips the texture and MTL output.
            objOutput.flush();
            objOutput.close();
        }
        // Save the texture to file.
        if (mesh.texture != null && mesh.texture.data.capacity() > 0) {
            Log.d(TAG, "Starting to save texture.");
            // Use built in Android methods to save the PNG.
            Bitmap textureImage = Bitmap.createBitmap(mesh.texture.width, mesh.texture.height,
                    Bitmap.Config.ARGB_8888);
            // For ARGB_8888, copyPixelsFromBuffer needs width × height × 4 bytes in the buffer it
            // is given, or it throws.
            textureImage.copyPixelsFromBuffer(TangoMeshUtils.convertRGBtoRGBA(mesh));
            FileOutputStream pngOutput = null;
            // For example, "/sdcard/room.obj" becomes "/sdcard/room.png", the same base name that
            // map_Kd refers to below.
            String pngFilepath = filepath.substring(0, filepath.length() - 4) + ".png";
            try {
                pngOutput = new FileOutputStream(pngFilepath);
                textureImage.compress(Bitmap.CompressFormat.PNG, 100, pngOutput);
            } finally {
                if (pngOutput != null) {
                    pngOutput.close();
                }
            }

            try {
                // Write the material header file.
                String[] mtlFilepathBits = filepath.split(File.separator);
                String mtlFilename = mtlFilepathBits[mtlFilepathBits.length - 1];
                // The MTL file gets the OBJ's path with its extension swapped, while map_Kd names
                // the PNG by bare file name so the reference is relative to the MTL's folder.
                String mtlFile = mtlFilename.substring(0,
                        mtlFilename.length() - TangoMeshFileType.getFileExtension(0).length());
                String filenameMtl = filepath.substring(0, filepath.length()
                        - TangoMeshFileType.getFileExtension(0).length())
                        + ".mtl";
                File mtlFileObj = new File(filenameMtl);
                // Reuses the variable: the OBJ stream was already closed in the earlier finally
                // block.
                objOutput = new BufferedOutputStream(new FileOutputStream(mtlFileObj));
                // This material name matches the "usemtl material0" line in the OBJ.
                objOutput.write("newmtl material0\n".getBytes());
                objOutput.write("Ka 1.000000 1.000000 1.000000\n".getBytes());
                objOutput.write("Kd 1.000000 1.000000 1.000000\n".getBytes());
                objOutput.write("Ks 0.000000 0.000000 0.000000\n".getBytes());
                objOutput.write("Tr 1.000000\n".getBytes());
                objOutput.write("illum 1\n".getBytes());
                objOutput.write("Ns 0.000000\n".getBytes());

                objOutput.write(("map_Kd " + mtlFile + ".png\n").getBytes());
            } finally {
                objOutput.flush();
                objOutput.close();
            }
            if (mListener != null) {
                // The final 100-of-100 callback is sent only after a texture save; otherwise the
                // last callback comes from reportProgress.
                mListener.onProgress(MAX_STEPS, MAX_STEPS);
            }
            Log.d(TAG, "Texture saved.");
        }
    }

    /**
     * Sums every element that reportProgress will be called for. Example: 1000 vertices, 500 faces
     * and normals give 2500 / 100 = 25 per step.
     */
    public int calculateElementsPerUpdate(TangoMesh mesh) {
        int totalElementsCount = mesh.numVertices + mesh.numFaces;
        if (mesh.hasNormals) {
            totalElementsCount += mesh.numVertices;
        }
        if (mesh.hasTexCoords) {
            totalElementsCount += mesh.numVertices;
        }
        int elementsPerUpdate = totalElementsCount / MAX_STEPS;
        // Small meshes divide to 0. For example, 50 elements / 100 = 0, which is raised to 1 so
        // that every element reports.
        elementsPerUpdate = Math.max(elementsPerUpdate, 1);
        return elementsPerUpdate;
    }

    /**
     * Appends "v x y z" and, if the mesh has colors, three or four channel values converted from
     * unsigned bytes. Colors are strided by numColorChannels; with four channels, vertex 2 reads
     * bytes 8 to 11.
     */
    private void vertexToString(TangoMesh mesh, StringBuffer vertex, int index) {
        vertex.append("v ").append(mesh.vertices.get(3 * index)).append(" ").append(
                mesh.vertices.get(3 * index + 1)).append(" ").append(mesh.vertices.get(3 * index + 2));
        if (mesh.hasColors) {
            vertex.append(" ")
                    .append(TangoMeshFileByteUtils.convertUByteToFloat(mesh.colors.get(mesh.numColorChannels * index)))
                    .append(" ")
                    .append(
                            TangoMeshFileByteUtils.convertUByteToFloat(mesh.colors.get(mesh.numColorChannels * index + 1)))
                    .append(" ")
                    .append(
                            TangoMeshFileByteUtils.convertUByteToFloat(mesh.colors.get(mesh.numColorChannels * index + 2)));
            if (mesh.numColorChannels > 3) {
                vertex.append(" ")
                        .append(
                                TangoMeshFileByteUtils.convertUByteToFloat(mesh.colors.get(mesh.numColorChannels * index
                                        + 3)));
            }
        }
        vertex.append("\n");
    }

    /**
     * Texture coordinates are stored two floats per vertex, so vertex i reads entries 2i and 2i +
     * 1.
     */
    private void texCoordsToString(TangoMesh mesh, StringBuffer texCoord, int index) {
        texCoord.append("vt ").append(mesh.texCoords.get(2 * index)).append(" ").append(
                mesh.texCoords.get(2 * index + 1));
        texCoord.append("\n");
    }

    /**
     * Normals are stored three floats per vertex, the same stride as positions.
     */
    private void vertexNormalToString(TangoMesh mesh, StringBuffer normal, int index) {
        normal.append("vn ").append(mesh.normals.get(3 * index)).append(" ").append(
                mesh.normals.get(3 * index + 1)).append(" ").append(mesh.normals.get(3 * index + 2));
        normal.append("\n");
    }

    /**
     * Adds 1 to each stored index because OBJ indices are 1-based. For example, face (0, 1, 2)
     * with normals but no texture coordinates becomes "f 1//1 2//2 3//3", and with neither it
     * becomes "f 1// 2// 3//".
     */
    private void faceToString(TangoMesh mesh, StringBuffer face, int index) {
        int[] faceIndices = {mesh.faces.get(3 * index) + 1, mesh.faces.get(3 * index + 1) + 1,
                mesh.faces.get(3 * index + 2) + 1};
        // Texture coordinate and normal indices are the same as the vertex index, i.e. f v/v/v.
        face.append("f");
        for (int vertexIndex : faceIndices) {
            face.append(" ").append(vertexIndex).append("/");
            if (mesh.hasTexCoords) {
                face.append(vertexIndex);
            }
            face.append("/");
            if (mesh.hasNormals) {
                face.append(vertexIndex);
            }
        }
        face.append("\n");
    }

    /**
     * Calculate the file size in bytes.
     *
     * @param mesh The mesh to calculate the size on disk.
     * @return The size of the mesh.
     */
    @Override
    public long calculateMeshFileSizeInBytes(TangoMesh mesh) {
        // Returns 0 for a null mesh. The estimate counts only the OBJ text, not the PNG or MTL
        // files. buffer.length() counts characters, which equal bytes here because the formatted
        // numbers and keywords are ASCII.
        long meshByteSize = 0;
        if (mesh != null) {
            meshByteSize += ("#tango v " + mesh.numVertices + " f " + mesh.numFaces + "\n").getBytes().length;
            if (mesh.hasTexCoords) {
                // The material lines; the file's name in the mtllib line is not known here.
                meshByteSize += "mtllib .mtl\n".getBytes().length + "usemtl material0\n".getBytes().length;
            }
            StringBuffer tempBuffer = new StringBuffer();
            // Calculate vertices byte size.
            for (int i = 0; i < mesh.numVertices; i++) {
                tempBuffer.setLength(0);
                vertexToString(mesh, tempBuffer, i);
                meshByteSize += tempBuffer.length();
            }
            // Calculate vertex normals byte size.
            if (mesh.hasNormals) {
                for (int i = 0; i < mesh.numVertices; i++) {
                    tempBuffer.setLength(0);
                    vertexNormalToString(mesh, tempBuffer, i);
                    meshByteSize += tempBuffer.length();
                }
            }
            // Calculate texture coordinate byte size.
            if (mesh.hasTexCoords) {
                for (int i = 0; i < mesh.numVertices; i++) {
                    tempBuffer.setLength(0);
                    texCoordsToString(mesh, tempBuffer, i);
                    meshByteSize += tempBuffer.length();
                }
            }
            // Calculate faces byte size.
            for (int i = 0; i < mesh.numFaces; i++) {
                tempBuffer.setLength(0);
                faceToString(mesh, tempBuffer, i);
                meshByteSize += tempBuffer.length();
            }
        }
        return meshByteSize;
    }
}
