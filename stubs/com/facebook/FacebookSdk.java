// Stand-in for the Facebook core SDK's FacebookSdk (com.facebook.android:facebook-core): the real
// sdkInitialize needs a Facebook app id in the manifest and fetches app settings from Facebook's servers.
// Keeps the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
