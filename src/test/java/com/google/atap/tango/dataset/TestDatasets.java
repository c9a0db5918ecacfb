/*
 * Writes a dataset folder, named by UUID, under a base directory and puts in it a metadata
 * properties file whose file name and keys come from ShadowTangoDataset.
 */
package com.google.atap.tango.dataset;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import shadows.tango.ShadowTangoDataset;

/** Lays out recorded datasets as the device's dataset store keeps them. */
public final class TestDatasets {
    private TestDatasets() {}

    /**
     * The timestamp is in nanoseconds and the recording mode is the store's integer code. The
     * folder is returned so callers can add files such as clouds or a trajectory.
     */
    public static File create(File baseDirectory, String uuid, int recordingMode, long timestampNs,
            String notes) throws IOException {
        File folder = new File(baseDirectory, uuid);
        folder.mkdirs();
        Properties metadata = new Properties();
        metadata.setProperty(ShadowTangoDataset.RECORDING_MODE, String.valueOf(recordingMode));
        metadata.setProperty(ShadowTangoDataset.TIMESTAMP, String.valueOf(timestampNs));
        metadata.setProperty(ShadowTangoDataset.NOTES, notes);
        try (OutputStream out = new FileOutputStream(new File(folder, ShadowTangoDataset.METADATA_FILE))) {
            metadata.store(out, null);
        }
        return folder;
    }
}
