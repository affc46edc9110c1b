// Stand-in for Google Mobile Ads (com.google.android.gms.ads): without network, loadAd fills the
// view at once with a placeholder marked "Ad". The unit id is taken and not used.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String adUnitId) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        int width = adSize == null ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (adSize.width * density);
        int height = adSize == null ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (adSize.height * density);
        removeAllViews();
        addView(placeholder, new LayoutParams(width, height, Gravity.CENTER));
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
