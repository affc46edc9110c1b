/*
 * Finds leftover data folders listed in the app table, but only for entries where at least one
 * listed package is installed. A table path holding the "/<<<" marker is matched through
 * FileUtils.findFiles; any other path is joined to every writable volume. Each existing match
 * yields one AppItem per bean of that entry.
 */
package app.clean;

import android.content.Context;
import android.text.TextUtils;

import com.dorrelix.clean.jclib.bean.AppBean;

import java.io.File;
import java.util.List;
import java.util.Map;

public class AppDataScanner extends ScanTask<AppItem> {

    private static final String TAG = AppDataScanner.class.getSimpleName();
    private final List<String> packageNames;
    private final List<String> storageRoots;


    public AppDataScanner(Context context, ResultCallback<AppItem> listener) {
        super(context, listener);
        this.packageNames = new InstalledPackageLister(context).getInstalledPackageNames();
        this.storageRoots = new StorageVolumeScanner(context).listWritableVolumes();
    }

    /**
     * An entry with three beans and one existing folder gives three items with the same path and
     * size.
     */
    private void collectAppItems(Map.Entry<String, List<AppBean>> entry, File file) {
        if (file.exists()) {
            for (AppBean appBean : entry.getValue()) {
                AppItem item = new AppItem();
                item.packageName = appBean.packageName;
                item.defaultLabel = appBean.label;
                item.path = file.getPath();
                item.fileSize = FileUtils.getFileSize(file);
                addItem(item);
            }
        }
    }

    @Override
    public void scan() {
        Map<String, List<AppBean>> appMap = AppDbHelper.loadApps(context);
        boolean match;
        // Keys are table paths; an empty key is skipped.
        for (Map.Entry<String, List<AppBean>> entry : appMap.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey())) {
                match = false;
                // Stops at the first bean whose package is in the installed list.
                for (AppBean appBean : entry.getValue()) {
                    if (packageNames.contains(appBean.packageName)) {
                        match = true;
                        break;
                    }
                }
                if (match) {
                    String path = entry.getKey();
                    // Marked paths go through FileUtils.findFiles across all roots; plain paths
                    // are taken as relative to each root.
                    if (path.contains("/<<<")) {
                        List<File> fileList = FileUtils.findFiles(storageRoots, path);
                        for (File file : fileList) {
                            collectAppItems(entry, file);
                        }
                    } else {
                        for (String storageRoot : storageRoots) {
                            collectAppItems(entry, new File(storageRoot, path));
                        }
                    }
                }
            }
        }
        notifyFinished();
    }
}
