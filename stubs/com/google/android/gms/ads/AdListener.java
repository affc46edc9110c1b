// Stand-in for Google Mobile Ads (com.google.android.gms.ads): told when an ad view is filled.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
