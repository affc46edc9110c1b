/*
 * Runs six junk scanners on separate threads, shows spinning rings and a running byte total, and
 * notifies a listener once every scanner has finished. Each scanner gets a callback from
 * wrapCallback, which counts it as pending and wraps it in MainThreadCallback so that onItem and
 * onFinished run on the main thread. onItem adds the item's size to the displayed total.
 * onFinished appends the scanner's results to the matching list and decrements the count, and the
 * last one stops the rings and calls the listener. setListener must be called before startScan.
 */
package app.clean;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.ggao.ads.AdManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanPage extends BasePage {
    /**
     * Number of scanners that startScan has started and that have not yet reported onFinished. It
     * is only changed on the main thread.
     */
    private AtomicInteger pendingTasks = new AtomicInteger();
    private Listener listener;

    private ArrayList<ApkItem> apkFiles = new ArrayList<>();
    private ArrayList<AppItem> uselessFiles = new ArrayList<>();
    private ArrayList<CacheItem> cacheFiles = new ArrayList<>();
    private ArrayList<CustomItem> otherFiles = new ArrayList<>();
    private ArrayList<EmptyFolderItem> emptyFolders = new ArrayList<>();
    private ArrayList<MemoryItem> unusedItems = new ArrayList<>();
    private ArrayList<ThumbnailItem> cameraThumbnails = new ArrayList<>();

    private final TextView totalSizeText;
    /**
     * Running byte sum of reported items; empty-folder items match none of the branches in onItem
     * and add nothing.
     */
    private long totalSize;

    private final FrameLayout adBannerLayout;

    private ImageView loadingCircle1,loadingCircle2,loadingCircle3,loadingCircle4;


    public interface Listener {
        void onScanFinished(ScanPage scanPage);
    }

    public ScanPage(ViewGroup viewGroup) {
        super(viewGroup, R.layout.layout_scan);
        loadingCircle1 = (ImageView) findView(R.id.loading_circle1);
        loadingCircle2 = (ImageView) findView(R.id.loading_circle2);
        loadingCircle3 = (ImageView) findView(R.id.loading_circle3);
        loadingCircle4 = (ImageView) findView(R.id.loading_circle4);
        totalSizeText = (TextView) findView(R.id.tv_total_size);
        adBannerLayout = (FrameLayout) findView(R.id.ad_banner_layout);
    }

    /**
     * Builds a counted callback that appends one scanner's final list to resultList.
     */
    private <T extends CleanItem> ResultCallback<T> wrapCallback(final ArrayList<T> resultList) {
        // Counted here, before its thread starts, so that a quick scanner's onFinished cannot
        // bring the count to zero while others have not yet reported onStart.
        taskStarted();
        return new MainThreadCallback<T>(new ResultCallback<T>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onItem(T cleanItem) {
                if (cleanItem instanceof ApkItem) {
                    totalSize += ((ApkItem) cleanItem).fileSize;
                } else if (cleanItem instanceof AppItem) {
                    totalSize += ((AppItem) cleanItem).fileSize;
                } else if (cleanItem instanceof CacheItem) {
                    totalSize += ((CacheItem) cleanItem).cacheSize;
                } else if (cleanItem instanceof CustomItem) {
                    totalSize += ((CustomItem) cleanItem).fileSize;
                } else if (cleanItem instanceof ThumbnailItem) {
                    totalSize += ((ThumbnailItem) cleanItem).size;
                }

                // The number and unit are joined without the space; output that does not split
                // into two parts leaves the text unchanged.
                String[] parts = FileUtils.formatSize(totalSize).split(" ");
                if (parts.length == 2) {
                    totalSizeText.setText(parts[0] + parts[1]);
                }
            }

            @Override
            public void onFinished(ArrayList<T> items) {
                // A category's list stays empty until its scanner finishes, then receives all of
                // that scanner's items at once.
                resultList.addAll(items);
                taskFinished();
            }
        });
    }

    private void runInBackground(Runnable task) {
        new Thread(task).start();
    }

    private void taskStarted() {
        pendingTasks.incrementAndGet();
    }

    private void taskFinished() {
        // The finisher that brings the count to zero stops the rings and calls the listener, which
        // must already be set.
        if (pendingTasks.decrementAndGet() <= 0) {

            stopAnimations();
            listener.onScanFinished(this);

        }
    }

    private void stopAnimations() {
        loadingCircle1.clearAnimation();
        loadingCircle2.clearAnimation();
        loadingCircle3.clearAnimation();
        loadingCircle4.clearAnimation();
    }
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void startScan() {
        AdManager.showBanner(28, adBannerLayout);

        // Each wrapCallback call increments the pending count before that scanner's thread starts.
        runInBackground(new ApkScanner(getActivity(), wrapCallback(apkFiles)));
        runInBackground(new AppDataScanner(getActivity(), wrapCallback(uselessFiles)));
        runInBackground(new CacheScanner(getActivity(), wrapCallback(cacheFiles)));
        runInBackground(new CustomPathScanner(getActivity(), wrapCallback(otherFiles)));
        runInBackground(new EmptyFolderScanner(getActivity(), wrapCallback(emptyFolders)));
        runInBackground(new ThumbnailScanner(getActivity(), wrapCallback(cameraThumbnails)));
        startAnimations();
    }

    public void startAnimations() {

        // Rings 1 and 3 share a 5 s turn that restarts; a repeat count of 20 gives 21 turns, about
        // 105 s, after which they stop even if scanning continues.
        RotateAnimation bigRotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        bigRotate.setDuration(5000);
        bigRotate.setRepeatCount(20);
        bigRotate.setInterpolator(new LinearInterpolator());
        bigRotate.setRepeatMode(Animation.RESTART);


        loadingCircle1.startAnimation(bigRotate);
        loadingCircle3.startAnimation(bigRotate);

        RotateAnimation smallRotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Rings 2 and 4 turn in 2 s passes that alternate direction; 21 passes last about 42 s.
        smallRotate.setDuration(2000);
        smallRotate.setRepeatCount(20);
        smallRotate.setInterpolator(new LinearInterpolator());
        smallRotate.setRepeatMode(Animation.REVERSE);

        loadingCircle2.startAnimation(smallRotate);
        loadingCircle4.startAnimation(smallRotate);


    }

    public void showView() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hideView() {
        rootView.setVisibility(View.GONE);
    }

    public ArrayList<ApkItem> getApkFiles() {
        return apkFiles;
    }

    public ArrayList<AppItem> getUselessFiles() {
        return uselessFiles;
    }

    public ArrayList<CacheItem> getCacheFiles() {
        return cacheFiles;
    }

    public ArrayList<CustomItem> getOtherFiles() {
        return otherFiles;
    }

    public ArrayList<EmptyFolderItem> getEmptyFolders() {
        return emptyFolders;
    }

    public ArrayList<ThumbnailItem> getCameraThumbnails() {
        return cameraThumbnails;
    }

    // Forwards every callback of a background scanner to the main thread.
    private static class MainThreadCallback<T> implements ResultCallback<T> {
        private final ResultCallback<T> target;
        private final Handler handler;
        MainThreadCallback(ResultCallback<T> target) {
            this.target = target;
            // Bound to the main looper, so the callback can be built on any thread. Posts run in
            // order, so a scanner's items arrive before its onFinished.
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onStart() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onStart();
                }
            });
        }

        @Override
        public void onItem(final T item) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onItem(item);
                }
            });
        }

        @Override
        public void onFinished(final ArrayList<T> items) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onFinished(items);
                }
            });
        }
    }
}
