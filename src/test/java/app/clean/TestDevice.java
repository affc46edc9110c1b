/*
 * Robolectric helpers that stand in for the storage, package-size and memory parts of a device.
 * Tests call addWritableVolume first, create their files under the returned root and install their
 * packages. Only after that do they call answerPackageSizes, which records the caches of the
 * packages installed at that moment in the shadow package manager's stats.
 * MemoryReportingActivityManager is a shadow class and applies where a test's configuration names
 * it.
 */
package app.clean;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.ColorDrawable;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The device's part under Robolectric: the shared storage as a writable volume (its public folders such
 * as DCIM inside it), package sizes measured from each installed package's own folders, and the running
 * processes' memory.
 */
public class TestDevice {

    /**
     * Robolectric's ActivityManager answers no memory report; this one reports 2048 kB per process, and
     * a killed package's processes stop running.
     */
    @Implements(ActivityManager.class)
    public static class MemoryReportingActivityManager extends ShadowActivityManager {
        /**
         * Returns one MemoryInfo per pid in the same order, with only dalvikPrivateDirty set; an
         * empty pids array gives an empty result.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPrivateDirty = 2048;
            }
            return infos;
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            super.killBackgroundProcesses(packageName);
            // Keeps every process whose name differs from packageName, so only processes named
            // exactly like the package stop running.
            List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
            for (ActivityManager.RunningAppProcessInfo process : getRunningAppProcesses()) {
                if (!process.processName.equals(packageName)) running.add(process);
            }
            setProcesses(running);
        }
    }

    public static File addWritableVolume(Context context) {
        // The root is Robolectric's external storage directory, created if missing.
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // Public folders resolve under the same root.
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Registered as the primary, emulated and mounted volume so storage queries find it.
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("shared", root, "Shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        return root;
    }

    @SuppressWarnings("unchecked")
    public static void answerPackageSizes(Context context, File volumeRoot) throws Exception {
        PackageManager packageManager = context.getPackageManager();
        // The shadow's own addPackage(info, stats) would reinstall the package without its components.
        Field statsField = ShadowPackageManager.class.getDeclaredField("packageStatsMap");
        statsField.setAccessible(true);
        // get(null) works because the field is static.
        Map<String, PackageStats> statsMap = (Map<String, PackageStats>) statsField.get(null);
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            PackageStats stats = new PackageStats(info.packageName);
            // A package without a data folder, such as one installed with a null dataDir, keeps
            // cacheSize 0.
            if (info.applicationInfo != null && info.applicationInfo.dataDir != null) {
                stats.cacheSize = sizeOf(new File(info.applicationInfo.dataDir, "cache"));
            }
            // A missing folder measures 0, so packages with no external cache get 0.
            stats.externalCacheSize = sizeOf(new File(volumeRoot, "Android/data/" + info.packageName + "/cache"));
            statsMap.put(info.packageName, stats);
            shadowOf(packageManager).setApplicationIcon(info.packageName, new ColorDrawable(0xFF1E88E5));
        }
    }

    /**
     * Sums the file lengths below file recursively; for a missing path isFile is false and
     * listFiles returns null, so the size is 0. Example: a cache folder holding one 3072-byte blob
     * measures 3072.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
