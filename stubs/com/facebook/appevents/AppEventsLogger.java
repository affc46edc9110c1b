// Stand-in for the Facebook core SDK's AppEventsLogger: the real activateApp sends an install event to
// Facebook's servers. Records the activation in the log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "activate app " + context.getPackageName());
    }
}
