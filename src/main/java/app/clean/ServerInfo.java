package app.clean;

import android.os.Build;

import com.dorrelix.moring.youime.grety.AceApplication;
import com.dorrelix.moring.youime.grety.AdSettings;
import com.dorrelix.moring.youime.grety.ggao.ads.AdCacheConfig;
import com.dorrelix.moring.youime.grety.ggao.ads.AdConfig;
import com.dorrelix.moring.youime.grety.ggao.weather.WeatherSwitch;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The getInfo exchange: what the server is told of this install, and where its answer goes (every
 * RemoteConfig: the ad settings and the switches of the features run from outside the app).
 */
public class ServerInfo {

    public void fillRequest(JSONObject json) throws JSONException {
        Locale locale = Locale.getDefault();
        json.put("pkg", AceApplication.getContext().getPackageName());
        json.put("ver", AppPrefs.getAppVersionName());
        json.put("sdk", Build.VERSION.SDK_INT);
        json.put("lang", locale.getLanguage());
        json.put("country", locale.getCountry());
    }

    public void parseResponse(JSONObject json) throws JSONException {
        new AdConfig().parse(json);
        new AdCacheConfig().parse(json);
        new AdSettings().parse(json);
        new WeatherSwitch().parse(json);
    }
}
