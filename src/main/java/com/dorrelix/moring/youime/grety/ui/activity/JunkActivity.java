/*
 * Runs the junk-cleaning flow as view-based pages inside one layout, with this activity acting as
 * the listener for all four. onCreate preloads ad slots and starts ScanPage. onScanFinished copies
 * every file category into JunkSelectPage. onCleanRequested hands the selected items and size to
 * CleanPage. onCleanFinished waits three seconds off the UI thread and then shows CompletePage
 * with the same size. onClose finishes the activity, onOpenBoost switches to BoostActivity, and
 * onDestroy releases or reloads the remaining slots.
 */
package com.dorrelix.moring.youime.grety.ui.activity;

import com.dorrelix.moring.youime.grety.ggao.ads.AdConfig;
import app.clean.AdResult;
import app.clean.CleanPage;
import app.clean.CompletePage;
import app.clean.EventLogger;
import app.clean.JunkSelectPage;
import app.clean.ScanPage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.ggao.ads.AdCallback;
import com.dorrelix.moring.youime.grety.ggao.ads.AdManager;
import com.umeng.analytics.MobclickAgent;

public class JunkActivity extends Activity implements CleanPage.Listener, CompletePage.Listener, ScanPage.Listener, JunkSelectPage.CleanListener {

    private long        scanStartTime;

    private String className = JunkActivity.class.getSimpleName();

    @Override
    public void onClose() {
        finish();
    }

    /**
     * Slot 29 is released when cleaning ends; size is passed unchanged to the complete page.
     */
    @Override
    public void onCleanFinished(CleanPage cleanPage, long size) {
        AdManager.releaseAd(29);
        cleanPage.hideView();

        showCompleteAfterDelay(cleanPage, size);

    }

    private void showCompleteAfterDelay(final CleanPage cleanPage, final long size) {
        // The three-second sleep runs on its own thread so the UI thread is not blocked. All view
        // work then goes back through runOnUiThread.
        new Thread() {
            public void run() {
                super.run();

                SystemClock.sleep(3000);

                JunkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left during the wait; slot 11 and the pages are gone.
                        if (isFinishing()) {
                            return;
                        }

                        // Same enter-ad handling as the boost flow: slot 11 is loaded only if
                        // allowed, then released and preloaded again once loaded.
                        if (AdConfig.shouldShowEnterAd()) {
                            AdManager.loadAd(11, getApplicationContext(), new AdCallback.AdLoadListener() {
                                @Override
                                public void onAdLoaded(AdResult result) {
                                    AdManager.releaseAd(11);
                                    AdManager.preloadAd(11);
                                }
                            });
                        }

                        CompletePage completePage = new CompletePage((ViewGroup) findViewById(R.id.complete_layout_parent), size);
                        completePage.setListener(JunkActivity.this);
                        completePage.show();
                        // The clean page was already hidden in onCleanFinished; it is dismissed
                        // only after the complete page has been shown.
                        cleanPage.dismiss();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onScanFinished(ScanPage scanPage) {
        // Slot 28 is released once scanning ends, just as slot 29 is released once cleaning ends.
        AdManager.releaseAd(28);
        JunkSelectPage junkSelectPage = new JunkSelectPage((ViewGroup) findViewById(R.id.select_layout_parent));
        junkSelectPage.setListener(this);
        junkSelectPage.setApkFiles(scanPage.getApkFiles());
        junkSelectPage.setUselessFiles(scanPage.getUselessFiles());
        junkSelectPage.setCacheFiles(scanPage.getCacheFiles());
        junkSelectPage.setOtherFiles(scanPage.getOtherFiles());
        junkSelectPage.setEmptyFolders(scanPage.getEmptyFolders());
        junkSelectPage.setCameraThumbnails(scanPage.getCameraThumbnails());
        // showList runs only after all six category setters, so the list is built with every
        // category filled in.
        junkSelectPage.showList();
        scanPage.hideView();
    }

    /**
     * The clean page receives only the selected items and the size; start is called after both
     * are set.
     */
    @Override
    public void onCleanRequested(JunkSelectPage junkSelectPage, long size) {
        CleanPage cleanPage = new CleanPage((ViewGroup) findViewById(R.id.clean_layout_parent));
        cleanPage.setListener(this);
        cleanPage.setItems(junkSelectPage.getSelectedItems());
        junkSelectPage.hideView();
        cleanPage.setSize(size);
        cleanPage.start();
    }

    private void initScanView() {
        ScanPage scanPage = new ScanPage((ViewGroup) findViewById(R.id.scan_layout_parent));
        scanPage.setListener(this);
        scanPage.showView();
        scanPage.startScan();

        scanStartTime = System.currentTimeMillis();

    }

    @Override
    public void onOpenBoost() {
        // finish only marks the activity for closing, so startActivity still launches
        // BoostActivity from this context.
        finish();
        Intent intent = new Intent(this, BoostActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Each preloaded slot is dealt with later: 28 after scanning, 29 after cleaning, 4 and 11
        // in onDestroy, and 13 either loaded or released in onDestroy.
        AdManager.preloadAd(28);
        AdManager.preloadAd(29);
        AdManager.preloadAd(4);
        AdManager.preloadAd(11);
        AdManager.preloadAd(13);

        setContentView(R.layout.activity_junk);

        initScanView();

        // For example, this logs "enter_JunkActivity_activity_count".
        EventLogger.logEvent("enter_" + className + "_activity_count");

    }


    @Override
    protected void onDestroy() {
        AdManager.releaseAd(4);
        AdManager.releaseAd(11);


        // Slot 13 is loaded as an exit ad when the config allows it, and the listener releases and
        // re-preloads it; otherwise it is simply released.
        if (AdConfig.shouldShowExitAd()) {
            AdManager.loadAd(13, getApplicationContext(), new AdCallback.AdLoadListener() {
                @Override
                public void onAdLoaded(AdResult result) {
                    AdManager.releaseAd(13);
                    AdManager.preloadAd(13);
                }
            });
        } else {
            AdManager.releaseAd(13);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(className);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(className);
        MobclickAgent.onResume(this);
    }
}
