/*
 * Loads a Facebook interstitial for the key's ad id through BaseAd.loadFacebook, with a new ad
 * object on each load and "facebook" as its source.
 */
package app.clean;

import android.content.Context;

import com.dorrelix.moring.youime.grety.ggao.ads.AdKey;
import com.dorrelix.moring.youime.grety.ggao.ads.AdLoadListener;
import com.facebook.ads.InterstitialAd;

public class FacebookInterstitialAd extends BaseAd {
    public FacebookInterstitialAd(AdKey key) {
        super(key, "facebook");
    }

    @Override
    public void load(Context context, AdLoadListener listener) {
        loadFacebook(new InterstitialAd(context, getKey().getAdId()), listener);
    }
}
