/*
 * Tests the dataset API on folders that TestDatasets lays out in a temporary directory: listing
 * and deleting, reading metadata and saving notes, exporting as files or as a zip with progress,
 * parcelling, and not-found errors. setUp builds the same two datasets before each test. A
 * TangoDataset is made from a base path and a UUID, and the last test shows that it reads its
 * folder only when a getter or setter is called.
 */
package com.google.atap.tango.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.atap.tango.dataset.exceptions.TangoDatasetNotFoundException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatasetTest {
    private static final String UUID_A = "0a1b2c3d-0000-4000-8000-00000000000a";
    private static final String UUID_B = "0a1b2c3d-0000-4000-8000-00000000000b";

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private String base;

    @Before
    public void setUp() throws Exception {
        File datasets = folder.newFolder("datasets");
        base = datasets.getPath();
        // Mode 1 with 1_500_000_000 ns, which readsFieldsAndSetsNotes expects back as
        // SCENE_RECONSTRUCTION and 1500, a division by one million.
        TestDatasets.create(datasets, UUID_A, 1, 1_500_000_000L, "kitchen");
        // Mode 3 with 2_000_000 ns, read back in parcelKeepsFields as ALL and 2.
        TestDatasets.create(datasets, UUID_B, 3, 2_000_000L, "hall");
    }

    @Test
    public void listsAndDeletesDatasets() throws Exception {
        // A base directory that exists but is empty gives an empty list, while a missing one
        // throws, as the last test shows.
        assertTrue(TangoDatasetAPI.getDatasetsList(folder.newFolder("empty").getPath()).isEmpty());

        List<TangoDataset> datasets = TangoDatasetAPI.getDatasetsList(base);
        assertEquals(2, datasets.size());
        // The list is expected in the order A then B; the two UUIDs differ only in their last
        // character.
        assertEquals(UUID_A, datasets.get(0).getUUID());
        assertEquals(UUID_B, datasets.get(1).getUUID());

        // Deleting removes the whole UUID folder, so a fresh listing finds only B.
        TangoDatasetAPI.deleteDataset(datasets.get(0));
        assertFalse(new File(base, UUID_A).exists());
        assertEquals(1, TangoDatasetAPI.getDatasetsList(base).size());
    }

    @Test
    public void readsFieldsAndSetsNotes() {
        TangoDataset dataset = new TangoDataset(base, UUID_A);
        assertEquals(new File(base, UUID_A).getAbsolutePath(), dataset.getDatasetPath());
        assertEquals(TangoDataset.RecordingMode.SCENE_RECONSTRUCTION, dataset.getRecordingMode());
        assertEquals(1500, dataset.getTimestamp());
        assertEquals("kitchen", dataset.getNotes());

        dataset.setNotes("kitchen, second pass");
        assertEquals("kitchen, second pass", dataset.getNotes());
        // A new instance over the same folder sees the new notes, so setNotes writes them to the
        // stored metadata and not only to this object.
        assertEquals("kitchen, second pass", new TangoDataset(base, UUID_A).getNotes());
    }

    @Test
    public void exportsCompressedAndUncompressedWithProgress() throws Exception {
        // An extra three-byte file, so the export has one data file besides metadata.txt.
        Files.write(new File(base, UUID_A + "/cloud_0.bin").toPath(), new byte[] {1, 2, 3});
        TangoDataset dataset = new TangoDataset(base, UUID_A);
        // The uncompressed export copies the dataset into a UUID folder under the default export
        // directory, and the zip is written into that same folder.
        File exported = new File(TangoDataset.TANGO_DEFAULT_EXPORT_DIRECTORY, UUID_A);

        List<Integer> progress = new ArrayList<>();
        dataset.export(TangoDataset.ExportFormat.UNCOMPRESSED, progress::add);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertEquals(3, new File(exported, "cloud_0.bin").length());
        assertTrue(new File(exported, "metadata.txt").exists());

        progress.clear();
        dataset.export(TangoDataset.ExportFormat.COMPRESSED, progress::add);
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        try (ZipFile zip = new ZipFile(new File(exported, UUID_A + ".zip"))) {
            assertEquals(3, zip.getEntry("cloud_0.bin").getSize());
            // Two entries, cloud_0.bin and metadata.txt, and the data file is found by its bare
            // name.
            assertEquals(2, zip.size());
        }
    }

    @Test
    public void parcelKeepsFields() {
        TangoDataset dataset = new TangoDataset(base, UUID_B);
        // Each getter is called so that every field is read from metadata.txt before parcelling,
        // while the file still exists.
        dataset.getDatasetPath();
        dataset.getRecordingMode();
        dataset.getTimestamp();
        dataset.getNotes();
        Parcel parcel = Parcel.obtain();
        dataset.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TangoDataset copy = TangoDataset.CREATOR.createFromParcel(parcel);
        new File(base, UUID_B + "/metadata.txt").delete();  // the copy reads nothing from the store
        assertEquals(dataset, copy);
        assertEquals(dataset.getDatasetPath(), copy.getDatasetPath());
        // Mode 3 and 2_000_000 ns from setUp come back as ALL and 2 from the parcel alone.
        assertEquals(TangoDataset.RecordingMode.ALL, copy.getRecordingMode());
        assertEquals(2, copy.getTimestamp());
        assertEquals("hall", copy.getNotes());
    }

    @Test
    public void missingDatasetsAndDirectoriesAreNotFound() {
        // Building a dataset over a missing folder does not throw; the first getter or setNotes
        // does.
        assertThrows(TangoDatasetNotFoundException.class,
                () -> new TangoDataset(base, "no-such-dataset").getDatasetPath());
        assertThrows(TangoDatasetNotFoundException.class,
                () -> new TangoDataset(base, "no-such-dataset").setNotes("x"));
        assertThrows(TangoDatasetNotFoundException.class,
                () -> TangoDatasetAPI.getDatasetsList(new File(base, "missing").getPath()));
        // A null base path or a null dataset is reported as not found.
        assertThrows(TangoDatasetNotFoundException.class, () -> TangoDatasetAPI.getDatasetsList(null));
        assertThrows(TangoDatasetNotFoundException.class, () -> TangoDatasetAPI.deleteDataset(null));
    }
}
