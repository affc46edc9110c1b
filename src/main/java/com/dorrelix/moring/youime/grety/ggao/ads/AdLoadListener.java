/*
 * Receives the outcome of loading a BaseAd: success, or failure with an AdResult and, in one
 * variant, a message.
 */
package com.dorrelix.moring.youime.grety.ggao.ads;

import app.clean.AdResult;
import app.clean.BaseAd;

public interface AdLoadListener {
    void onAdLoaded(BaseAd ad);
    void onAdFailed(BaseAd ad, AdResult result);
    void onAdFailedWithMessage(BaseAd ad, AdResult result, String errMsg);
}
