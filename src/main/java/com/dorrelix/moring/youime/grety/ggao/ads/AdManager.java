package com.dorrelix.moring.youime.grety.ggao.ads;

import app.clean.AdResult;
import app.clean.BaseAd;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrelix.moring.youime.grety.AceApplication;

import java.util.List;

/**
 * The screens' way to ads, by position. A load tries the position's keys from AdCache in order
 * through one AdManager2 and keeps the first ad that loads until the position is released.
 */
public class AdManager {
    private static AdManager instance;

    private final AdCache adCache = new AdCache();
    private final AdManager2 loader;
    private final SparseArray<BaseAd> loadedAds = new SparseArray<>();
    // When each kept ad was first shown; showing it again after the request interval refreshes it.
    private final SparseArray<Long> shownTimes = new SparseArray<>();

    private AdManager(Context context) {
        loader = new AdManager2(context);
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager(AceApplication.getContext());
        }
        return instance;
    }

    public BaseAd getCachedAd(int position) {
        return loadedAds.get(position);
    }

    public static void preloadAd(int position) {
        loadAd(position, null, null);
    }

    public static void prepare(int position) {
        preloadAd(position);
    }

    /**
     * Answers the listener at once when an ad is kept. Returns false when the position has no key
     * AdFactory can build, and nothing will answer. The loader holds the application context, so
     * context is not used.
     */
    public static boolean loadAd(int position, Context context, AdCallback.AdLoadListener listener) {
        AdManager manager = getInstance();
        BaseAd ad = manager.getCachedAd(position);
        if (ad != null) {
            if (listener != null) {
                listener.onAdLoaded(resultOf(ad));
            }
            return true;
        }
        return manager.new PositionLoad(position, listener).loadNext();
    }

    /**
     * Shows the kept ad; with none, or one shown longer than the position's request interval, it
     * loads a new one and shows that when it arrives.
     */
    public static void showAd(final int position, final ViewGroup container) {
        AdManager manager = getInstance();
        int shown = manager.shownTimes.indexOfKey(position);
        if (manager.getCachedAd(position) != null && (shown < 0 || SystemClock.elapsedRealtime()
                - manager.shownTimes.valueAt(shown) < AdConfig.getRequestInterval(position))) {
            manager.showKept(position, container);
            return;
        }
        releaseAd(position);
        loadAd(position, null, new AdCallback.AdLoadListener() {
            @Override
            public void onAdLoaded(AdResult result) {
                getInstance().showKept(position, container);
            }
        });
    }

    public static void show(int position, FrameLayout container) {
        showAd(position, container);
    }

    public static void showBanner(int position, FrameLayout container) {
        showAd(position, container);
    }

    public static void releaseAd(int position) {
        AdManager manager = getInstance();
        BaseAd ad = manager.getCachedAd(position);
        manager.loadedAds.remove(position);
        manager.shownTimes.delete(position);
        if (ad != null) {
            ad.destroy();
        }
    }

    public static void release(int position) {
        releaseAd(position);
    }

    public static void destroyAd(int position) {
        releaseAd(position);
    }

    private void showKept(int position, ViewGroup container) {
        BaseAd ad = getCachedAd(position);
        if (ad != null) {
            if (shownTimes.indexOfKey(position) < 0) {
                shownTimes.put(position, SystemClock.elapsedRealtime());
            }
            ad.show(container);
        }
    }

    private static AdResult resultOf(BaseAd ad) {
        AdResult result = new AdResult();
        result.setSource(ad.getSource());
        return result;
    }

    /**
     * One load of a position. Its listener id in AdManager2 is the position, so a newer load of
     * the same position takes over a key that is still loading.
     */
    private class PositionLoad implements AdLoadListener {
        private final int position;
        private final AdCallback.AdLoadListener callback;
        private final List<AdKey> keys;
        private int next;

        PositionLoad(int position, AdCallback.AdLoadListener callback) {
            this.position = position;
            this.callback = callback;
            this.keys = adCache.getAdKeys(position);
        }

        /**
         * Starts the next key AdFactory can build, or joins it when it is already loading;
         * false when no key is left.
         */
        boolean loadNext() {
            while (next < keys.size()) {
                AdKey key = keys.get(next++);
                BaseAd ad = AdFactory.createAd(key);
                if (ad == null) {
                    continue;
                }
                loader.addListener(key, position, this);
                if (!loader.isLoading(key)) {
                    loader.loadAd(ad);
                }
                return true;
            }
            return false;
        }

        private void answer(AdResult result) {
            if (callback != null) {
                callback.onAdLoaded(result);
            }
        }

        @Override
        public void onAdLoaded(BaseAd ad) {
            loadedAds.put(position, ad);
            answer(resultOf(ad));
        }

        @Override
        public void onAdFailed(BaseAd ad, AdResult result) {
            // Callers only wait for an answer, so the last failure answers too.
            if (!loadNext()) {
                answer(result);
            }
        }

        @Override
        public void onAdFailedWithMessage(BaseAd ad, AdResult result, String errMsg) {
            onAdFailed(ad, result);
        }
    }
}
