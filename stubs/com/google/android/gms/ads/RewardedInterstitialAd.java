// Stand-in for Google Mobile Ads' rewarded interstitial format: loads like AdView, shown as its placeholder.
package com.google.android.gms.ads;

import android.content.Context;

public class RewardedInterstitialAd extends AdView {
    public RewardedInterstitialAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }
}
