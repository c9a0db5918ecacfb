package com.google.atap.tango.mesh.io;

/**
 * Converts a color channel between a float 0..1 and an unsigned byte 0..255.
 */
public class TangoMeshFileByteUtils {
    /**
     * Rounds to the nearest step: 0.5 gives 128, stored as byte -128.
     */
    public static byte convertFloatColorToUByte(float color) {
        return (byte) Math.round(color * 255f);
    }

    /**
     * The mask reads the byte unsigned, so -1 gives 1.0, not a negative value.
     */
    public static float convertUByteToFloat(byte color) {
        return (color & 0xFF) / 255f;
    }
}
