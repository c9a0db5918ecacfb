package com.google.atap.tango.dataset;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.atap.tango.dataset.exceptions.TangoDatasetException;

import java.io.File;

/**
 * This class allows access to data associated with a Tango dataset.
 * The dataset is identified by an UUID.
 */
public class TangoDataset implements Parcelable {
    private static final String TANGO_CORE_BASE_DIRECTORY = "/data/data/com.google.tango/files/datasets/";

    private final String mBaseDirectory;
    private final String mUuid;
    private String mDatasetPath;
    /**
     * A value of -1 means the timestamp has not been fetched; getTimestamp only calls native code
     * while it is -1.
     */
    private long mTimestamp = -1;
    private RecordingMode mRecordingMode = RecordingMode.UNKNOWN;
    private String mNotes;

    static {
        System.loadLibrary("tango_java_dataset_api");
    }

    /**
     * The recording mode of a dataset can take either of these values.
     */
    public enum RecordingMode {
        /**
         * UNKNOWN is also the "not yet fetched" marker, so getRecordingMode asks the native side
         * again whenever the cached mode is UNKNOWN.
         */
        UNKNOWN(-1, "Unknown"), // Special value that does not correspond to a mode
        MOTION_TRACKING(0, "Motion Tracking"),
        SCENE_RECONSTRUCTION(1, "Scene Reconstruction"),
        MOTION_TRACKING_AND_FISHEYE(2, "Motion Tracking and Fisheye"),
        ALL(3, "Motion Tracking, Scene Reconstruction and Fisheye");

        private final int mOrdinal;
        private final String mName;

        RecordingMode(int ordinal, String name) {
            mOrdinal = ordinal;
            mName = name;
        }

        /**
         * Gets the ordinal of the enum element.
         * @return the ordinal.
         */
        public int getOrdinal() {
            return mOrdinal;
        }

        /**
         * Gets the name of the enum element.
         * @return the name.
         */
        public String getName() {
            return mName;
        }

        /**
         * Gets a RecordingMode from an integer used by the JNI code.
         * @param ordinal the ordinal of the recording mode
         * @return the recording mode, or UNKNOWN if no mode matches
         */
        public static RecordingMode getByOrdinal(int ordinal) {
            // Values outside -1..3 map to UNKNOWN rather than throwing.
            for (RecordingMode recordingMode : RecordingMode.values()) {
                if (recordingMode.getOrdinal() == ordinal) {
                    return recordingMode;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Export format for exporting the dataset.
     */
    public enum ExportFormat {
        COMPRESSED,
        UNCOMPRESSED,
    }

    /**
     * Callback interface for export operations.
     */
    public interface Callback {
        /**
         * Method called to report the progress of the export operation.
         * @param progress progress value
         */
        void onExportProgress(int progress);
    }

    /**
     * Public directory used for exporting TangoDatasets.
     */
    public static final String TANGO_DEFAULT_EXPORT_DIRECTORY =
            new File(Environment.getExternalStorageDirectory(), "Tango/datasets/")
                    .getAbsolutePath();

    /**
     * TangoDataset constructor.
     * @param uuid Dataset UUID
     */
    public TangoDataset(String uuid) {
        // Datasets built this way read from the Tango core data directory.
        this(TANGO_CORE_BASE_DIRECTORY, uuid);
    }

    /**
     * TangoDataset constructor.
     * @param baseDirectory The base directory to look for the datasets.
     * @param uuid The UUID of the requested dataset
     */
    public TangoDataset(String baseDirectory, String uuid) {
        mBaseDirectory = baseDirectory;
        mUuid = uuid;
        // The timestamp starts at -1 so that getTimestamp fetches it from native code on first
        // use.
        mTimestamp = -1;
    }

    //----------------------------------------------------------------------------------------------
    // Parcelable interface methods
    //----------------------------------------------------------------------------------------------

    /**
     * Implementation of the Parcelable Creator interface.
     * We use it to create TangoDatasets objects from a Parcel (using {@link #createFromParcel}).
     */
    public static final Creator<TangoDataset> CREATOR = new Creator<TangoDataset>() {
        @Override
        public TangoDataset createFromParcel(Parcel in) {
            return new TangoDataset(in);
        }

        @Override
        public TangoDataset[] newArray(int size) {
            return new TangoDataset[size];
        }
    };

    /**
     * TangoDataset constructor, used by the CREATOR.
     * @param in Parcel
     */
    protected TangoDataset(Parcel in) {
        mBaseDirectory = in.readString();
        mUuid = in.readString();
        mNotes = in.readString();
        mDatasetPath = in.readString();
        mTimestamp = in.readLong();
        // The parcel must be read in exactly the order writeToParcel writes it: base directory,
        // UUID, notes, path, timestamp, recording mode.
        mRecordingMode = RecordingMode.getByOrdinal(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this field order must be mirrored in the Parcel constructor, or fields
        // will be read into the wrong members.
        dest.writeString(mBaseDirectory);
        dest.writeString(mUuid);
        dest.writeString(mNotes);
        dest.writeString(mDatasetPath);
        dest.writeLong(mTimestamp);
        // The mode travels as its JNI ordinal, not the Java enum ordinal, so UNKNOWN is written as
        // -1 and read back through getByOrdinal.
        dest.writeInt(mRecordingMode.getOrdinal());
    }

    /**
     * Gets the base directory where the dataset is located.
     * @return base Directory
     */
    public String getBaseDirectory() {
        return mBaseDirectory;
    }

    /**
     * Gets the UUID of the Dataset.
     * @return UUID
     */
    public String getUUID() {
        return mUuid;
    }

    /**
     * Gets the path of the dataset based on the UUID and the base directory.
     * @return path containing the dataset.
     * @throws TangoDatasetException
     */
    public String getDatasetPath() throws TangoDatasetException {
        // The path is fetched from native code once and cached; a failed call throws before the
        // cache is set, so the next call retries.
        if (mDatasetPath == null) {
            String[] datasetPathArray = new String[1];
            TangoDatasetAPI.throwExceptionIfNeeded(
                    nativeGetDatasetPath(mBaseDirectory, mUuid, datasetPathArray));
            mDatasetPath = datasetPathArray[0];
        }

        return mDatasetPath;
    }

    /**
     * Gets the {@link RecordingMode} associated with the dataset.
     * @return RecordingMode of the dataset
     * @throws TangoDatasetException
     */
    public RecordingMode getRecordingMode() throws TangoDatasetException {
        // A dataset whose stored mode really is UNKNOWN is queried again on every call, since
        // UNKNOWN cannot be told apart from "not cached".
        if (mRecordingMode == null || mRecordingMode == RecordingMode.UNKNOWN) {
            int[] recordingModeArray = new int[1];
            TangoDatasetAPI
                    .throwExceptionIfNeeded(
                            nativeGetRecordingMode(mBaseDirectory, mUuid, recordingModeArray));
            mRecordingMode = RecordingMode.getByOrdinal(recordingModeArray[0]);
        }

        return mRecordingMode;
    }

    /**
     * Gets the timestamp of when the dataset was recorded.
     * @return timestamp of the recording
     * @throws TangoDatasetException
     */
    public long getTimestamp() throws TangoDatasetException {
        // If the scaled native timestamp is itself -1, it is fetched again on the next call.
        if (mTimestamp == -1) {
            long[] timestampArray = new long[1];
            TangoDatasetAPI
                    .throwExceptionIfNeeded(
                            nativeGetTimestamp(mBaseDirectory, mUuid, timestampArray));
            // Scale down the native timestamp.
            mTimestamp = timestampArray[0] / 1000000;
        }

        return mTimestamp;
    }

    /**
     * Gets the notes for this dataset.
     * @return notes stored with this dataset
     * @throws TangoDatasetException
     */
    public String getNotes() throws TangoDatasetException {
        // A null result from native code leaves the cache empty, so every later call goes back to
        // native code.
        if (mNotes == null) {
            String[] notesArray = new String[1];
            TangoDatasetAPI
                    .throwExceptionIfNeeded(nativeGetNotes(mBaseDirectory, mUuid, notesArray));
            mNotes = notesArray[0];
        }

        return mNotes;
    }

    /**
     * Sets the notes for this dataset.
     * @param notes string to use for user notes
     * @throws TangoDatasetException
     */
    public void setNotes(String notes) throws TangoDatasetException {
        // The cache is cleared before the native write, so the next getNotes reads back what was
        // stored; if the write throws, the old notes are still dropped.
        mNotes = null;
        TangoDatasetAPI.throwExceptionIfNeeded(nativeSetNotes(mBaseDirectory, mUuid, notes));
    }

    /**
     * Compares datasets by base directory and UUID.
     * @param o object to compare
     * @return true if the objects are the same dataset
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TangoDataset dataset = (TangoDataset) o;

        // Only base directory and UUID count for identity; notes, path, timestamp and mode are
        // cached data. Both fields must be non-null or this throws.
        return mBaseDirectory.equals(dataset.mBaseDirectory) && mUuid.equals(dataset.mUuid);
    }

    /**
     * Hash code by base directory and UUID.
     * @return hash code for the Tango dataset.
     */
    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal datasets hash alike.
        int hash = mBaseDirectory.hashCode();
        hash = 31 * hash + mUuid.hashCode();
        return hash;
    }

    /**
     * Performs the export operation.
     * @param format Compressed or Uncompressed format.
     * @param callback Callback for export progress updates.
     */
    public void export(ExportFormat format, Callback callback) throws TangoDatasetException {
        // The export folder is named after the last path element of the dataset path, e.g.
        // ".../datasets/abc" exports into TANGO_DEFAULT_EXPORT_DIRECTORY/abc.
        File exportDatasetDirectory = new File(getDatasetPath());
        File exportDirectory =
                new File(TangoDataset.TANGO_DEFAULT_EXPORT_DIRECTORY,
                        exportDatasetDirectory.getName());

        // Creates the directory if it doesn't exist.
        exportDirectory.mkdirs();

        // A null format throws NullPointerException here, after the export directory has already
        // been created.
        switch (format) {
            case COMPRESSED:
                TangoDatasetAPI.throwExceptionIfNeeded(
                        nativeExportDataset(mBaseDirectory, mUuid, true /* compressed */,
                                exportDirectory.getAbsolutePath(), callback));
                break;
            case UNCOMPRESSED:
                TangoDatasetAPI.throwExceptionIfNeeded(
                        nativeExportDataset(mBaseDirectory, mUuid, false /* compressed */,
                                exportDirectory.getAbsolutePath(), callback));
                break;
            default:
                // Unknown format. Do nothing.
        }
    }

    //----------------------------------------------------------------------------------------------
    // NDK implementations
    //----------------------------------------------------------------------------------------------

    private static native int nativeExportDataset(String baseDirectory,
            String uuid,
            boolean useCompression,
            String exportPath,
            Callback callback);

    private static native int nativeGetDatasetPath(String baseDirectory,
            String uuid,
            String[] datasetPathOut);

    private static native int nativeGetRecordingMode(String baseDirectory,
            String uuid,
            int[] recordingModeOut);

    private static native int nativeGetTimestamp(String baseDirectory,
            String uuid,
            long[] timestampOut);

    private static native int nativeGetNotes(String baseDirectory,
            String uuid,
            String[] notesOut);

    private static native int nativeSetNotes(String baseDirectory,
            String uuid,
            String notes);

}
