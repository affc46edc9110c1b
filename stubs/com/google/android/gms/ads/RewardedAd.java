// Stand-in for Google Mobile Ads' rewarded format: loads like AdView, shown as its placeholder.
package com.google.android.gms.ads;

import android.content.Context;

public class RewardedAd extends AdView {
    public RewardedAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }
}
