/*
 * Loads a Facebook native ad for the key's ad id through BaseAd.loadFacebook, with a new ad object
 * on each load and "facebook" as source.
 */
package app.clean;

import android.content.Context;

import com.dorrelix.moring.youime.grety.ggao.ads.AdKey;
import com.dorrelix.moring.youime.grety.ggao.ads.AdLoadListener;
import com.facebook.ads.NativeAd;

public class FacebookNativeAd extends BaseAd {
    public FacebookNativeAd(AdKey key) {
        super(key, "facebook");
    }

    @Override
    public void load(Context context, AdLoadListener listener) {
        loadFacebook(new NativeAd(context, getKey().getAdId()), listener);
    }
}
