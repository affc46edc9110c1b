/*
 * Loads a Google rewarded interstitial for the key's ad id through BaseAd.loadGoogle, with a new
 * object per load and "admob" as source.
 */
package app.clean;

import android.content.Context;

import com.dorrelix.moring.youime.grety.ggao.ads.AdKey;
import com.dorrelix.moring.youime.grety.ggao.ads.AdLoadListener;

public class RewardedInterstitialAd extends BaseAd {
    public RewardedInterstitialAd(AdKey key) {
        super(key, "admob");
    }

    @Override
    public void load(Context context, AdLoadListener listener) {
        loadGoogle(new com.google.android.gms.ads.RewardedInterstitialAd(context, getKey().getAdId()), listener);
    }
}
