package app.clean;

import android.annotation.SuppressLint;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts named events through Umeng, the analytics SDK the screens report to.
 */
public class EventLogger {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static void init(Context context) {
        EventLogger.context = context;
    }

    public static void logEvent(String name) {
        MobclickAgent.onEvent(context, name);
    }
}
