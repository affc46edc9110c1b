// Stand-in for the Facebook core SDK's FacebookSdk (com.facebook.android:facebook-core): the real
// sdkInitialize needs a Facebook app id in the manifest and fetches app settings from Facebook's servers.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static synchronized void sdkInitialize(Context context) {
    }
}
