/*
 * Gives the cleaner the single filesystem path to delete for one scan result.
 */
package app.clean;

public interface CleanItem {
    String getCleanPath();
}
