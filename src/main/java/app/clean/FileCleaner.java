/*
 * Deletes the paths of scan results one item at a time, reporting progress with the item's list
 * index. Each item is first removed by FileUtils.deleteRecursively. If that fails, a stack-driven
 * walk deletes what it can and reports each entry it removes. notifyComplete follows the last
 * item.
 */
package app.clean;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class FileCleaner<FileCleanData extends CleanItem> extends CleanTaskBase<FileCleanData> {
    private static final String TAG = FileCleaner.class.getSimpleName();

    public FileCleaner(Context context, ProgressCallback<FileCleanData> listener) {
        super(context, listener);
    }

    /**
     * Only a successful delete is logged and reported, so one item can report many times, once per
     * removed entry.
     */
    private void deleteFile(int position, FileCleanData item, File file) {
        if (file.delete()) {
            Log.e(TAG, "cleanFile: " + file.getAbsolutePath());
            notifyProgress(position, item);
        }
    }

    public void cleanItems(List<FileCleanData> items) {
        for (int i = 0; i < items.size(); i++) {
            FileCleanData item = items.get(i);
            File file = new File(item.getCleanPath());
            // Missing paths are skipped with no progress call.
            if (!file.exists())
                continue;
            String absolutePath = file.getAbsolutePath();
            // An item at the root folder ends the run at once, and notifyComplete is then not
            // called.
            if (!file.exists() || absolutePath.equals("/"))
                return;
            if (FileUtils.deleteRecursively(absolutePath)) {
                notifyProgress(i, item);
            } else {
                // depth-first: a folder is pushed back below its children once, and deleted when it
                // comes up again; an entry that could not be deleted keeps it in place
                Stack<String> fileStack = new Stack<>();
                Set<String> listedFolders = new HashSet<>();
                fileStack.push(file.getAbsolutePath());
                while (!fileStack.empty()) {
                    String path = fileStack.pop();
                    File entry = new File(path);
                    if (!entry.exists()) {
                        continue;
                    }
                    if (entry.isFile()) {
                        deleteFile(i, item, entry);
                    } else if (entry.isDirectory()) {
                        File[] files = entry.listFiles();
                        // listedFolders.add is false on the second visit, so the folder is deleted
                        // then instead of being listed again. Example: D holding f is popped and
                        // pushed back with f; f is deleted, then D is empty and deleted.
                        if (files != null && files.length > 0 && listedFolders.add(path)) {
                            fileStack.push(path);
                            for (File child : files) {
                                fileStack.push(child.getAbsolutePath());
                            }
                        } else {
                            deleteFile(i, item, entry);
                        }
                    }
                }
            }
        }
        notifyComplete();
    }

}
