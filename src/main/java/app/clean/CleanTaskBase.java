/*
 * Base for tasks that delete scan results, holding the context and an optional ProgressCallback.
 * Subclasses report each deleted item through notifyProgress and the end through notifyComplete;
 * each progress call is also written to the log.
 */
package app.clean;

import android.content.Context;
import android.util.Log;

public abstract class CleanTaskBase<T> {
    private static final String TAG = CleanTaskBase.class.getSimpleName();

    protected final Context context;
    /**
     * May be null; every notify method checks it first.
     */
    private final ProgressCallback<T> listener;

    public CleanTaskBase(Context context, ProgressCallback<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    public void notifyComplete() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    public void notifyProgress(int position, T item) {
        if (listener != null) {
            listener.onProgress(position, item);
        }
        // item must not be null, since toString is called even without a listener.
        Log.e(TAG, "onProgress: " + item.toString());
    }

}
