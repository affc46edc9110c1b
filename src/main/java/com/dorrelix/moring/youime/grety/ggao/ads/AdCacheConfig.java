/*
 * Reads Facebook timing values that the remote config stores as whole seconds and returns them in
 * milliseconds; with no stored value the cache time is 1800 s, which is 1,800,000 ms, and the
 * other time is 0.
 */
package com.dorrelix.moring.youime.grety.ggao.ads;

import app.clean.ConfigKey;
import app.clean.RemoteConfig;

public class AdCacheConfig extends RemoteConfig {

    @ConfigKey(type = Long.class)
    private static final String lastGotKey = "lgot";
    @ConfigKey(type = Integer.class)
    private static final String snmKey = "snm";

    @ConfigKey(type = Integer.class)
    private static final String fbAdCacheTimeKey = "fbadcachetime";

    @ConfigKey(type = Integer.class)
    public static String fbTimeKey = "qjfbtime";

    public static long getFbAdCacheMillis() {
        return getPrefs().getInt(fbAdCacheTimeKey, 1800) * 1000;
    }
    public static int getFbTimeMillis() {
        return getPrefs().getInt(fbTimeKey, 0) * 1000;
    }
}
