/*
 * Thin wrapper over one named private SharedPreferences file, resolved through the application
 * context on every call. Each write uses apply, which updates memory at once and saves to disk in
 * the background, so a read right after a put returns the new value.
 */
package app.clean;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrelix.moring.youime.grety.AceApplication;

/**
 * A named SharedPreferences file of the application.
 */
public class Prefs {
    private final String name;

    public Prefs(String name) {
        this.name = name;
    }

    // Looked up on each use, because instances are made in static initializers.
    private SharedPreferences preferences() {
        return AceApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // A null value removes the key, so later reads return their default; AdUnitStore.clear
        // depends on this.
        preferences().edit().putString(key, value).apply();
    }
}
