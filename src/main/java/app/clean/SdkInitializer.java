/*
 * Starts the analytics, ad and social SDKs from one init call. It then posts a JSON request built
 * by ServerInfo to a server on a background thread and passes the parsed reply back to ServerInfo.
 * init stores the application context in mContext, which syncServerInfo and its thread read, so
 * init must run before either. Storing the application context means no activity is held.
 */
package app.clean;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.ggao.mopub.common.MoPub;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONObject;

public class SdkInitializer {

    @SuppressLint("StaticFieldLeak")
    public static Context mContext;
    private static Tracker tracker;

    private static void syncServerInfo()
    {
        // With no network the sync is skipped entirely and is not retried.
        if(!NetworkChecker.isAvailable()){
            return;
        }
        final String serverUrl = mContext.getString(R.string.server_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    ServerInfo serverInfo = new ServerInfo();

                    JSONObject json = new JSONObject();
                    serverInfo.fillRequest(json);

                    String requestBody = json.toString();

                    String requestUrl = "https://api.example/v3/service/getInfo?avc=1";
                    // The server_url resource, when non-empty, overrides the built-in endpoint.
                    if (!serverUrl.isEmpty()) {
                        requestUrl = serverUrl;
                    }

                    String response = ServerRequest.post(mContext, requestUrl, requestBody);
                    if (response == null)
                    {
                        EventLogger.logEvent("request_production_null");
                    }
                    // A null response makes JSONObject throw, so after logging the event a failed
                    // request ends in the catch below.
                    json = new JSONObject(response);

                    serverInfo.parseResponse(json);
                }
                catch (Exception e)
                {
                    // Any network or parsing failure is dropped without logging.
                    return;
                }
            }
        }).start();
    }
    public static void init(Context context) {
        // The application context outlives activities, which is why it is safe to keep in a static
        // field.
        mContext = context.getApplicationContext();
        EventLogger.init(mContext);
        initTracker(mContext);
        ConfigLoader.load();

        MoPub.setLocationAwareness(MoPub.LocationAwareness.TRUNCATED);
        // MoPub receives location truncated to 4 decimal places.
        MoPub.setLocationPrecision(4);

        FacebookSdk.sdkInitialize(mContext);
        AppEventsLogger.activateApp(mContext);

        syncServerInfo();
    }
    private static Tracker initTracker(Context context){
        // The tracker is created once per process, and later calls return the same instance.
        if(tracker == null){
            GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(context);
            // Queued hits are dispatched every 1800 seconds.
            googleAnalytics.setLocalDispatchPeriod(1800);

            tracker = googleAnalytics.newTracker("UA-XXXXXXXXX-X"); // 替换成你的跟踪 ID
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
            tracker.enableExceptionReporting(true);
        }
        return tracker;
    }
}
