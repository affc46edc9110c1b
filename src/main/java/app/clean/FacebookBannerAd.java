/*
 * Loads a Facebook banner view for the key's ad id through BaseAd.loadFacebook, with a new view on
 * each load and "facebook" as source.
 */
package app.clean;

import android.content.Context;

import com.dorrelix.moring.youime.grety.ggao.ads.AdKey;
import com.dorrelix.moring.youime.grety.ggao.ads.AdLoadListener;
import com.facebook.ads.AdView;

public class FacebookBannerAd extends BaseAd {
    public FacebookBannerAd(AdKey key) {
        super(key, "facebook");
    }

    @Override
    public void load(Context context, AdLoadListener listener) {
        loadFacebook(new AdView(context, getKey().getAdId()), listener);
    }
}
