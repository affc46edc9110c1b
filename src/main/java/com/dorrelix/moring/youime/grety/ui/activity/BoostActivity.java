/*
 * Runs the memory-boost flow by swapping four fragments (scan, select, clean, complete) into the
 * single rl_boost container. onCreate preloads ad slots 11 and 13 and shows the scan page; the
 * other show methods are public entry points for moving through the flow. Each fragment is created
 * on first use and reused afterwards. cleanedSize links showCleanPage to the result fragment's
 * arguments. Slot 13 is either loaded or released when the activity is destroyed.
 */
package com.dorrelix.moring.youime.grety.ui.activity;

import com.dorrelix.moring.youime.grety.ggao.ads.AdConfig;
import app.clean.AdResult;
import app.clean.BoostCleanFragment;
import app.clean.BoostCompleteFragment;
import app.clean.BoostScanFragment;
import app.clean.EventLogger;
import app.clean.MemoryItem;
import app.clean.SelectionEvents;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.ggao.ads.AdCallback;
import com.dorrelix.moring.youime.grety.ggao.ads.AdManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BoostActivity extends FragmentActivity {
    private BoostScanFragment scanFragment;
    private SelectionEvents listFragment;
    private BoostCleanFragment cleanFragment;
    private BoostCompleteFragment resultFragment;
    private long cleanedSize;

    private String className = BoostActivity.class.getSimpleName();

    private void showScanPage() {
        if (scanFragment == null) {
            scanFragment = new BoostScanFragment();
        }

        FragmentManager fm = getSupportFragmentManager();
        // replace removes whatever fragment currently sits in rl_boost, so only one page is
        // attached at a time; commit schedules the transaction rather than running it at once.
        fm.beginTransaction().replace(R.id.rl_boost, scanFragment).commit();
    }

    public void showResultPage() {
        if (AdConfig.shouldShowEnterAd()) {
            // Loads slot 11 only when the enter-ad config allows it. Once loaded, the listener
            // releases the slot and preloads it again, so a later load starts from a fresh
            // preload.
            AdManager.loadAd(11, getApplicationContext(), new AdCallback.AdLoadListener() {
                @Override
                public void onAdLoaded(AdResult result) {
                    AdManager.releaseAd(11);
                    AdManager.preloadAd(11);
                }
            });
        }


        // Arguments are set only when the fragment is first created. Later calls keep the
        // cleanedSize captured then, even if showCleanPage stored a newer one.
        if (resultFragment == null) {
            resultFragment = new BoostCompleteFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("data", cleanedSize);
            resultFragment.setArguments(bundle);
        }

        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.rl_boost, resultFragment).commit();
    }

    /**
     * Stores cleanedSize for showResultPage to pass on, so this must run before the first
     * showResultPage call.
     */
    public void showCleanPage(long cleanedSize) {
        this.cleanedSize = cleanedSize;
        if (cleanFragment == null) {
            cleanFragment = new BoostCleanFragment();
        }

        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.rl_boost, cleanFragment).commit();
    }

    public void showSelectPage(ArrayList<MemoryItem> scannedItems) {
        // The list fragment is built from the first scannedItems passed in. A later call reuses it
        // and ignores the new list.
        if (listFragment == null) {
            listFragment = new SelectionEvents(scannedItems);
        }

        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.rl_boost, listFragment).commit();
    }

    public void openJunkPage() {
        Intent intent = new Intent(this, JunkActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Both slots are preloaded before any page appears, so showResultPage and onDestroy can
        // load them later.
        AdManager.preloadAd(11);
        AdManager.preloadAd(13);

        setContentView(R.layout.activity_boost);

        showScanPage();

        // The event name is built from the class name, for example
        // "enter_BoostActivity_activity_count".
        EventLogger.logEvent("enter_" + className + "_activity_count");

    }

    @Override
    protected void onDestroy() {
        // Slot 11 is always released. Slot 13 is loaded as an exit ad when the config allows it,
        // with the listener releasing and re-preloading it; otherwise it is released.
        AdManager.releaseAd(11);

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
