/*
 * Reports folders to clean from two sources. First, every folder key from CustomFolderDbHelper is
 * joined to each writable volume and reported with its alias when it exists. Then the direct
 * children of "system/data" and "data/build" on each volume are reported as "useless game cache".
 * A child is kept instead when its name is an installed package or holds the hashed "com" pattern.
 * Each hit records its size and every path inside it, and notifyFinished ends the scan.
 */
package app.clean;

import android.content.Context;

import com.dorrelix.clean.jclib.bean.CustomPath;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomPathScanner extends ScanTask<CustomItem> {

    private static final String TAG = CustomPathScanner.class.getSimpleName();
    private final List<String> packageNames;
    private final List<String> storageRoots;

    public CustomPathScanner(Context context, ResultCallback<CustomItem> listener) {
        super(context, listener);
        this.storageRoots = new StorageVolumeScanner(context).listWritableVolumes();
        this.packageNames = new InstalledPackageLister(context).getInstalledPackageNames();
    }

    private void addCustomItem(File file, String alias, String path) {
        HashSet<String> paths = new HashSet<>();
        collectPaths(file, paths);
        CustomItem item = new CustomItem();
        item.alias = alias;
        item.path = path;
        item.children = paths;
        item.fileSize = FileUtils.getFileSize(file);
        item.absolutePath = file.getAbsolutePath();
        addItem(item);
    }

    /**
     * Post-order: children go in before the folder, so a folder A holding file b yields {A/b, A}.
     * A folder that cannot be listed adds only itself.
     */
    private void collectPaths(File file, HashSet<String> pathSet) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File childFile : files) {
                    collectPaths(childFile, pathSet);
                }
            }
        }
        // Reached for files and folders alike, so every visited entry ends up in the set.
        pathSet.add(file.getAbsolutePath());
    }

    @Override
    public void scan() {
        //noinspection SpellCheckingInspection
        Map<String, CustomPath> customFolderMap = CustomFolderDbHelper.loadCustomFolders(context);
        for (Map.Entry<String, CustomPath> customFolder : customFolderMap.entrySet()) {
            for (String root : storageRoots) {
                File folder = new File(root, customFolder.getKey());
                if (folder.exists()) {
                    addCustomItem(folder, customFolder.getValue().alias, customFolder.getValue().path);
                }
            }
        }

        //noinspection SpellCheckingInspection
        String[] paths = {"system/data", "data/build"};
        int found;
        for (String root : storageRoots) {
            for (String path : paths) {
                File folder = new File(root, path);
                if (!folder.exists())
                    continue;
                File[] files = folder.listFiles();
                if (files == null)
                    continue;
                for (File file : files) {
                    String folderName = file.getName();
                    found = 0;
                    // find matches anywhere in the name and '.' matches any one character, so
                    // "com", one more character and 32 lowercase hex digits are enough.
                    Matcher matcher = Pattern.compile("com.[0-9a-f]{32}").matcher(folderName);
                    if (matcher.find()) {
                        found = 1;
                    }
                    // keep hashed folders and folders of installed packages
                    if (found != 0 || packageNames.contains(folderName)) {
                        continue;
                    }
                    // The recorded path is the base folder, such as "system/data", not the child's
                    // name.
                    addCustomItem(file, "useless game cache", path);
                }
            }
        }
        notifyFinished();
    }
}
