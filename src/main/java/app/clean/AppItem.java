/*
 * Holds one app data folder from the app table, with its package, table label and total size; its
 * path is what the cleaner deletes.
 */
package app.clean;

public class AppItem implements CleanItem {
    public String defaultLabel;
    public String packageName;
    public long fileSize;
    /**
     * The root-joined path built by the scanner.
     */
    public String path;

    @Override
    public String toString() {
        return "AppItem{" +
                "defaultLabel='" + defaultLabel + '\'' +
                ", path='" + path + '\'' +
                ", packageName='" + packageName + '\'' +
                ", fileSize=" + fileSize +
                '}';
    }

    @Override
    public String getCleanPath() {
        return path;
    }
}
