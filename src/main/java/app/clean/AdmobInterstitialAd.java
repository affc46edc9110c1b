/*
 * Loads a Google interstitial for the key's ad id through BaseAd.loadGoogle, with a new ad object
 * on each load and "admob" as its source.
 */
package app.clean;

import android.content.Context;

import com.dorrelix.moring.youime.grety.ggao.ads.AdKey;
import com.dorrelix.moring.youime.grety.ggao.ads.AdLoadListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialAd extends BaseAd {
    public AdmobInterstitialAd(AdKey key) {
        super(key, "admob");
    }

    @Override
    public void load(Context context, AdLoadListener listener) {
        loadGoogle(new InterstitialAd(context, getKey().getAdId()), listener);
    }
}
