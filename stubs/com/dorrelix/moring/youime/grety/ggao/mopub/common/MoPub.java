// Stand-in for the MoPub SDK's MoPub class: keeps the location settings the app gives; no network.
package com.dorrelix.moring.youime.grety.ggao.mopub.common;

public class MoPub {
    public enum LocationAwareness {
        TRUNCATED
    }

    private static LocationAwareness locationAwareness;
    private static int locationPrecision;

    public static void setLocationAwareness(LocationAwareness awareness) {
        locationAwareness = awareness;
    }

    public static void setLocationPrecision(int precision) {
        locationPrecision = precision;
    }
}
