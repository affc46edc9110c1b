/*
 * Finds storage roots that are present and, on KitKat and later, writable. It calls the hidden
 * getVolumeList and getPath methods through reflection and drops a fixed set of system paths. It
 * also skips roots that list no children and tests writability by creating and then deleting a
 * small file. Any reflection or access failure stops the scan and returns the paths found so far.
 */
package app.clean;

import android.content.Context;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageVolumeScanner {

    private final Context context;
    /**
     * Compared by exact string equality, so subfolders of these roots are not excluded.
     */
    private String[] excludedPaths = {"/cache", "/data", "/dev", "sys", "/system"};

    public StorageVolumeScanner(Context context) {
        this.context = context;
    }

    /**
     * Reflection is needed because getPath is not a public API on the volume objects.
     */
    private static String getVolumePath(Object obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> cls = obj.getClass();
        Method getPath = cls.getMethod("getPath");
        return (String) getPath.invoke(obj);
    }
    /**
     * 是否可写入到文件的
     */
    private boolean isWritable(String rootPath) {
        boolean isWritable = false;
        try {
            // The test succeeds only if the file can be created, or already exists, and is then
            // deleted, so an existing file with that name is removed.
            File file = new File(new File(rootPath), "01.txt");
            if (file.exists() || file.createNewFile()) {
                if (file.delete()) {
                    isWritable = true;
                }
            }
        } catch (Exception e) {
        }
        return isWritable;
    }

    /**
     * Returns null when no StorageManager is available, and the caller then adds nothing.
     */
    private static Object[] getVolumeList(Context context) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager != null) {
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            return (Object[]) getVolumeList.invoke(storageManager);
        }
        return null;
    }

    public List<String> listWritableVolumes() {
        List<String> paths = new ArrayList<>();
        try {
            Object[] volumes = getVolumeList(context);
            if (volumes != null) {
                for (Object volume : volumes) {
                    String path = getVolumePath(volume);
                    boolean excluded = false;
                    for (int i = 0; i < excludedPaths.length; i++) {
                        if (excludedPaths[i].equals(path)) {
                            excluded = true;
                            break;
                        }
                    }
                    if (!excluded) {
                        File root = new File(path);
                        File[] children = root.listFiles();
                        // A root that is empty or unreadable, so that listFiles returns null, is
                        // skipped.
                        if (children != null && children.length > 0) {
                            // Below KitKat the write test is skipped and any non-empty root is
                            // accepted.
                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                                paths.add(path);
                            } else if (isWritable(path)) {
                                paths.add(path);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure on one volume ends the loop, so later volumes are not checked.
            e.printStackTrace();
        }
        return paths;
    }
}
