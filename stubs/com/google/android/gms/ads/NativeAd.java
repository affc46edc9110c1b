// Stand-in for Google Mobile Ads' native format: loads like AdView, shown as its placeholder.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeAd extends AdView {
    public NativeAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }
}
