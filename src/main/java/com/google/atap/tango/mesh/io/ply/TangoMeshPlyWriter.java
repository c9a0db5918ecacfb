package com.google.atap.tango.mesh.io.ply;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.atap.tango.mesh.TangoMesh;
import com.google.atap.tango.mesh.TangoMeshUtils;
import com.google.atap.tango.mesh.io.TangoMeshFileType;
import com.google.atap.tango.mesh.io.TangoMeshFileWriter;
import com.google.atap.tango.mesh.io.TangoMeshIOProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Writes a mesh to a binary big endian Ply file using a MappedByteBuffer. If the mesh has a
 * texture, it is saved next to the Ply file as a png.
 */
public class TangoMeshPlyWriter implements TangoMeshFileWriter {
    private static final String TAG = TangoMeshPlyWriter.class.getSimpleName();
    /**
     * The listener always gets 100 as the total, whatever size the mesh has.
     */
    private static final int MAX_STEPS = 100;
    // Size of a float in bytes.
    private static final int SIZE_OF_FLOAT = 4;
    // Size of an integer in bytes.
    private static final int SIZE_OF_INT = 4;

    // Listener to be notified about the progress during each save done by this instance.
    private TangoMeshIOProgressListener mListener;
    // The current step out of MAX_STEPS.
    private int mCurrentStep = 0;
    // The update of progress between step will be done on mElementsPerUpdate elements.
    private int mElementsPerUpdate;
    private int mElementsWritten;

    public TangoMeshPlyWriter() {}

    /**
     * Saves the mesh passed to the file indicated by filename while notifying listener of the
     * progress of the save.
     */
    @Override
    public void writeMesh(TangoMesh mesh, String filename, TangoMeshIOProgressListener listener)
            throws IOException {
        mListener = listener;
        saveMeshToFile(filename, mesh);
    }

    /**
     * Report a certain number of updates were completed as part of the saving operation.
     * These steps will be broken up into MAX_STEPS steps so that the listener can be updated with
     * only 100 states.
     */
    private void reportProgress() {
        if (mListener == null) {
            return;
        }

        // Progress is sent on the first element and then every mElementsPerUpdate elements; the
        // count uses the same units as calculateElementsPerUpdate, so at most MAX_STEPS updates
        // are made.
        if (mElementsWritten % mElementsPerUpdate == 0) {
            mCurrentStep++;
            mListener.onProgress(mCurrentStep, MAX_STEPS);
        }
        mElementsWritten++;
    }

    private void saveMeshToFile(String filename, TangoMesh mesh)
            throws IOException {
        File file = new File(filename);

        // If the file already exists, delete it.
        if (file.exists()) {
            // The old file is removed first so that a longer earlier file does not leave extra
            // bytes past the mapped region.
            file.delete();
        }

        // This calculates the number of elements that can be saved before making a progress
        // update. This is done to minimize the number of listener updates to MAX_STEPS.
        mElementsPerUpdate = calculateElementsPerUpdate(mesh);
        mElementsWritten = 0;
        mCurrentStep = 0;

        RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
        FileChannel fileChannel = randomFile.getChannel();

        try {
            // This splits the filename in many chunks ending with the actual filename of the file.
            String[] textureChunks = filename.split(File.separator);
            // The name is taken after the last separator and loses its ply extension, so
            // "dir/room.ply" gives the texture name "room" and the header points to "room.png".
            String textureFile = textureChunks[textureChunks.length - 1];

            // Remove the ply extension (file type 1) from the texture file name, so it can be
            // added for the texture name.
            textureFile = textureFile.substring(0,
                    textureFile.length() - TangoMeshFileType.getFileExtension(1).length());

            // Generate the header of the ply file based on the mesh we want to save.
            String header = buildHeader(mesh, textureFile);

            // First write the header to the ply file.
            randomFile.write(header.getBytes());

            // The mesh data is written in big endian.
            MappedByteBuffer buffer = fileChannel.map(FileChannel.MapMode.READ_WRITE,
                    header.getBytes().length,
                    (int) calculateMeshFileSizeInBytesWithoutHeader(mesh));
            // The order must match "binary_big_endian" in the header and the big endian reads in
            // TangoMeshPlyReader.
            buffer.order(ByteOrder.BIG_ENDIAN);

            Log.d(TAG, "Writting " + mesh.numVertices + " vertices");
            for (int i = 0; i < mesh.numVertices; ++i) {
                buffer.putFloat(mesh.vertices.get(3 * i));
                buffer.putFloat(mesh.vertices.get(3 * i + 1));
                buffer.putFloat(mesh.vertices.get(3 * i + 2));

                // Fields go in the same order as the properties in buildHeader, because a ply body
                // is laid out in header order.
                if (mesh.hasColors) {
                    buffer.put(mesh.colors.get(mesh.numColorChannels * i));
                    buffer.put(mesh.colors.get(mesh.numColorChannels * i + 1));
                    buffer.put(mesh.colors.get(mesh.numColorChannels * i + 2));
                    if (mesh.numColorChannels > 3) {
                        buffer.put(mesh.colors.get(mesh.numColorChannels * i + 3));
                    }
                    reportProgress();
                }

                if (mesh.hasNormals) {
                    buffer.putFloat(mesh.normals.get(3 * i));
                    buffer.putFloat(mesh.normals.get(3 * i + 1));
                    buffer.putFloat(mesh.normals.get(3 * i + 2));
                    reportProgress();
                }

                if (mesh.hasTexCoords) {
                    Log.d(TAG, "Adding texture coordinates.");
                    buffer.putFloat(mesh.texCoords.get(2 * i));
                    buffer.putFloat(mesh.texCoords.get(2 * i + 1));
                    reportProgress();
                }
                // Each vertex is one element, and each color, normal and texture block is also
                // counted as one, matching calculateElementsPerUpdate.
                reportProgress();
            }

            reportProgress();

            Log.d(TAG, "Adding " + mesh.numFaces + " faces");
            for (int i = 0; i < mesh.numFaces; ++i) {
                // Every face has 3 indices to vertices so every line has
                // 1: The number of vertices in this face. This will always be 3.
                // 2, 3, 4: The indices for the 3 vertices of this face.
                buffer.put((byte)3);
                // Face indices are written as 4-byte ints to match "property list uchar int
                // vertex_indices".
                buffer.putInt(mesh.faces.get(3 * i));
                buffer.putInt(mesh.faces.get(3 * i + 1));
                buffer.putInt(mesh.faces.get(3 * i + 2));
                reportProgress();
            }
            ((Buffer) buffer).flip();
            reportProgress();

            if (mesh.texture != null && mesh.texture.data.capacity() > 0) {
                Log.d(TAG, "Starting to save texture.");
                FileOutputStream out = null;
                // This assumes a four-character extension such as ".ply"; the texture name used in
                // the header was cut using getFileExtension(1), so both names agree only if that
                // extension has length 4.
                String textureFileName = filename.substring(0, filename.length() - 4) + ".png";
                // Now that all the data was written to the file, actually write the texture as well
                // if available, over the texture of an earlier save.
                if (mesh.texture != null) {
                    Bitmap bmp = Bitmap.createBitmap(mesh.texture.width, mesh.texture.height,
                            Bitmap.Config.ARGB_8888);
                    // The texture data is RGB and must be widened to RGBA to fit an ARGB_8888
                    // bitmap.
                    bmp.copyPixelsFromBuffer(TangoMeshUtils.convertRGBtoRGBA(mesh));
                    try {
                        out = new FileOutputStream(textureFileName);
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        //noinspection ThrowFromFinallyBlock
                        out.close();
                    }
                }
            }
            Log.d(TAG, "Done writing to file.");
        } finally {
            randomFile.close();
            fileChannel.close();
        }
        reportProgress();
    }

    /**
     * Calculates the number of elements that will be saved to the file before reporting progress to
     * the listener. The language has been modified a little to have a dissociation between
     * 'elements' and 'steps' in order to maximize the number of elements saved and therefore the
     * accuracy of the estimate in progress that is given to the listener in terms of steps.
     *
     * @param mesh The mesh to save to a file.
     * @return The number of points/faces/etc per progress update of the listener done with a step.
     */
    private int calculateElementsPerUpdate(TangoMesh mesh) {
        // Start with the number of vertices and faces the mesh has, and the three reports made
        // after the vertices, after the faces and at the end.
        int totalElements = mesh.numVertices + mesh.numFaces + 3;
        // We always have as many normals as vertices.
        if (mesh.hasNormals) {
            totalElements += mesh.numVertices;
        }
        // There is one texture coordinate per vertices if they are available.
        if (mesh.hasTexCoords) {
            totalElements += mesh.numVertices;
        }
        // Same for the colors.
        if (mesh.hasColors) {
            totalElements += mesh.numVertices;
        }

        // Save at least one element per update, rounding up so that no more than MAX_STEPS
        // updates are made.
        return Math.max(1, (totalElements + MAX_STEPS - 1) / MAX_STEPS);
    }

    /**
     * This creates the content of the ply file header based on the type and content of the mesh.
     *
     * @param mesh The mesh used to generate the header.
     * @return The header in string format.
     */
    private String buildHeader(TangoMesh mesh, String texturePrefix) {
        StringBuilder headerBuilder = new StringBuilder();

        // 'ply' means we're using the Ply file format. The 'ply' tag has to be at the beginning of
        // the file.
        headerBuilder.append("ply\n");

        // Binary big endian data, Ply version 1.0.
        headerBuilder.append("format binary_big_endian 1.0\n");

        // Save an entry with the texture file name if a texture was provided.
        if (mesh.texture != null) {
            // The texture line is written whenever a texture object exists, even when its data is
            // empty and no png is saved.
            headerBuilder.append("comment TextureFile " + texturePrefix + ".png\n");
        }

        // The vertex tag is an element followed by property tags that describe the vertices.
        headerBuilder.append("element vertex " + mesh.numVertices + "\n");
        headerBuilder.append("property float x\n");
        headerBuilder.append("property float y\n");
        headerBuilder.append("property float z\n");

        if (mesh.hasColors) {
            headerBuilder.append("property uchar red\n");
            headerBuilder.append("property uchar green\n");
            headerBuilder.append("property uchar blue\n");
            if (mesh.numColorChannels > 3) {
                headerBuilder.append("property uchar alpha\n");
            }
        }

        if (mesh.hasNormals) {
            headerBuilder.append("property float nx\n");
            headerBuilder.append("property float ny\n");
            headerBuilder.append("property float nz\n");
        }

        if (mesh.hasTexCoords) {
            headerBuilder.append("property float texture_u\n");
            headerBuilder.append("property float texture_v\n");
        }

        // Give the number of faces in the mesh and say that they're specified by a list of int
        // indices.
        headerBuilder.append("element face " + mesh.numFaces + "\n");
        headerBuilder.append("property list uchar int vertex_indices\n");

        headerBuilder.append("end_header\n");
        return headerBuilder.toString();
    }

    /**
     * Calculates the number of bytes the ply file data will take after the header.
     */
    private long calculateMeshFileSizeInBytesWithoutHeader(TangoMesh mesh) {
        long totalFileSizeBytes = 0;
        totalFileSizeBytes += mesh.vertices.capacity() * SIZE_OF_FLOAT;
        // Each face takes one count byte plus three 4-byte indices, so 13 bytes; for example, 10
        // faces take 120 + 10 = 130 bytes.
        totalFileSizeBytes += mesh.faces.capacity() * SIZE_OF_INT + mesh.numFaces;

        if (mesh.hasColors) {
            totalFileSizeBytes += mesh.colors.capacity();
        }
        if (mesh.hasNormals) {
            totalFileSizeBytes += mesh.normals.capacity() * SIZE_OF_FLOAT;
        }
        if (mesh.hasTexCoords) {
            totalFileSizeBytes += mesh.texCoords.capacity() * SIZE_OF_FLOAT;
        }
        return totalFileSizeBytes;
    }

    @Override
    public long calculateMeshFileSizeInBytes(TangoMesh mesh) {
        // Only the header's length matters here; a placeholder texture name is used, so the result
        // differs from the real header by the length difference between that placeholder and the
        // real texture name when a texture is present.
        String emptyHeader = buildHeader(mesh, "dummy_texture_name");
        return emptyHeader.getBytes().length +
                calculateMeshFileSizeInBytesWithoutHeader(mesh);
    }
}
