package com.dorrelix.moring.youime.grety.ggao.ads;

import app.clean.AdResult;

/**
 * Callbacks of AdManager's per-position loads.
 */
public class AdCallback {
    /**
     * Told once when a position's load is answered: an ad is ready, or every key has failed.
     */
    public interface AdLoadListener {
        void onAdLoaded(AdResult result);
    }
}
