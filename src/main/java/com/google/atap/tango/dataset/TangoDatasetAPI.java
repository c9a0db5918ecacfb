package com.google.atap.tango.dataset;

import android.text.TextUtils;

import com.google.atap.tango.dataset.exceptions.TangoDatasetException;
import com.google.atap.tango.dataset.exceptions.TangoDatasetNotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point for accessing dataset information.
 */
public class TangoDatasetAPI {
    private static final String TANGO_CORE_BASE_DIRECTORY = "/data/data/com.google.tango/files/datasets/";

    private static native int nativeGetDatasetsList(String baseDirectory,
            String[] uuidListStringOut);

    private static native int nativeDeleteDataset(String baseDirectory, String uuid);

    static {
        System.loadLibrary("tango_java_dataset_api");
    }

    /**
     * Gets a list of all the recorded datasets in the default base directory.
     *
     * @return List of datasets
     * @throws TangoDatasetException
     */
    public static List<TangoDataset> getDatasetsList() throws TangoDatasetException {
        return getDatasetsList(TANGO_CORE_BASE_DIRECTORY);
    }

    /**
     * Gets a list of all the recorded datasets in a base directory.
     *
     * @param baseDirectory The base directory to look for the datasets.
     * @return List of datasets
     * @throws TangoDatasetException
     */
    public static List<TangoDataset> getDatasetsList(String baseDirectory)
            throws TangoDatasetException {
        // A null directory is reported as "not found" rather than passed to native code.
        if (baseDirectory == null) {
            throw new TangoDatasetNotFoundException();
        }

        List<TangoDataset> datasetList = new ArrayList<TangoDataset>();
        String datasetUuidListString[] = new String[1];

        throwExceptionIfNeeded(nativeGetDatasetsList(baseDirectory, datasetUuidListString));

        // The native side returns the UUIDs as a single ';'-separated string.
        String uuidString = datasetUuidListString[0];
        // An empty or null list string yields an empty list instead of one dataset with an empty
        // UUID.
        if (!TextUtils.isEmpty(uuidString)) {
            // split drops trailing empty strings, so a trailing ';' adds no dataset, but "a;;b"
            // still adds one with an empty UUID.
            String[] uuidList = uuidString.split(";");
            for (String uuid : uuidList) {
                datasetList.add(new TangoDataset(baseDirectory, uuid));
            }
        }

        return datasetList;
    }

    /**
     * Deletes the input Tango dataset.
     * @param dataset Tango dataset to be deleted
     * @throws TangoDatasetException
     */
    public static void deleteDataset(TangoDataset dataset) throws TangoDatasetException {
        // A null dataset is reported as "not found" instead of a NullPointerException.
        if (dataset == null) {
            throw new TangoDatasetNotFoundException();
        }

        throwExceptionIfNeeded(nativeDeleteDataset(dataset.getBaseDirectory(), dataset.getUUID()));
    }

    /**
     * Throws an exception if the status code is an error.
     * @param errorCode status code
     * @throws TangoDatasetException
     */
    static void throwExceptionIfNeeded(int errorCode) throws TangoDatasetException {
        // Zero and positive codes are success; -1 means not found; every other negative code is a
        // generic failure.
        if (errorCode < 0) {
            if (errorCode == -1) {
                throw new TangoDatasetNotFoundException();
            } else {
                throw new TangoDatasetException();
            }
        }
    }
}
