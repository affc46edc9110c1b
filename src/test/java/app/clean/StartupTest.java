/*
 * Starts a local config server that serves a fixed JSON answer and points the app's server URL at
 * it through a wrapped context. It then checks that SdkInitializer.init fetches the config once
 * and spreads it into AdConfig, AdUnitStore and AdCache, or sends nothing when no network is
 * active. The fetch runs off the main thread, so the tests poll with real sleeps while idling the
 * main looper. Each test gets its own server and config file, and the server is stopped after the
 * test.
 */
package app.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.net.ConnectivityManager;

import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.ggao.ads.AdCache;
import com.dorrelix.moring.youime.grety.ggao.ads.AdConfig;
import com.dorrelix.moring.youime.grety.ggao.ads.AdKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Two units at position 1 with types 11 and 2, listed with pr 1 and 2 in that order, a request
     * interval of 20 for position 1 that the app stores as 20000, and the fill-first and exit-ad
     * flags set; no enter-ad flag is present.
     */
    private static final String CONFIG = "{\"cl\":["
            + "{\"po\":1,\"pa\":11,\"ty\":1,\"pr\":1,\"ai\":\"unit-admob\"},"
            + "{\"po\":1,\"pa\":2,\"ty\":1,\"pr\":2,\"ai\":\"unit-facebook\"}],"
            + "\"it\":[{\"po\":1,\"ti\":20}],\"fillfirst\":1,\"exitad\":1}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ConfigServer server;
    private Context app;

    @Before
    public void startServer() throws Exception {
        File config = tmp.newFile("config.json");
        Files.write(config.toPath(), CONFIG.getBytes("UTF-8"));
        // Started on port 0; the URL is built from the port the server reports.
        server = ConfigServer.start(0, config);
        app = pointedAt("http://127.0.0.1:" + server.port() + "/v3/service/getInfo");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void syncFeedsServerAnswerToAdConfigAndCache() throws Exception {
        // Fill-first starts false, so its later true comes from the fetched config.
        assertFalse(AdConfig.isFillFirst());
        SdkInitializer.init(app);
        // The request intervals are stored last, after the flags and the units.
        for (int i = 0; i < 200 && AdConfig.getRequestInterval(1) != 20000; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // Exactly one request reached the server.
        assertEquals(1, server.requests.get());
        assertEquals(20000, AdConfig.getRequestInterval(1));
        assertEquals(2, AdUnitStore.getInstance().getUnits(1).size());
        List<AdKey> keys = new AdCache().getAdKeys(1);
        assertEquals(2, keys.size());
        assertEquals("unit-admob", keys.get(0).getAdId());
        // The pa value of each entry becomes the key's type.
        assertEquals(11, keys.get(0).getType());
        assertEquals("unit-facebook", keys.get(1).getAdId());
        assertEquals(2, keys.get(1).getType());
        assertTrue(AdConfig.isFillFirst());
        assertTrue(AdConfig.shouldShowExitAd());
        // The config has no enter-ad flag, so it stays false.
        assertFalse(AdConfig.shouldShowEnterAd());
    }

    @Test
    public void initOfflineStartsNoRequest() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info makes the device look offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        SdkInitializer.init(app);
        // Gives a request, if any, time to reach the server before the count is checked.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(0, server.requests.get());
        assertTrue(AdUnitStore.getInstance().getUnits(1).isEmpty());
        assertFalse(AdConfig.isFillFirst());
    }

    // The app as built with R.string.server_url set to the given address.
    private static Context pointedAt(final String url) {
        Application application = RuntimeEnvironment.getApplication();
        Resources base = application.getResources();
        // A Resources over the app's own assets that differs only in returning url for server_url.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(),
                base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.server_url ? url : super.getString(id);
            }
        };
        // getApplicationContext returns the wrapper itself, so code that switches to the
        // application context still sees the replaced resources.
        return new ContextWrapper(application) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
