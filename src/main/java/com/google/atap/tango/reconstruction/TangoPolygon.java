package com.google.atap.tango.reconstruction;

import java.util.List;

/**
 * An outline of a floorplan, filled by native code: its 2D vertices (x, y) and whether it is
 * closed.
 */
public class TangoPolygon {
    /**
     * Each entry is one vertex, {x, y}.
     */
    public List<float[]> vertices2d;
    /**
     * When true, the last vertex joins the first.
     */
    public boolean isClosed;
}
