/*
 * Holds one cache file or folder found for an installed package: the table's label and cache type,
 * the package name, the size counted when the item was built, and the absolute path the cleaner
 * deletes. The setters and the public fields give the same access, and the scanner fills the item
 * through the setters.
 */
package app.clean;

public class CacheItem implements CleanItem {
    public long cacheSize;
    public String packageName;
    public String cachePath;
    public String cacheType;
    public String defaultLabel;

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public void setDefaultLabel(String defaultLabel) {
        this.defaultLabel = defaultLabel;
    }

    @Override
    public String toString() {
        return "CacheItem{" +
                "cacheSize=" + cacheSize +
                ", packageName='" + packageName + '\'' +
                ", cacheAbsolutePath='" + cachePath + '\'' +
                ", cacheType='" + cacheType + '\'' +
                ", defaultLabel='" + defaultLabel + '\'' +
                '}';
    }

    @Override
    public String getCleanPath() {
        return cachePath;
    }
}
