package com.dorrelix.moring.youime.grety.ggao.ads;

import app.clean.AdResult;
import app.clean.BaseAd;
import app.clean.Prefs;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrelix.moring.youime.grety.AceApplication;

import java.util.HashMap;
import java.util.List;

/**
 * The screens' way to ads, by position. A load tries the position's keys from AdCache in order
 * and keeps the first ad that loads until the position is released. Per key it tracks loads in
 * flight, listeners keyed by an int id, and retry blocks after failures; there is no locking.
 */
public class AdManager {
    private static AdManager instance;

    private final AdCache adCache = new AdCache();
    private final SparseArray<BaseAd> loadedAds = new SparseArray<>();
    // When each kept ad was first shown; showing it again after the request interval refreshes it.
    private final SparseArray<Long> shownTimes = new SparseArray<>();
    private HashMap<AdKey, BaseAd> loadingAds=new HashMap<>();
    private HashMap<AdKey, Long> retryUntil=new HashMap<>();
    private HashMap<AdKey, SparseArray<AdLoadListener>> listenersByKey=new HashMap<>();
    private Context context;

    AdManager(Context context) {
        this.context = context;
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
     * AdFactory can build, and nothing will answer. The manager holds the application context, so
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

    void loadAd(BaseAd ad) {
        // While the retry delay after a failure has not passed, the request is answered at once
        // with a failure, which sets no new block
        if (retryUntil.containsKey(ad.getKey())) {
            long t = retryUntil.get(ad.getKey());
            if (System.currentTimeMillis() < t) {
                AdResult result = new AdResult();
                result.setSource(ad.getSource());
                SparseArray<AdLoadListener> listeners = listenersByKey.remove(ad.getKey());
                for (int i = 0; listeners != null && i < listeners.size(); i++) {
                    listeners.valueAt(i).onAdFailed(ad, result);
                }
                return;
            } else {
                retryUntil.remove(ad.getKey());
            }
        }
        // Marked before loading starts, so a callback that fires during load removes the entry
        // instead of leaving it behind.
        loadingAds.put(ad.getKey(), ad);
        ad.load(context,listener);
    }

    /**
     * A second listener with the same id for the same key replaces the first.
     */
    void addListener(AdKey key, int id, AdLoadListener listener) {
        SparseArray<AdLoadListener> listeners = listenersByKey.get(key);
        if (listeners == null) {
            listeners = new SparseArray<>();
            listenersByKey.put(key, listeners);
        }
        listeners.put(id, listener);
    }

    boolean isLoading(AdKey key) {
        return loadingAds.containsKey(key);
    }

    private AdLoadListener listener = new AdLoadListener() {

        // Failure counts persist across restarts, keyed by AdKey.toString().
        Prefs errorCounter=new Prefs("ad_rq_errors_count");

        @Override
        public void onAdLoaded(BaseAd ad) {

            loadingAds.remove(ad.getKey());

            // Listeners are dropped before being called, so each is told once. One that registers
            // again during the call waits for the next load.
            SparseArray<AdLoadListener> listeners = getListeners(ad);
            listenersByKey.remove(ad.getKey());
            for (int i = 0; i < listeners.size(); i++) {
                listeners.valueAt(i).onAdLoaded(ad);
            }
        }

        @Override
        public void onAdFailed(BaseAd ad, AdResult result) {
            // A plain failure resets the count, so the block lasts exactly one delay.
            errorCounter.putInt(ad.getKey().toString(), 0);
            scheduleRetry(ad);

            result.setSource(ad.getSource());

            SparseArray<AdLoadListener> listeners = getListeners(ad);
            listenersByKey.remove(ad.getKey());
            for (int i = 0; i < listeners.size(); i++) {
                listeners.valueAt(i).onAdFailed(ad, result);
            }
        }

        @Override
        public void onAdFailedWithMessage(BaseAd ad, AdResult result, String errMsg) {
            String key = ad.getKey().toString();
            int errorTimes = errorCounter.getInt(key, 0);
            // Counted before scheduleRetry adds one more. With a 30000 ms delay, the first such
            // failure blocks for 60 s and the second for 90 s.
            errorCounter.putInt(key, errorTimes+1);
            scheduleRetry(ad);

            result.setSource(ad.getSource());

            SparseArray<AdLoadListener> listeners = getListeners(ad);
            listenersByKey.remove(ad.getKey());
            for (int i = 0; i < listeners.size(); i++) {
                listeners.valueAt(i).onAdFailedWithMessage(ad, result, errMsg);
            }
        }

        SparseArray<AdLoadListener> getListeners(BaseAd ad) {
            SparseArray<AdLoadListener> listeners = listenersByKey.get(ad.getKey());
            if (listeners == null) {
                listeners = new SparseArray<>();
                listenersByKey.put(ad.getKey(), listeners);
            }
            return listeners;
        }

        // Blocks new requests for the ad's delay multiplied by its error count plus one
        private void scheduleRetry(BaseAd ad) {
            loadingAds.remove(ad.getKey());

            long delay = ad.getRetryDelay();
            // A zero delay sets no block, but the loading mark is still cleared.
            if (delay == 0) return;

            String key = ad.getKey().toString();
            int errCount = errorCounter.getInt(key, 0);
            ++errCount;
            long until = errCount * delay + System.currentTimeMillis();
            retryUntil.put(ad.getKey(), until);
        }
    };

    /**
     * One load of a position. Its listener id is the position, so a newer load of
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
                addListener(key, position, this);
                if (!isLoading(key)) {
                    loadAd(ad);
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
