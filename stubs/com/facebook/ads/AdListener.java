// Stand-in for Facebook Audience Network (com.facebook.ads): told when an ad is filled.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded();
}
