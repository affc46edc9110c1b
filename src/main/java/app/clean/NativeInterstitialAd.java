package app.clean;

import android.content.Context;

import com.dorrelix.moring.youime.grety.ggao.ads.AdKey;
import com.dorrelix.moring.youime.grety.ggao.ads.AdLoadListener;
import com.google.android.gms.ads.NativeAd;

public class NativeInterstitialAd extends BaseAd {
    public NativeInterstitialAd(AdKey key) {
        super(key, "admob");
    }

    @Override
    public void load(Context context, AdLoadListener listener) {
        loadGoogle(new NativeAd(context, getKey().getAdId()), listener);
    }
}
