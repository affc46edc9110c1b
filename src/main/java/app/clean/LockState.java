package app.clean;

import android.content.Context;

/**
 * The unlock times and the user's switches for the features run from outside the app, kept in
 * the "lock_state" preferences. A switch no one has set reads as on.
 */
public class LockState {
    private static final Prefs prefs = new Prefs("lock_state");

    // The unlock clean stays quiet this long after the last one.
    private static final long QUIET_INTERVAL = 30 * 60 * 1000;

    public static void setUnlockTime(Context context, long time) {
        prefs.putLong("unlock_time", time);
    }

    public static void setUnlockTimeInterval(Context context, long time) {
        prefs.putLong("unlock_interval_start", time);
    }

    /**
     * True while the last unlock clean is less than QUIET_INTERVAL ago; a clock set back counts as
     * outside it.
     */
    public static boolean isLockActive(Context context) {
        long since = System.currentTimeMillis() - prefs.getLong("unlock_interval_start", 0);
        return since >= 0 && since < QUIET_INTERVAL;
    }

    public static boolean isUserLocked(Context context) {
        return prefs.getInt("user_lock_screen", 1) == 1;
    }

    public static boolean isLocalUnlocked(Context context) {
        return prefs.getInt("user_local_unlock", 1) == 1;
    }

    public static boolean isUserShortcutEnabled(Context context) {
        return prefs.getInt("user_shortcut", 1) == 1;
    }

    public static boolean isUserNotifyBarEnabled(Context context) {
        return prefs.getInt("user_notify_bar", 1) == 1;
    }

    public static boolean isUserApkCleanEnabled(Context context) {
        return prefs.getInt("user_apk_clean", 1) == 1;
    }
}
