/*
 * Holds one folder picked by the custom-path scan: its display alias, the path it was listed
 * under, its total size, its absolute path for deletion, and every path inside it.
 */
package app.clean;

import java.util.HashSet;

public class CustomItem implements CleanItem {
    public String alias;
    /**
     * All absolute paths under the folder, including the folder itself.
     */
    public HashSet<String> children;
    public long fileSize;
    public String path;
    public String absolutePath;

    @Override
    public String toString() {
        return "CustomItem{" +
                "alias='" + alias + '\'' +
                ", children=" + children +
                ", fileSize=" + fileSize +
                ", path='" + path + '\'' +
                ", absPath='" + absolutePath + '\'' +
                '}';
    }

    @Override
    public String getCleanPath() {
        return absolutePath;
    }
}
