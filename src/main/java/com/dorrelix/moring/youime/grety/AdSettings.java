/*
 * Reads five integer feature modes from RemoteConfig's shared preferences, each stored under a key
 * string marked with ConfigKey, and combines the shortcut mode with the user's own switch. The
 * mode getters ignore their Context argument; only isShortcutNeeded uses it, to ask LockState.
 */
package com.dorrelix.moring.youime.grety;

import app.clean.ConfigKey;
import app.clean.LockState;
import app.clean.RemoteConfig;

import android.content.Context;

/**
 * Remote modes of the features run from outside the app: 0 off, 1 on, 2 the user's switch in
 * LockState decides. Each is 0 until the remote config sends it.
 */
public class AdSettings extends RemoteConfig {
    @ConfigKey(type = Integer.class)
    private static String lockScreenKey = "lockscreen";
    @ConfigKey(type = Integer.class)
    private static String localUnlockKey = "localunlock";
    @ConfigKey(type = Integer.class)
    private static String shortcutKey = "shortcut";
    @ConfigKey(type = Integer.class)
    private static String notifyBarKey = "notifybar";
    @ConfigKey(type = Integer.class)
    private static String apkCleanKey = "apkclean";

    public static int getLockScreenMode(Context context) {
        return getPrefs().getInt(lockScreenKey, 0);
    }

    public static int getLocalUnlockMode(Context context) {
        return getPrefs().getInt(localUnlockKey, 0);
    }

    public static int getShortcutMode(Context context) {
        return getPrefs().getInt(shortcutKey, 0);
    }

    public static int getNotifyBarMode(Context context) {
        return getPrefs().getInt(notifyBarKey, 0);
    }

    public static int getApkCleanMode(Context context) {
        return getPrefs().getInt(apkCleanKey, 0);
    }

    /**
     * Mode 1 always gives true and mode 2 gives the user's switch, so mode 2 with the switch off
     * gives false; mode 0 or any other value, such as 3, gives false.
     */
    public static boolean isShortcutNeeded(Context context) {
        int mode = getShortcutMode(context);
        return mode == 1 || (mode == 2 && LockState.isUserShortcutEnabled(context));
    }
}
