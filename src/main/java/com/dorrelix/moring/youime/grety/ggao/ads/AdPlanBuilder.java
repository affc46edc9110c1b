/*
 * Supplies the built-in AdUnit list for a screen position, which AdCache uses when AdUnitStore has
 * no units for it. Entries are appended in a fixed order that AdCache keeps when it turns them
 * into keys, and a position without a case gets an empty list.
 */
package com.dorrelix.moring.youime.grety.ggao.ads;

import app.clean.AdUnit;

import java.util.ArrayList;

public class AdPlanBuilder {
    public static ArrayList<AdUnit> buildRequestPlan(int position) {
        ArrayList<AdUnit> ads = new ArrayList<>();
        // An unmatched position such as 2 or 2002 falls out of the switch with an empty list,
        // which makes AdCache find no keys and repeat the build on every call.
        switch (position) {
            case 1:
            case 48:
                // addStandardPlans adds the same three entries in the same order as
                // addDefaultPlans, so positions 1 and 48 get the same plan as 3, 4, 6, 8 and 9.
                addStandardPlans(ads,position);
                break;
            case 7:
                addEntry(ads, new AdUnit(position, 0, 3));
                break;
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                addEntry(ads, new AdUnit(position, 2, 3));
                addEntry(ads, new AdUnit(position, 11, 2));
                addEntry(ads, new AdUnit(position,14,3));
                break;

            case 2001:
            case 2004:
                addEntry(ads,new AdUnit(position,11,1));
                break;


            case 46:
            case 20:
            case 21:
            case 22:
            case 24:
                addEntry(ads,new AdUnit(position,11,1));
                addEntry(ads,new AdUnit(position,14,3));
                break;

            case 3:
            case 4:
            case 6:
            case 8:
            case 9:

                addDefaultPlans(ads, position);
                break;

            case 10: case 11: case 12: case 13: case 23:
                addBannerPlans(ads, position);
                break;
            case 47:
            case 25:
            case 26:
            case 27:
            case 2003:
                addEntry(ads, new AdUnit(position, 11, 4));
                break;

        }
        return ads;
    }

    private static void addStandardPlans(ArrayList<AdUnit> plans, int position) {
        addEntry(plans, new AdUnit(position, 11, 1));
        addEntry(plans, new AdUnit(position,14,3));
        addEntry(plans, new AdUnit(position, 2, 3));
    }

    private static void addEntry(ArrayList<AdUnit> plans, AdUnit entry) {
        // A null list is ignored rather than throwing.
        if(plans != null) plans.add(entry);

    }

    private static void addDefaultPlans(ArrayList<AdUnit> plans, int position) {
        addEntry(plans,new AdUnit(position,11,1));
        addEntry(plans,new AdUnit(position,14,3));
        addEntry(plans, new AdUnit(position, 2, 3));
    }

    private static void addBannerPlans(ArrayList<AdUnit> plans, int position) {
        // All three banner entries end in 4, the same value that the single entry for 47, 25 to 27
        // and 2003 uses.
        addEntry(plans, new AdUnit(position, 2, 4));
        addEntry(plans, new AdUnit(position, 11, 4));
        addEntry(plans, new AdUnit(position, 14, 4));
    }
}
