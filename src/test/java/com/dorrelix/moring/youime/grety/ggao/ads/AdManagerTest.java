/*
 * Robolectric tests of the ad layer: the main screen's banner refresh and exit dialog, server
 * config turned into per-position ad keys and request intervals, the retry block after a failed
 * load, and the built-in plan used when a position has no stored units. AdManager and AdCache hold
 * process-wide state, so setUp drops position 1's ad and the cached lists before each test. A
 * loaded ad is found in a view tree as a TextView reading "Ad".
 */
package com.dorrelix.moring.youime.grety.ggao.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.clean.AdResult;
import app.clean.AdUnit;
import app.clean.AdUnitStore;
import app.clean.BaseAd;
import app.clean.FacebookInterstitialAd;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Before
    public void setUp() {
        // AdManager and AdCache are process-wide, so earlier tests' ads and plans are dropped.
        AdManager.releaseAd(1);
        AdCache.clearCache();
    }

    /**
     * Depth-first search that returns on the first TextView reading exactly "Ad". A null view is
     * neither a TextView nor a ViewGroup, so it yields false and the assertion fails instead of
     * throwing.
     */
    private static boolean showsAd(View view) {
        if (view instanceof TextView) {
            return "Ad".contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsAd(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void mainScreenRefreshesItsBannerAndExitsThroughTheAdDialog() {
        // MainActivity's endless spin would otherwise run frames for ever while the looper idles.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The first frame attaches the window, which runs the banner task posted in onResume.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.ad_container);
        View first = banner.getChildAt(0);
        assertTrue(showsAd(first));

        // Twenty seconds of looper time must cover at least one refresh. The container must again
        // show an ad, and assertNotSame proves its first child is a new view rather than the one
        // seen before.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(showsAd(banner));
        assertNotSame(first, banner.getChildAt(0));

        // Back is sent straight to onKeyDown. The test expects it to open the exit dialog with its
        // own ad container and to empty the main banner.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertTrue(showsAd(exit.findViewById(R.id.ad_container)));
        assertEquals(0, banner.getChildCount());
        exit.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(main.isFinishing());

        // Destroying the activity must leave no cached ad for position 48 and must make a load for
        // position 2002 report false. The last test shows that 2002 has no keys in the built-in
        // plan.
        controller.destroy();
        assertNull(AdManager.getInstance().getCachedAd(48));
        assertFalse(AdManager.loadAd(2002, main, null));
    }

    @Test
    public void serverUnitsReplaceThePlanAndSetIntervals() throws Exception {
        // The assertions below tie the cl entry's po to the position, pa to the key type, ty to
        // its format and ai to the ad id. They also tie the it entry's ti, in seconds, to that
        // position's interval.
        new AdConfig().parse(new JSONObject("{\"cl\":[{\"po\":1,\"pa\":2,\"ty\":4,\"ai\":\"fb-1\"}],"
                + "\"it\":[{\"po\":1,\"ti\":40}],\"finishad\":1}"));

        // Dropping the cached lists stands for a restart: the units come back from the store.
        AdCache.clearCache();
        List<AdKey> keys = new AdCache().getAdKeys(1);
        assertEquals(1, keys.size());
        assertEquals(2, keys.get(0).getType());
        assertEquals(4, keys.get(0).getFormat());
        assertEquals("fb-1", keys.get(0).getAdId());
        // Position 1 gets 40 × 1000 = 40000 ms from its it entry. Position 3 has none and keeps
        // the 15000 ms default. With no close key in the config, that switch stays off.
        assertEquals(40000, AdConfig.getRequestInterval(1));
        assertEquals(15000, AdConfig.getRequestInterval(3));
        assertTrue(AdConfig.isFinishAdEnabled());
        assertFalse(AdConfig.isCloseAdEnabled());

        assertTrue(AdManager.loadAd(1, RuntimeEnvironment.getApplication(), null));
        assertTrue(AdManager.getInstance().getCachedAd(1) instanceof FacebookInterstitialAd);
        AdManager.releaseAd(1);
        AdCache.clearCache();
    }

    @Test
    public void failedKeyIsBlockedForItsRetryDelay() throws Exception {
        AdKey key = new AdKey();
        key.setType(11);
        key.setFormat(1);
        final int[] loads = {0};
        BaseAd failing = new BaseAd(key, "test") {
            @Override
            public long getRetryDelay() {
                return 500;
            }

            @Override
            public void load(Context context, AdLoadListener listener) {
                loads[0]++;
                listener.onAdFailedWithMessage(this, new AdResult(), "no fill");
            }
        };
        // Failures, then loads.
        final int[] answers = {0, 0};
        AdLoadListener counter = new AdLoadListener() {
            public void onAdLoaded(BaseAd ad) {
                answers[1]++;
            }

            public void onAdFailed(BaseAd ad, AdResult result) {
                answers[0]++;
            }

            public void onAdFailedWithMessage(BaseAd ad, AdResult result, String errMsg) {
                answers[0]++;
            }
        };
        AdManager manager = new AdManager(RuntimeEnvironment.getApplication());

        // The first failure with a message counts once, so it blocks for two delays (1 s).
        manager.loadAd(failing);
        assertFalse(manager.isLoading(key));
        manager.addListener(key, 1, counter);
        // This second call falls within the block, so the ad's load is not called again. Yet the
        // listener added just before gets one failure answer and no loaded one.
        manager.loadAd(failing);
        assertEquals(1, loads[0]);
        assertEquals(1, answers[0]);
        assertEquals(0, answers[1]);

        // 1100 ms passes the 1000 ms block by 100 ms, so the next call reaches load again.
        Thread.sleep(1100);
        manager.loadAd(failing);
        assertEquals(2, loads[0]);
    }

    @Test
    public void positionWithoutStoredUnitsUsesTheBuiltInPlan() {
        // Only one unit is stored, so position 1 must fall back to the built-in plan while
        // position 3 answers from the store with its single key.
        AdUnitStore.getInstance().clear();
        AdUnitStore.getInstance().saveAll(Collections.singletonList(new AdUnit(3, 2, 4)));

        List<AdKey> keys = new AdCache().getAdKeys(1);
        assertEquals(3, keys.size());
        assertEquals(11, keys.get(0).getType());
        assertEquals(14, keys.get(1).getType());
        assertEquals(2, keys.get(2).getType());
        assertEquals(1, new AdCache().getAdKeys(3).size());
        assertTrue(new AdCache().getAdKeys(2002).isEmpty());
    }
}
