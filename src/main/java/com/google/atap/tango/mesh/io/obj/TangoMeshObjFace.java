package com.google.atap.tango.mesh.io.obj;

/**
 * The zero-based vertex, texture coordinate and normal indices of a triangle face in an OBJ file.
 */
class TangoMeshObjFace {
    /**
     * Each array holds three indices, one per corner.
     */
    int[] vertices;
    int[] texCoords;
    int[] normals;

    /**
     * Stores the caller's array, so later changes to it show here.
     */
    void setVertices(int[] vertices) {
        this.vertices = vertices;
    }

    void setTexCoords(int[] texCoords) {
        this.texCoords = texCoords;
    }

    void setNormals(int[] normals) {
        this.normals = normals;
    }
}
