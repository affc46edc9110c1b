/*
 * Walks the primary external storage and every writable volume and reports each folder whose whole
 * subtree holds no files. A folder is reported after its children, so an empty parent comes after
 * its empty subfolders.
 */
package app.clean;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashSet;

/**
 * @comment: 扫描所有的目录
 */
public class EmptyFolderScanner extends ScanTask<EmptyFolderItem> {

    private static final String TAG = EmptyFolderScanner.class.getSimpleName();

    public EmptyFolderScanner(Context context, ResultCallback<EmptyFolderItem> listener) {
        super(context, listener);
    }

    /**
     * Reports every folder that contains no files, also through nested folders.
     */
    private boolean findEmptyFolders(File file) {
        // Files return false. A folder X with an empty Y and a file f reports Y only; X holding
        // just an empty Y reports Y, then X.
        boolean isEmpty = false;
        if (!file.isFile()) {
            File[] files = file.listFiles();
            // A null listing, as for a folder that cannot be read, also counts as empty.
            if (files == null || files.length == 0) {
                isEmpty = true;
            } else {
                isEmpty = true;
                for (File child : files) {
                    // The non-short-circuit & keeps walking every child even after a non-empty one
                    // is found.
                    isEmpty = findEmptyFolders(child) & isEmpty;
                }
            }
        }
        if (isEmpty) {
            addEmptyFolder(file);
        }
        return isEmpty;
    }

    private void addEmptyFolder(File file) {
        String path = file.getAbsolutePath();
        EmptyFolderItem item = new EmptyFolderItem();
        item.absolutePath = path;
        addItem(item);
    }

    @Override
    public void scan() {
        String root = Environment.getExternalStorageDirectory().getPath();
        // A set, so a volume equal to the primary storage path is walked once.
        HashSet<String> roots = new HashSet<>();
        roots.add(root);
        roots.addAll(new StorageVolumeScanner(context).listWritableVolumes());

        for (String r : roots) {
            findEmptyFolders(new File(r));
        }
        notifyFinished();
    }
}
