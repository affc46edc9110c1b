/*
 * For each installed package, looks up its cache rules from CacheDbHelper and resolves each rule's
 * path on the writable volumes. An existing file or a non-empty folder is reported as a CacheItem.
 * Rules with pathType 0 are fixed paths relative to each volume; any other pathType goes through
 * FileUtils.findFiles. notifyFinished is called once, after all packages.
 */
package app.clean;

import android.content.Context;
import android.text.TextUtils;

import com.dorrelix.clean.jclib.bean.CacheBean;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CacheScanner extends ScanTask<CacheItem> {

    private List<String> storageRoots;

    public CacheScanner(Context context, ResultCallback<CacheItem> listener) {
        super(context, listener);
        this.storageRoots = new StorageVolumeScanner(context).listWritableVolumes();
    }

    private void collectCacheItems(CacheBean bean) {
        String path = bean.path;
        List<File> fileList;
        // With two volumes, a fixed rule can yield two items, one per volume where the path
        // exists.
        if (bean.pathType == 0) {
            for (String storageRoot : storageRoots) {
                File file = new File(storageRoot, path);
                if (file.exists()) {
                    addCacheItem(bean, file);
                }
            }
        } else {
            fileList = FileUtils.findFiles(storageRoots, path);
            if (fileList != null) {
                for (File file : fileList) {
                    addCacheItem(bean, file);
                }
            }
        }
    }

    private void addCacheItem(CacheBean bean, File file) {
        CacheItem item = new CacheItem();
        item.setDefaultLabel(bean.label);
        // Size is measured before the emptiness check below, even for items that are then dropped.
        item.setCacheSize(FileUtils.getFileSize(file));
        item.setPackageName(bean.packageName);
        item.setCacheType(bean.cacheType);
        item.setCachePath(file.getAbsolutePath());

        try {
            // Empty folders and folders whose listing returns null are not reported; an exception
            // while listing is printed and the item dropped.
            if (file.isFile() || (file.listFiles() != null && file.listFiles().length > 0)) {
                addItem(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void scanPackageCaches(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            // The map is loaded on each call, so once per installed package, and is keyed by
            // package name.
            Map<String, List<CacheBean>> cacheBeanMap = CacheDbHelper.loadCaches(context);
            if (cacheBeanMap != null && cacheBeanMap.containsKey(packageName)) {
                List<CacheBean> beans = cacheBeanMap.get(packageName);
                for (CacheBean bean : beans) {
                    collectCacheItems(bean);
                }
            }
        }
    }

    @Override
    public void scan() {
        List<String> packageNames
                = new InstalledPackageLister(context).getInstalledPackageNames();
        for (String packageName : packageNames) {
            scanPackageCaches(packageName);
        }
        notifyFinished();
    }
}
