package com.dorrelix.moring.youime.grety.ggao.ads;

import app.clean.AdResult;
import app.clean.BaseAd;
import app.clean.Prefs;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashMap;

/**
 * Tracks loads in flight, per-key listeners keyed by an int id, and retry blocks after failures.
 * There is no locking in this class.
 */
class AdManager2 {
    private HashMap<AdKey, BaseAd> loadingAds=new HashMap<>();
    private HashMap<AdKey, Long> retryUntil=new HashMap<>();
    private HashMap<AdKey, SparseArray<AdLoadListener>> listenersByKey=new HashMap<>();
    private Context context;

    AdManager2(Context context) {
        this.context = context;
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
}
