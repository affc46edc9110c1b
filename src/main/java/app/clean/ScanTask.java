/*
 * Base for scanners run as a Runnable: run calls onStart, then the subclass's scan, which adds
 * results through addItem and must call notifyFinished itself.
 */
package app.clean;

import android.content.Context;

import java.util.ArrayList;

public abstract class ScanTask<T> implements Runnable {

    private String tag;
    protected Context context = null;
    private final ResultCallback<T> callback;
    /**
     * This same list is passed to onFinished, not a copy, so it holds every item added so far.
     */
    private ArrayList<T> items = new ArrayList<>();

    public ScanTask(Context context, ResultCallback<T> listener) {
        this.tag = this.getClass().getSimpleName();
        this.context = context;
        this.callback = listener;
    }

    private void notifyStarted() {
        if (null != this.callback) {
            this.callback.onStart();
        }
    }

    public abstract void scan();

    /**
     * The listener sees each item before it is stored in the list.
     */
    public void addItem(T item) {
        if (null != callback) {
            callback.onItem(item);
        }
        items.add(item);
    }

    public void notifyFinished() {
        if (null != callback) {
            callback.onFinished(items);
        }
    }

    @Override
    public void run() {
        notifyStarted();
        scan();
    }
}
