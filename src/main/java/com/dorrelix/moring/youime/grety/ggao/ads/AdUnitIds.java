/*
 * Gives the built-in unit id for an AdUnit whose own adId is empty, and in the code shown
 * AdCache.toAdKeys is the caller. getUnitId picks a helper from unit.platform, and each helper
 * picks a string from unit.position alone, so units on one platform and position get the same id
 * whatever their format. A platform outside the switch, or a position outside a helper's cases,
 * yields null, which then becomes the AdKey's adId.
 */
package com.dorrelix.moring.youime.grety.ggao.ads;

import app.clean.AdUnit;

/**
 * Maps an ad unit's platform and position to a built-in unit id.
 */
public class AdUnitIds {

    public static String getUnitId(AdUnit unit) {
        // For example, a unit with platform 11 and position 30 goes to getAdmobUnitId and gets its
        // ID_2 string, while platform 2 at position 30 goes to getFacebookUnitId and gets that
        // helper's ID_2 placement. Platform 12, which AdFactory accepts, has no case here and
        // yields null.
        switch (unit.platform) {
            case 2:
                return getFacebookUnitId(unit);
            case 11:
                return getAdmobUnitId(unit);
            case 3:
                return getFormatTag(unit);
            case 9:
                return getSizeTag(unit);
            case 8:
                return getInterstitialTag(unit);
            case 14:
                return getRewardedUnitId(unit);
            case 15:
                return getNativeUnitId(unit);
            case 13:
                return getReservedId(unit);
        }

        return null;
    }

    /**
     * Every listed position returns a literal, and any other position, such as 2001 or 5, returns
     * null.
     */
    private static String getNativeUnitId(AdUnit unit) {
        switch (unit.position) {
            case 2003:
            case 2004:
            case 9:
            case 23:
            case 25:
            case 26:
            case 27:
            case 47:
                return "";

            case 10:
            case 11:
                return "";

            case 7:
            case 20:
            case 21:
            case 22:
            case 24:
            case 46:
                return "";

            case 1:
            case 3:
            case 4:
            case 6:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 48:
            case 8:
            case 12:
            case 13:
                return "";
        }

        return null;
    }

    /**
     * Case groups here can share a string. Positions 10 and 12 return the same ID_8 value as 23,
     * 25 to 27, 47 and 2003, and 2001, 2002 and 2004 share ID_2 with 3, 30 and 31, so a change to
     * one literal leaves the matching group unchanged.
     */
    private static String getAdmobUnitId(AdUnit unit) {
        switch (unit.position) {
            case 2001:
            case 2002:
            case 2004:
                return "YOUR_ADMOB_AD_UNIT_ID_2";

            case 23:
            case 25:
            case 26:
            case 27:
            case 47:
            case 2003:
                return "YOUR_ADMOB_AD_UNIT_ID_8";

            case 9:
                return "YOUR_ADMOB_AD_UNIT_ID_7";

            case 10:
            case 12:
                return "YOUR_ADMOB_AD_UNIT_ID_8";

            case 11:
            case 13:
                return "YOUR_ADMOB_AD_UNIT_ID_9";

            case 7:
            case 20:
            case 21:
            case 22:
            case 24:
            case 46:
                return "YOUR_ADMOB_AD_UNIT_ID_5";

            case 3:
            case 30:
            case 31:
                return "YOUR_ADMOB_AD_UNIT_ID_2";

            case 4:
            case 28:
            case 29:
                return "YOUR_ADMOB_AD_UNIT_ID_3";

            case 1:
            case 32:
                return "YOUR_ADMOB_AD_UNIT_ID_1";
            case 8:
                return "YOUR_ADMOB_AD_UNIT_ID_6";

            case 6:
            case 48:
                return "YOUR_ADMOB_AD_UNIT_ID_4";
        }

        return null;
    }

    private static String getReservedId(AdUnit unit) {
        switch (unit.position) {

        }
        return null;
    }

    /**
     * Positions 2001 and 7 fall through to the same return, as do 2003 with 23, 25 to 27 and 47,
     * because a blank line between case labels does not end a group.
     */
    private static String getRewardedUnitId(AdUnit unit) {
        switch (unit.position) {
            case 2002:
            case 2004:
            case 1:
            case 3:
            case 4:
            case 6:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 48:
            case 8:

                return "";

            case 2001:

            case 7:
                return "";

            case 9:
            case 46:
            case 20:
            case 21:
            case 22:
            case 24:

                return "";

            case 10:
            case 12:
                return "";

            case 11:
            case 13:

                return "";

            case 2003:

            case 23:
            case 25:
            case 26:
            case 27:
            case 47:
                return "";
        }

        return null;
    }

    /**
     * Selected for platform 3; positions absent from the cases, such as 46 or 47, return null.
     */
    private static String getFormatTag(AdUnit unit) {
        switch (unit.position) {
            case 2004:
            case 2002:
            case 2001:
            case 1:
            case 32:
            case 28:
            case 29:
            case 30:
            case 31:
            case 48:
                return "";
            case 20:
            case 21:
            case 22:
            case 24:
            case 3:
                return "";
            case 4:
                return "";
            case 9:
                return "";
            case 10:
                return "";
            case 6:
                return "";
            case 7:
                return "";
            case 8:
                return "";
            case 11:
            case 13:

                return "";

            case 23:
            case 25:
            case 26:
            case 27:
            case 2003:
                return "";

            case 12:
                return "";
        }

        return null;
    }

    /**
     * Selected for platform 9. It covers only positions 1 to 13 except 2 and 5, plus 48, so every
     * position in the 2000 range, and every one above 13 other than 48, returns null.
     */
    private static String getSizeTag(AdUnit unit) {
        switch (unit.position) {
            case 1:
            case 48:
                return "";
            case 3:
                return "";
            case 4:
                return "";
            case 6:
                return "";
            case 7:
                return "";
            case 8:
                return "";
            case 9:
                return "";
            case 10:
                return "";
            case 11:
            case 13:

                return "";
            case 12:

                return "";
        }

        return null;
    }

    /**
     * Selected for platform 2. Position 8 returns the same ID_2 placement as the group of 3, 30,
     * 31, 2001, 2002 and 2004, and 12 returns the same ID_8 as 13. Positions 2 and 5 are not
     * listed and return null.
     */
    private static String getFacebookUnitId(AdUnit unit) {
        switch (unit.position) {

            case 3:
            case 30:
            case 31:
            case 2001:
            case 2002:
            case 2004:
                return "YOUR_FACEBOOK_PLACEMENT_ID_2";

            case 11:
                return "YOUR_FACEBOOK_PLACEMENT_ID_7";

            case 13:
                return "YOUR_FACEBOOK_PLACEMENT_ID_8";


            case 8:
                return "YOUR_FACEBOOK_PLACEMENT_ID_2";

            case 1:
            case 32:
            case 48:
                return "YOUR_FACEBOOK_PLACEMENT_ID_1";

            case 46:
            case 6:
            case 20:
            case 21:
            case 22:
            case 24:
                return "YOUR_FACEBOOK_PLACEMENT_ID_4";

            case 10:
            case 23:
            case 25:
            case 26:
            case 27:
            case 47:
            case 2003:
                return "YOUR_FACEBOOK_PLACEMENT_ID_6";
            case 4:
            case 28:
            case 29:
                return "YOUR_FACEBOOK_PLACEMENT_ID_3";

            case 7:
                return "";
            case 9:
                return "YOUR_FACEBOOK_PLACEMENT_ID_5";
            case 12:
                return "YOUR_FACEBOOK_PLACEMENT_ID_8";
        }

        return null;
    }

    /**
     * Selected for platform 8. It covers positions 1, 3, 4, 6 to 13 and 48, with 6 and 7 sharing
     * one return and 11 and 13 another.
     */
    private static String getInterstitialTag(AdUnit unit) {
        switch (unit.position) {
            case 3:
                return "";
            case 8:
                return "";
            case 4:
                return "";
            case 11:
            case 13:
                return "";
            case 6:
            case 7:
                return "";
            case 9:
                return "";

            case 12:
                return "";
            case 1:
            case 48:
                return "";
            case 10:
                return "";

        }
        return null;
    }
}
