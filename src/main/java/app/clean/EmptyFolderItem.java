/*
 * Holds the absolute path of one folder the scan found empty; the cleaner deletes it.
 */
package app.clean;

public class EmptyFolderItem implements CleanItem {
    public String absolutePath;

    @Override
    public String toString() {
        return "EmptyFileFolderItem{" +
                "absPath='" + absolutePath + '\'' +
                '}';
    }

    @Override
    public String getCleanPath() {
        return absolutePath;
    }
}
