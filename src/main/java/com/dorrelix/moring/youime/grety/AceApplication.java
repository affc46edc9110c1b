/*
 * Stores the running Application in a static field for getContext and starts SdkInitializer when
 * the process is created.
 */
package com.dorrelix.moring.youime.grety;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import app.clean.SdkInitializer;

public class AceApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getContext returns null.
        context = this;
        SdkInitializer.init(this);
    }
}
