/*
 * Runs one clean pass. setItems, setSize and setListener must come before start, which shows the
 * page and hands the items to a FileCleaner on a new thread. Progress and completion callbacks are
 * posted to the UI thread, where the bar advances per item and the listener receives the size
 * given through setSize, not a measured one. hideView and dismiss change only what the page shows.
 */
package app.clean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrelix.moring.youime.grety.R;

import java.util.ArrayList;

/**
 * Deletes the selected items on a background thread, showing each deleted path, then reports the
 * size on the main thread.
 */
public class CleanPage extends BasePage {
    private Listener listener;
    private ArrayList<CleanItem> items;
    /**
     * Bytes shown on the page and passed to the listener unchanged; it is not counted here.
     */
    private long size;

    private final TextView sizeText;
    private final TextView pathText;
    private final ProgressBar progressBar;

    public interface Listener {
        void onCleanFinished(CleanPage cleanPage, long size);
    }

    public CleanPage(ViewGroup viewGroup) {
        super(viewGroup, R.layout.layout_clean);
        sizeText = (TextView) findView(R.id.tv_clean_size);
        pathText = (TextView) findView(R.id.tv_clean_path);
        progressBar = (ProgressBar) findView(R.id.clean_progress);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<CleanItem> items) {
        this.items = items;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void start() {
        sizeText.setText(FileUtils.formatSize(size));
        // The bar counts items: max is the item count and each callback sets position + 1, so with
        // 3 items the callback for position 2 fills the bar to 3 of 3.
        progressBar.setMax(items.size());
        rootView.setVisibility(View.VISIBLE);

        final FileCleaner<CleanItem> cleaner = new FileCleaner<>(getActivity(), new ProgressCallback<CleanItem>() {
            @Override
            public void onProgress(final int position, final CleanItem item) {
                // The callbacks run on the cleaning thread, so the views are changed only through
                // runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(position + 1);
                        pathText.setText(item.getCleanPath());
                    }
                });
            }

            @Override
            public void onComplete() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread; the listener must be set before start, since it
                        // is called directly here.
                        listener.onCleanFinished(CleanPage.this, size);
                    }
                });
            }
        });
        // Deletion runs on its own thread so the UI stays responsive; each call to start launches
        // another thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cleaner.cleanItems(items);
            }
        }).start();
    }

    /**
     * Swaps the progress for the finished image; the page stays on screen until dismiss.
     */
    public void hideView() {
        findView(R.id.clean_progress_layout).setVisibility(View.GONE);
        findView(R.id.iv_clean_done).setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        rootView.setVisibility(View.GONE);
    }
}
