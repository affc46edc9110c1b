package app.clean;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the server-fed settings. parse stores the value of each static String field marked
 * with @ConfigKey: the field's value is the JSON key, and the value is kept in getPrefs().
 */
public class RemoteConfig {
    static final String PREFS_NAME = "remote_config";
    private static final Prefs remotePrefs = new Prefs(PREFS_NAME);

    public static Prefs getPrefs() {
        return remotePrefs;
    }

    public void parse(JSONObject json) throws JSONException {
        for (Field field : getClass().getDeclaredFields()) {
            ConfigKey configKey = field.getAnnotation(ConfigKey.class);
            if (configKey == null || field.getType() != String.class
                    || !Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            String key;
            try {
                field.setAccessible(true);
                key = (String) field.get(null);
            } catch (IllegalAccessException e) {
                continue;
            }
            if (key == null || !json.has(key)) {
                continue;
            }
            if (configKey.type() == Integer.class) {
                remotePrefs.putInt(key, json.getInt(key));
            } else if (configKey.type() == Long.class) {
                remotePrefs.putLong(key, json.getLong(key));
            }
        }
    }
}
