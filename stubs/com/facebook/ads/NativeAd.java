// Stand-in for Facebook Audience Network's native format: loads like AdView, shown as its placeholder.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends AdView {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }
}
