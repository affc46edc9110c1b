/*
 * Turns the ad units for each screen position into AdKey lists and keeps them in a static map
 * shared by all instances, keyed by position. getAdKeys takes units from AdUnitStore or, failing
 * that, from AdPlanBuilder, converts them in order and stores the result, and AdConfig calls
 * clearCache when a new unit list arrives so the next lookup rebuilds.
 */
package com.dorrelix.moring.youime.grety.ggao.ads;

import app.clean.AdUnit;
import app.clean.AdUnitStore;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class AdCache {
    private static SparseArray<List<AdKey>> cachedLists = new SparseArray<>();

    private List<AdKey> toAdKeys(List<AdUnit> dynamicUnitIds) {
        List<AdKey> adKeys = new ArrayList<>();
        for (AdUnit unit : dynamicUnitIds) {
            AdKey adKey = new AdKey();
            adKey.setType(unit.platform);
            adKey.setFormat(unit.format);
            String adId = unit.adId;
            // Units whose own id is null or empty take the built-in id for their platform and
            // position from AdUnitIds.
            adKey.setAdId(TextUtils.isEmpty(adId) ? AdUnitIds.getUnitId(unit) : adId);
            adKeys.add(adKey);
        }
        return adKeys;
    }

    static void clearCache() {
        cachedLists.clear();
    }

    /**
     * Returns the ad keys for a position, falling back to the built-in plan when no units are stored.
     */
    public synchronized List<AdKey> getAdKeys(int position) {
        List<AdKey> adKeys = cachedLists.get(position);

        // An empty cached list counts as a miss, so a position whose plan is empty is rebuilt on
        // every call.
        if (adKeys == null || adKeys.size() <= 0) {
            List<AdUnit> dynamicUnitIds = AdUnitStore.getInstance().getUnits(position);
            if (dynamicUnitIds == null || dynamicUnitIds.size() == 0) {
                dynamicUnitIds = AdPlanBuilder.buildRequestPlan(position);
            }
            adKeys = toAdKeys(dynamicUnitIds);
            cachedLists.put(position, adKeys);
        }
        return adKeys;
    }
}
