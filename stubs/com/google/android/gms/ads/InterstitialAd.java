// Stand-in for Google Mobile Ads' interstitial format: loads like AdView, shown as its placeholder.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends AdView {
    public InterstitialAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }
}
