/*
 * Walks each writable storage volume for files ending in ".apk" and reports one ApkItem per file.
 * For each file, the package manager parses the archive for its label, version, package name and
 * icon. A lookup of that package name then decides whether it is installed. Items go out through
 * ScanTask.addItem as they are found, and notifyFinished is called once after every root has been
 * walked.
 */
package app.clean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApkScanner extends ScanTask<ApkItem> {

    private static final String TAG = ApkScanner.class.getSimpleName();
    /**
     * Writable volume paths, read once when the scanner is built.
     */
    private final List<String> scanRoots;

    public ApkScanner(Context context, ResultCallback<ApkItem> listener) {
        super(context, listener);
        this.scanRoots = new StorageVolumeScanner(context).listWritableVolumes();
    }

    /**
     * Depth-first walk; folders whose listFiles returns null are skipped. The suffix test is
     * case-sensitive, so "app.APK" is not reported.
     */
    private void findApks(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                if (file.getAbsolutePath().endsWith(".apk")) {
                    buildApkItem(file);
                }
            } else {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File child : files) {
                        findApks(child);
                    }
                }
            }
        }
    }

    private void buildApkItem(File file) {
        ApkItem item = new ApkItem();
        boolean installed;
        String label = null;

        // Null for files the package manager cannot parse; the item is then still reported, with
        // the file name as label and installed left false.
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            try {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                label = appInfo.loadLabel(context.getPackageManager()).toString();
                item.versionName = packageInfo.versionName;
                item.packageName = packageInfo.packageName;
                item.icon = appInfo.loadIcon(context.getPackageManager());
                // throws when the package is not installed
                context.getPackageManager().getPackageInfo(item.packageName, 0);
                installed = true;
            } catch (Exception e) {
                installed = false;
            }
            item.installed = installed;
        }
        // Covers both a null label, from an unparsable or failed archive, and an empty one.
        if (TextUtils.isEmpty(label)) {
            label = file.getName();
        }

        item.label = label;
        item.path = file.getPath();
        item.fileSize = file.length();
        item.absolutePath = file.getAbsolutePath();
        addItem(item);
    }

    @Override
    public void scan() {
        //noinspection SpellCheckingInspection
        String[] paths = {"/"};
        // Only "/" is listed, so each root is walked whole by findApks. Another entry, such as
        // "Download", would only check that folder's direct children, without going deeper.
        List<String> pathList = new ArrayList<>();
        Collections.addAll(pathList, paths);
        for (String path : pathList) {
            for (String root : scanRoots) {
                if (path.equals("/")) {
                    findApks(new File(root));
                } else {
                    File[] files = new File(root, path).listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (file != null && file.exists() && file.isFile() && file.getAbsolutePath().endsWith(".apk")) {
                                buildApkItem(file);
                            }
                        }
                    }
                }
            }
        }
        // Called once after all roots, so onFinished receives every item.
        notifyFinished();
    }

}
