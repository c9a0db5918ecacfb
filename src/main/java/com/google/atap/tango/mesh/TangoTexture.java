package com.google.atap.tango.mesh;

import java.nio.ByteBuffer;

/**
 * A texture of a mesh: width by height pixels, RGB with 3 bytes a pixel.
 */
public class TangoTexture {
    public int width;
    public int height;
    public ByteBuffer data;  // RGB
}
