/*
 * Stand-in for the capture device's native dataset library (tango_java_dataset_api), which can't
 * be had here: a Robolectric shadow of TangoDataset that keeps datasets in folders. A dataset is
 * the folder <baseDirectory>/<uuid>; its recording mode, timestamp (nanoseconds) and notes are
 * kept in the plain-text properties file metadata.txt in that folder.
 */
package shadows.tango;

import com.google.atap.tango.dataset.TangoDataset;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each call first resolves the dataset folder and gives NOT_FOUND for an empty uuid or a missing
 * folder, and ERROR for an I/O failure. Metadata is read with java.util.Properties, and a missing
 * metadata.txt or key reads as null, which the mode and timestamp getters turn into -1 and 0.
 * nativeSetNotes rewrites the whole file, and a null note removes the key. Export progress uses
 * integer division by file, so three files report 33, 66 and 100, and an empty dataset reports
 * only 100.
 */
@Implements(TangoDataset.class)
public class ShadowTangoDataset {
    static final int SUCCESS = 0;
    static final int NOT_FOUND = -1;
    static final int ERROR = -2;

    public static final String METADATA_FILE = "metadata.txt";
    public static final String RECORDING_MODE = "recording_mode";
    public static final String TIMESTAMP = "timestamp";
    public static final String NOTES = "notes";

    /** The dataset's folder, or null if there is no such dataset. */
    static File datasetFolder(String baseDirectory, String uuid) {
        File folder = new File(baseDirectory, uuid);
        return uuid.isEmpty() || !folder.isDirectory() ? null : folder;
    }

    private static Properties readMetadata(File folder) throws IOException {
        Properties metadata = new Properties();
        File file = new File(folder, METADATA_FILE);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                metadata.load(in);
            }
        }
        return metadata;
    }

    /** Reads one metadata value into out[0]; returns the status. */
    private static int readValue(String baseDirectory, String uuid, String key, String[] out) {
        File folder = datasetFolder(baseDirectory, uuid);
        if (folder == null) {
            return NOT_FOUND;
        }
        try {
            out[0] = readMetadata(folder).getProperty(key);
            return SUCCESS;
        } catch (IOException e) {
            return ERROR;
        }
    }

    @Implementation
    protected static int nativeGetDatasetPath(String baseDirectory, String uuid, String[] datasetPathOut) {
        File folder = datasetFolder(baseDirectory, uuid);
        if (folder == null) {
            return NOT_FOUND;
        }
        datasetPathOut[0] = folder.getAbsolutePath();
        return SUCCESS;
    }

    @Implementation
    protected static int nativeGetRecordingMode(String baseDirectory, String uuid, int[] recordingModeOut) {
        String[] value = new String[1];
        int status = readValue(baseDirectory, uuid, RECORDING_MODE, value);
        if (status == SUCCESS) {
            recordingModeOut[0] = value[0] == null ? -1 : Integer.parseInt(value[0].trim());
        }
        return status;
    }

    @Implementation
    protected static int nativeGetTimestamp(String baseDirectory, String uuid, long[] timestampOut) {
        String[] value = new String[1];
        int status = readValue(baseDirectory, uuid, TIMESTAMP, value);
        if (status == SUCCESS) {
            timestampOut[0] = value[0] == null ? 0 : Long.parseLong(value[0].trim());
        }
        return status;
    }

    @Implementation
    protected static int nativeGetNotes(String baseDirectory, String uuid, String[] notesOut) {
        return readValue(baseDirectory, uuid, NOTES, notesOut);
    }

    @Implementation
    protected static int nativeSetNotes(String baseDirectory, String uuid, String notes) {
        File folder = datasetFolder(baseDirectory, uuid);
        if (folder == null) {
            return NOT_FOUND;
        }
        try {
            Properties metadata = readMetadata(folder);
            if (notes == null) {
                metadata.remove(NOTES);
            } else {
                metadata.setProperty(NOTES, notes);
            }
            try (OutputStream out = new FileOutputStream(new File(folder, METADATA_FILE))) {
                metadata.store(out, null);
            }
            return SUCCESS;
        } catch (IOException e) {
            return ERROR;
        }
    }

    /**
     * Exports the dataset's files into exportPath: as they are, or as one zip archive named after
     * the dataset. Progress goes from 0 to 100, by file.
     */
    @Implementation
    protected static int nativeExportDataset(String baseDirectory, String uuid, boolean useCompression,
            String exportPath, TangoDataset.Callback callback) {
        File folder = datasetFolder(baseDirectory, uuid);
        if (folder == null) {
            return NOT_FOUND;
        }
        Path source = folder.toPath();
        Path target = new File(exportPath).toPath();
        try (Stream<Path> walk = Files.walk(source)) {
            List<Path> files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
            Files.createDirectories(target);
            ZipOutputStream zip = useCompression ? new ZipOutputStream(
                    Files.newOutputStream(target.resolve(uuid + ".zip"))) : null;
            try {
                for (int i = 0; i < files.size(); i++) {
                    Path relative = source.relativize(files.get(i));
                    if (zip != null) {
                        zip.putNextEntry(new ZipEntry(relative.toString().replace(File.separatorChar, '/')));
                        Files.copy(files.get(i), zip);
                        zip.closeEntry();
                    } else {
                        Files.createDirectories(target.resolve(relative).getParent());
                        Files.copy(files.get(i), target.resolve(relative),
                                StandardCopyOption.REPLACE_EXISTING);
                    }
                    if (callback != null) {
                        callback.onExportProgress(100 * (i + 1) / files.size());
                    }
                }
            } finally {
                if (zip != null) {
                    zip.close();
                }
            }
            if (callback != null && files.isEmpty()) {
                callback.onExportProgress(100);
            }
            return SUCCESS;
        } catch (IOException e) {
            return ERROR;
        }
    }
}
