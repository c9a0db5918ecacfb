/*
 * Stand-in for the capture device's native dataset library (tango_java_dataset_api), which can't
 * be had here: a Robolectric shadow of TangoDatasetAPI over the folders that ShadowTangoDataset
 * describes.
 */
package shadows.tango;

import com.google.atap.tango.dataset.TangoDatasetAPI;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TangoDatasetAPI.class)
public class ShadowTangoDatasetAPI {

    /** The names of the dataset folders in the base directory, joined with ';'. */
    @Implementation
    protected static int nativeGetDatasetsList(String baseDirectory, String[] uuidListStringOut) {
        File[] folders = new File(baseDirectory).listFiles(File::isDirectory);
        if (folders == null) {
            return ShadowTangoDataset.NOT_FOUND;
        }
        Arrays.sort(folders);
        StringBuilder list = new StringBuilder();
        for (File folder : folders) {
            list.append(list.length() > 0 ? ";" : "").append(folder.getName());
        }
        uuidListStringOut[0] = list.toString();
        return ShadowTangoDataset.SUCCESS;
    }

    /** Removes the dataset's folder with all that it holds. */
    @Implementation
    protected static int nativeDeleteDataset(String baseDirectory, String uuid) {
        File folder = ShadowTangoDataset.datasetFolder(baseDirectory, uuid);
        if (folder == null) {
            return ShadowTangoDataset.NOT_FOUND;
        }
        try (Stream<Path> walk = Files.walk(folder.toPath())) {
            for (Path path : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(path);
            }
            return ShadowTangoDataset.SUCCESS;
        } catch (IOException e) {
            return ShadowTangoDataset.ERROR;
        }
    }
}
