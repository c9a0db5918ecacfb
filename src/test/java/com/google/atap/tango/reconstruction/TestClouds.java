/*
 * Builds the point clouds and poses that the reconstruction tests feed in, and copies returned
 * index arrays into lists of Integer so that expected block indices compare by value with
 * assertEquals.
 */
package com.google.atap.tango.reconstruction;

import com.google.atap.tangoservice.TangoPointCloudData;
import com.google.atap.tangoservice.TangoPoseData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** Builds point clouds and poses for the tests. */
final class TestClouds {
    private TestClouds() {}

    /** A cloud of the given x, y, z points, each with confidence 1. */
    static TangoPointCloudData cloud(double timestamp, float... xyz) {
        TangoPointCloudData cloud = new TangoPointCloudData();
        cloud.timestamp = timestamp;
        // The integer division drops any trailing one or two floats that do not make a whole
        // point.
        cloud.numPoints = xyz.length / 3;
        // Each point takes 16 bytes, four floats: x, y, z and a confidence, in native byte order.
        cloud.points = ByteBuffer.allocateDirect(16 * cloud.numPoints).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        for (int i = 0; i < cloud.numPoints; i++) {
            cloud.points.put(xyz[3 * i]).put(xyz[3 * i + 1]).put(xyz[3 * i + 2]).put(1f);
        }
        // Rewinds after the relative puts, so relative reads start at the first point.
        cloud.points.position(0);
        return cloud;
    }

    static TangoPoseData pose(double tx, double ty, double tz, double qx, double qy, double qz, double qw) {
        TangoPoseData pose = new TangoPoseData();
        pose.translation = new double[] {tx, ty, tz};
        pose.rotation = new double[] {qx, qy, qz, qw};
        return pose;
    }

    /** A quarter turn about z, then up 2 metres: (x, y, z) goes to (-y, x, z + 2). */
    static TangoPoseData quarterTurnUp2() {
        // sqrt(0.5) for both qz and qw is a turn of 90 degrees about z: half the angle is 45
        // degrees, whose sine and cosine are both sqrt(0.5).
        return pose(0, 0, 2, 0, 0, Math.sqrt(0.5), Math.sqrt(0.5));
    }

    /**
     * int[] compares by identity, so each index is copied into a List that compares by value.
     */
    static List<List<Integer>> asLists(List<int[]> indices) {
        List<List<Integer>> lists = new ArrayList<>();
        for (int[] index : indices) {
            List<Integer> list = new ArrayList<>();
            for (int value : index) {
                list.add(value);
            }
            lists.add(list);
        }
        return lists;
    }

    static List<Integer> list(int... values) {
        List<Integer> list = new ArrayList<>();
        for (int value : values) {
            list.add(value);
        }
        return list;
    }
}
