// Stand-in for Google Analytics' Tracker: takes its switches; sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }
}
