package app.clean;

import android.content.Context;

import com.dorrelix.moring.youime.grety.AceApplication;

/**
 * The remote-config step of start-up.
 */
public class ConfigLoader2 {

    /**
     * Opening the stored remote config (RemoteConfig's prefs file) starts Android's background read
     * of it, so the ad SDKs and first ad requests after this step do not wait on the disk.
     */
    public static void load() {
        AceApplication.getContext().getSharedPreferences(RemoteConfig.PREFS_NAME, Context.MODE_PRIVATE);
    }
}
