/*
 * Loads a Google banner view of the given size, or medium rectangle when none is given, and
 * reports "admob" as its source; each load makes a new view, which BaseAd keeps once filled.
 */
package app.clean;

import android.content.Context;

import com.dorrelix.moring.youime.grety.ggao.ads.AdKey;
import com.dorrelix.moring.youime.grety.ggao.ads.AdLoadListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBannerAd extends BaseAd {
    private final AdSize adSize;

    public AdmobBannerAd(AdKey key) {
        this(key, AdSize.MEDIUM_RECTANGLE);
    }

    public AdmobBannerAd(AdKey key, AdSize adSize) {
        super(key, "admob");
        this.adSize = adSize;
    }

    @Override
    public void load(Context context, AdLoadListener listener) {
        AdView view = new AdView(context, getKey().getAdId());
        view.setAdSize(adSize);
        loadGoogle(view, listener);
    }
}
