/*
 * Describes one APK file found on storage: its archive's label, version, package and icon, its
 * size, and whether that package is installed. The cleaner deletes the file at its absolute path.
 */
package app.clean;

import android.graphics.drawable.Drawable;

public class ApkItem implements CleanItem {
    /**
     * The archive's label when one loads, else the file name.
     */
    public String label;
    public String path;
    public String absolutePath;
    public long fileSize;
    /**
     * False when the archive could not be parsed or its package is not installed.
     */
    public boolean installed;
    public String versionName;
    public String packageName;
    public Drawable icon;

    @Override
    public String toString() {
        return "ApkFileItem{" +
                "label='" + label + '\'' +
                ", path='" + path + '\'' +
                ", fileSize=" + fileSize +
                ", absolutePath='" + absolutePath + '\'' +
                ", hasInstalled=" + installed +
                ", versionName='" + versionName + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    @Override
    public String getCleanPath() {
        return absolutePath;
    }
}
