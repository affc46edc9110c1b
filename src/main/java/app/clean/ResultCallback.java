/*
 * Listener for a scan: onStart before scanning, onItem for each result as it is found, and
 * onFinished with the full list.
 */
package app.clean;

import java.util.ArrayList;

public interface ResultCallback<T> {
    void onStart();

    void onItem(T item);

    void onFinished(ArrayList<T> items);
}
