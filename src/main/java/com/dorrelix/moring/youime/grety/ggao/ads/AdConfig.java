/*
 * Parses the ads section of the remote config and serves the values it stores. parse lets
 * RemoteConfig run first, then replaces the stored ad unit list from the "cl" array, then writes
 * the per-position request interval, click zone and cache interval from the "it" array into a
 * local Prefs store. Static getters read those values with defaults and read on/off switches
 * through getPrefs(). The class also keeps per-network display counters that are reset each time
 * they are read.
 */
package com.dorrelix.moring.youime.grety.ggao.ads;

import app.clean.AdUnit;
import app.clean.AdUnitStore;
import app.clean.ConfigKey;
import app.clean.Prefs;
import app.clean.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig extends RemoteConfig {
    /**
     * Holds the per-position values under a prefix plus the position number, such as
     * "ad_req_interval_key3" for position 3, along with the display counters.
     */
    private static final Prefs prefs = new Prefs("ads");

    /**
     * These short JSON keys work in two groups: "it" and "cl" name arrays in the config object,
     * and the others name fields inside each array entry, with "ty" filling AdUnit.format and "pa"
     * filling AdUnit.platform.
     */
    public static String intervalListKey = "it";
    private static String clicksListKey = "cl";
    private static String adIdKey = "ai";
    private static String positionKey = "po";
    private static String typeKey = "ty";
    private static String networkKey = "pa";
    private static String priorityKey = "pr";
    private static String timeKey = "ti";
    private static String cacheTimeKey = "cz";
    private static String cacheIntervalKey = "cacti";
    @ConfigKey(type = Integer.class)
    private static String clickCacheKey = "cac";
    @ConfigKey(type = Integer.class)
    private static String outFlagKey = "isout";
    @ConfigKey(type = Integer.class)
    private static String fillFirstKey = "fillfirst";
    @ConfigKey(type = Integer.class)
    private static String finishAdKey = "finishad";
    @ConfigKey(type = Integer.class)
    private static String closeAdKey = "closead";
    @ConfigKey(type = Integer.class)
    private static String enterAdKey = "enterad";
    @ConfigKey(type = Integer.class)
    private static String exitAdKey = "exitad";
    /**
     * Defaults to 1 when no "cz" value has been stored for the position.
     */
    public static int getClickZone(int position){
        return prefs.getInt("ad_click_zone_key" + position,1);
    }

    // Returns the stored count and resets it to zero.
    private static int consumeCount(String key) {
        int value = prefs.getInt(key, 0);
        prefs.putInt(key, 0);
        return value;
    }

    private void setClickZone(int position, int time){
        prefs.putInt("ad_click_zone_key" + position,time);
    }

    private void setCacheInterval(int position, long time) {
        prefs.putLong("ad_cac_interval_key" + position,time);
    }

    /**
     * This switch is on by default, because a missing value reads as 1, while the switches further
     * down default to off.
     */
    public static boolean isClickCacheEnabled() {
        return getPrefs().getInt(clickCacheKey, 1) == 1;
    }

    /**
     * Stored in seconds and returned in milliseconds: with no entry the default of 15 gives 15000,
     * and an entry {"po":3,"ti":30} makes position 3 return 30000.
     */
    public static long getRequestInterval(int position){
        return prefs.getInt("ad_req_interval_key" + position,15) * 1000;
    }

    private void setRequestInterval(int position, int time) {
        prefs.putInt("ad_req_interval_key" + position,time);
    }

    private static void incrementCount(String key) {
        prefs.putInt(key, prefs.getInt(key, 0) + 1);
    }

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        parseClickConfigs(json);
        parseIntervals(json);
    }

    private void parseClickConfigs(JSONObject json) throws JSONException {
        if (json.has(clicksListKey)) {
            JSONArray array = json.getJSONArray(clicksListKey);
            // Old units and the AdCache lists are dropped only for a non-empty array, so the next
            // getAdKeys call rebuilds from the new units; an empty array clears nothing, yet
            // saveAll still receives an empty list.
            if(array != null && array.length() > 0) {
                AdUnitStore.getInstance().clear();
                AdCache.clearCache();
            }

            List<AdUnit> units = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // An entry may be a nested object or a string holding object text; any other value
                // makes new JSONObject throw.
                JSONObject cfg = new JSONObject(array.getString(i));
                AdUnit unit = new AdUnit();

                // A key missing from an entry leaves that AdUnit field as the AdUnit constructor
                // set it.
                if(cfg.has(adIdKey)) {
                    unit.adId = cfg.optString(adIdKey);
                }

                if(cfg.has(positionKey)){
                    unit.position = cfg.optInt(positionKey);
                }

                if(cfg.has(typeKey)){
                    unit.format = cfg.optInt(typeKey);
                }

                if(cfg.has(networkKey)){
                    unit.platform = cfg.optInt(networkKey);
                }

                if(cfg.has(priorityKey)){
                    unit.priority = cfg.optInt(priorityKey);
                }

                units.add(unit);
            }

            AdUnitStore.getInstance().saveAll(units);
        }
    }

    private void parseIntervals(JSONObject json) throws JSONException {
        if (json.has(intervalListKey)) {
            JSONArray array = json.getJSONArray(intervalListKey);
            for (int i = 0; i < array.length(); i++) {
                JSONObject intervalConfig = new JSONObject(array.getString(i));
                // Each entry must carry "po"; "ti", "cz" and "cacti" are optional and applied
                // independently, so {"po":10,"cz":3} sets only the click zone of position 10.
                if(intervalConfig.has(timeKey) && intervalConfig.has(positionKey)){
                    setRequestInterval(intervalConfig.optInt(positionKey),intervalConfig.optInt(timeKey));
                }
                if(intervalConfig.has(cacheTimeKey) && intervalConfig.has(positionKey)){
                    setClickZone(intervalConfig.getInt(positionKey),intervalConfig.getInt(cacheTimeKey));
                }
                if (intervalConfig.has(cacheIntervalKey) && intervalConfig.has(positionKey)) {
                    setCacheInterval(intervalConfig.getInt(positionKey), intervalConfig.getLong(cacheIntervalKey));
                }
            }
        }
    }

    /**
     * Returns the count gathered since the previous read and clears it, so two calls in a row give
     * n and then 0.
     */
    public static int getFacebookDisplayCount() {
        return consumeCount("fbdisplaycount");
    }

    static void incrementFacebookDisplayCount() {
        incrementCount("fbdisplaycount");
    }

    static void incrementAdmobDisplayCount(){
        incrementCount("admobdisplaycount");
    }
    public static int getAdmobDisplayCount() {
        return consumeCount("admobdisplaycount");
    }

    static void incrementAdxDisplayCount(){
        incrementCount("adxdisplayedcount");
    }

    public static int getAdxDisplayCount(){
        return consumeCount("adxdisplayedcount");
    }

    public static boolean isFillFirst() {
        return getPrefs().getInt(fillFirstKey, 0) == 1;
    }

    /**
     * The four screen-ad flags below are off unless the server sends 1.
     */
    public static boolean isFinishAdEnabled() {
        return getPrefs().getInt(finishAdKey, 0) == 1;
    }

    public static boolean isCloseAdEnabled() {
        return getPrefs().getInt(closeAdKey, 0) == 1;
    }

    public static boolean shouldShowEnterAd() {
        return getPrefs().getInt(enterAdKey, 0) == 1;
    }

    public static boolean shouldShowExitAd() {
        return getPrefs().getInt(exitAdKey, 0) == 1;
    }

}
