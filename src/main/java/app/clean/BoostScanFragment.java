/*
 * Shows a scan screen. An image spins while a PackageSizeScanner runs on a new thread and reports
 * each MemoryItem to a callback. Each item's cache and external cache sizes are added to
 * totalScannedSize inside a runnable posted to the UI thread, so all changes to the total happen
 * there, and the running sum is shown. When the scanner finishes, the callback waits 3000 to 4999
 * ms, passes the result list to the host's showSelectPage and stops the spinner. AdManager uses
 * the argument 30 for prepare, show and release.
 */
package app.clean;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.ggao.ads.AdManager;
import com.dorrelix.moring.youime.grety.ui.activity.BoostActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * Function: Used for scanning.
 */
public class BoostScanFragment extends BaseFragment {

    // Data.
    private long totalScannedSize;

    // UI.
    private FrameLayout adBannerLayout;
    private ImageView rotateImage;
    private TextView sizeText;

    private void startRotateAnimation() {
        // One full turn about the image's own centre every 5000 ms. The linear interpolator keeps
        // the speed constant, and the rotation repeats until onFinished clears it.
        RotateAnimation anim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(5000);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());

        rotateImage.startAnimation(anim);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_boost_scan;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View v) {
        AdManager.prepare(30);
        adBannerLayout = v.findViewById(R.id.ad_banner_layout);
        rotateImage = v.findViewById(R.id.iv_boost_scan_rotate);
        sizeText = v.findViewById(R.id.tv_pb_size);
        startRotateAnimation();
        startScan();
    }

    public void startScan() {
        // The scanner runs as the new thread's Runnable; every UI change made by the callback is
        // posted through runOnUiThread.
        new Thread(new PackageSizeScanner(getContext(),
                new ResultCallback<MemoryItem>() {
                    @Override
                    public void onStart() {
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onItem(final MemoryItem item) {
                        // Once the fragment is detached, getActivity is null and the item is
                        // dropped without being counted.
                        BoostActivity activity = (BoostActivity) getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An item with null stats or zero cache adds nothing and
                                    // leaves the text unchanged. Example: cacheSize 2048 plus
                                    // externalCacheSize 1024 adds 3072 to the total.
                                    long scannedSize = 0;
                                    if (item.stats != null) {
                                        scannedSize = item.stats.externalCacheSize + item.stats.cacheSize;
                                    }
                                    if (scannedSize > 0) {
                                        totalScannedSize += scannedSize;
                                        try {
                                            String text = FileUtils.formatSize(totalScannedSize);
                                            // Drops the space between number and unit. If the
                                            // formatted text has no space, parts[1] throws, the
                                            // catch prints it, and the previous text stays.
                                            String[] parts = text.split(" ");
                                            sizeText.setText(parts[0] + parts[1]);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinished(ArrayList<MemoryItem> result) {
                        // nextInt(2000) returns 0 to 1999, so the wait is 3000 to 4999 ms. It
                        // blocks the thread that called onFinished and keeps the spinner visible
                        // before the select page opens.
                        SystemClock.sleep(new Random().nextInt(2000) + 3000);
                        BoostActivity activity = (BoostActivity) getActivity();
                        if (activity != null) {
                            activity.showSelectPage(result);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // View animation calls must run on the UI thread, so clearing
                                    // the spin is posted there.
                                    rotateImage.clearAnimation();
                                }
                            });
                        }
                    }
                })).start();
    }

    @Override
    public void onDestroy() {
        AdManager.release(30);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdManager.show(30, adBannerLayout);
    }
}
