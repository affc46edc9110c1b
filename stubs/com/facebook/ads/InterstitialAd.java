// Stand-in for Facebook Audience Network's interstitial format: loads like AdView, shown as its placeholder.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends AdView {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }
}
