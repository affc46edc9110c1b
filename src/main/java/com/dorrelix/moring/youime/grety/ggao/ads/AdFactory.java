/*
 * Creates the concrete BaseAd for an AdKey by choosing a network from its type, which AdCache
 * copies from the unit's platform, and then a class from its format. Any type or format without a
 * case returns null, so callers must check the result.
 */
package com.dorrelix.moring.youime.grety.ggao.ads;

import app.clean.AdmobBannerAd;
import app.clean.AdmobInterstitialAd;
import app.clean.AdmobNativeAd;
import app.clean.BaseAd;
import app.clean.FacebookBannerAd;
import app.clean.FacebookInterstitialAd;
import app.clean.FacebookNativeAd;
import app.clean.NativeAd;
import app.clean.NativeInterstitialAd;
import app.clean.RewardedAd;
import app.clean.RewardedInterstitialAd;

import com.google.android.gms.ads.AdSize;

/**
 * The factory for creating different format of ads
 */

public class AdFactory {
    public static BaseAd createAd(AdKey adKey) {
        // Several type values share a network: 2, 8 and 12 build Facebook ads, and 3, 9, 11 and 13
        // build Admob ads. For example, type 11 with format 4 yields an AdmobInterstitialAd.
        switch (adKey.getType()) {
            case 2:
            case 8:
            case 12:
                return createFacebookAd(adKey);
            case 3:
            case 9:
            case 11:
            case 13:
                return createAdmobAd(adKey);
            case 15:
                return createNativeAd(adKey);
            case 14:
                return createRewardedAd(adKey);
        }
        return null;
    }

    private static BaseAd createFacebookAd(AdKey adKey) {
        switch (adKey.getFormat()) {
            case 1:
            case 2:
                return new FacebookBannerAd(adKey);
            case 3:
                return new FacebookNativeAd(adKey);
            case 4:
                return new FacebookInterstitialAd(adKey);
        }
        return null;
    }

    private static BaseAd createAdmobAd(AdKey adKey) {
        switch (adKey.getFormat()) {
            case 1:
                return new AdmobBannerAd(adKey);
            // Format 2 passes AdSize.BANNER explicitly, while format 1 leaves the size to the
            // one-argument AdmobBannerAd constructor.
            case 2:
                return new AdmobBannerAd(adKey, AdSize.BANNER);
            case 3:
                return new AdmobNativeAd(adKey);
            case 4:
                return new AdmobInterstitialAd(adKey);
        }
        return null;
    }

    /**
     * As in createRewardedAd, formats 1 to 3 share one class and only format 4 gets the
     * interstitial variant.
     */
    private static BaseAd createNativeAd(AdKey adKey) {
        switch (adKey.getFormat()) {
            case 1:
            case 2:
            case 3:
                return new NativeAd(adKey);
            case 4:
                return new NativeInterstitialAd(adKey);
        }
        return null;
    }
    private static BaseAd createRewardedAd(AdKey adKey){
        switch (adKey.getFormat()){
            case 1:
            case 2:
            case 3:
                return new RewardedAd(adKey);
            case 4:
                return new RewardedInterstitialAd(adKey);
        }
        return null;
    }
}
