// Stand-in for the MoPub SDK's MoPub class: takes the location settings the app gives; no network.
package com.dorrelix.moring.youime.grety.ggao.mopub.common;

public class MoPub {
    public enum LocationAwareness {
        TRUNCATED
    }

    public static void setLocationAwareness(LocationAwareness awareness) {
    }

    public static void setLocationPrecision(int precision) {
    }
}
