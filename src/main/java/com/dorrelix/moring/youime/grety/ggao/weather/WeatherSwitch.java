/*
 * Reads the remote weather flag, an integer stored in RemoteConfig's shared preferences under the
 * ConfigKey-marked key; any value other than 1, such as 2, also reads as off.
 */
package com.dorrelix.moring.youime.grety.ggao.weather;

import app.clean.ConfigKey;
import app.clean.RemoteConfig;

public class WeatherSwitch extends RemoteConfig {
    @ConfigKey(type = Integer.class)
    private static String weatherKey = "weather";

    /**
     * Off until the remote config sends 1.
     */
    public static boolean isEnabled() {
        return getPrefs().getInt(weatherKey, 0) == 1;
    }
}
