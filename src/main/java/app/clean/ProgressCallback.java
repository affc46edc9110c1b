/*
 * Listener for a cleaning task: onProgress for each removed entry, with its item's index, and
 * onComplete at the end.
 */
package app.clean;

public interface ProgressCallback<T> {
    void onProgress(int position, T item);

    void onComplete();
}
