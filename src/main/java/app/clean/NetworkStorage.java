package app.clean;

import com.dorrelix.moring.youime.grety.AceApplication;

import java.io.File;

/**
 * Sizes of the data storage, read through the app's own files folder, which lives on it.
 */
public class NetworkStorage {

    private static File dataFolder() {
        return AceApplication.getContext().getFilesDir();
    }

    public static long getTotalStorageBytes() {
        return dataFolder().getTotalSpace();
    }

    public static long getAvailableStorageBytes() {
        return dataFolder().getUsableSpace();
    }
}
