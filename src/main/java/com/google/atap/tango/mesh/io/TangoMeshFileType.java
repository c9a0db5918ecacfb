package com.google.atap.tango.mesh.io;

/**
 * The mesh file formats: 0 is Wavefront OBJ, 1 is PLY.
 */
public class TangoMeshFileType {
    /**
     * The order must match the type numbers.
     */
    private static final String[] EXTENSIONS = {".obj", ".ply"};

    /**
     * @param fileType 0 for OBJ, 1 for PLY
     * @return the file extension, with its dot
     */
    public static String getFileExtension(int fileType) {
        return EXTENSIONS[fileType];
    }
}
