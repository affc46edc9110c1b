/*
 * Carries one package's size statistics from a size query, plus a flag for whether its removal
 * succeeded.
 */
package app.clean;

import android.content.pm.PackageStats;

public class MemoryItem {
    public PackageStats stats;
    public boolean removeSucceeded;

    @Override
    public String toString() {
        return "MemoryItem{" +
                "pStats=" + stats +
                ", removeSucceeded=" + removeSucceeded +
                '}';
    }
}
