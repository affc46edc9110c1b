/*
 * Describes the DCIM thumbnail folder as a single item: its path, which the cleaner deletes, its
 * size and the number of direct entries.
 */
package app.clean;

public class ThumbnailItem implements CleanItem {
    public String path;
    public long size;
    public int fileCount;

    @Override
    public String toString() {
        return "ThumbnailItem{" +
                "path='" + path + '\'' +
                ", size=" + size +
                ", fileCount=" + fileCount +
                '}';
    }

    @Override
    public String getCleanPath() {
        return path;
    }
}
