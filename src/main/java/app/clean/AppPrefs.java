/*
 * Helpers for the app's own package and settings: the version name, a single pin-shortcut request
 * that opens OpenLockCleanActivity, a boolean preference writer and the privacy policy address.
 * The shortcut's done-flag lives in the "ace_config" prefs and is written through putPref.
 */
package app.clean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.dorrelix.moring.youime.grety.AceApplication;
import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.ui.activity.OpenLockCleanActivity;

public class AppPrefs {

    /**
     * Empty when the package cannot be read.
     */
    public static String getAppVersionName() {
        Context context = AceApplication.getContext();
        try {
            // Flag 0 asks for no extra package data; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Asks the launcher once for a shortcut to the unlock clean. Its intent has no "from", so the
     * clean ends at AD_POSITION 6. Later calls do nothing, even if the launcher declined.
     */
    public static void ensureShortcut(Activity activity) {
        if (activity.getSharedPreferences("ace_config", Context.MODE_PRIVATE)
                .getBoolean("shortcut_added", false)) {
            return;
        }
        // The action is set because a shortcut's intent must carry one; ShortcutInfo rejects an
        // intent without an action.
        Intent intent = new Intent(activity, OpenLockCleanActivity.class).setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, "unlock_clean")
                .setShortLabel(activity.getString(R.string.clean))
                .setIcon(IconCompat.createWithResource(activity, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
        // With a null callback the app is never told whether the user accepted the pin.
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
        // apply updates the in-memory prefs at once, so a second call in the same process already
        // reads true.
        putPref(activity, "ace_config", "shortcut_added", true);
    }

    public static void putPref(Context context, String file, String key, boolean value) {
        // apply writes to disk in the background; readers in the same process see the new value
        // right away.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static Uri getPrivacyPolicyUri(Context context) {
        return Uri.parse("https://policy.example/PrivacyPolicy.html");
    }
}
