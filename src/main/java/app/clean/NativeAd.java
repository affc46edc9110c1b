package app.clean;

import com.dorrelix.moring.youime.grety.ggao.ads.AdKey;

/**
 * Loads through the same Google native format as AdmobNativeAd.
 */
public class NativeAd extends AdmobNativeAd {
    public NativeAd(AdKey key) {
        super(key);
    }
}
