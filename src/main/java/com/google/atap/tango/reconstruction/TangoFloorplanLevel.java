package com.google.atap.tango.reconstruction;

/**
 * A level of a floorplan, filled by native code: its lower and upper height.
 */
public class TangoFloorplanLevel {
    /**
     * Heights along z; nothing here checks that minZ <= maxZ.
     */
    public float minZ;
    public float maxZ;
}
