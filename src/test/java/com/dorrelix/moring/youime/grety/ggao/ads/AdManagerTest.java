package com.dorrelix.moring.youime.grety.ggao.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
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
        AdManager.releaseAd(48);
        AdCache.clearCache();
    }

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
    public void mainScreenShowsRefreshesBannerAndExitAd() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.ad_container);
        assertTrue(showsAd(container));
        View first = container.getChildAt(0);

        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(showsAd(container));
        assertNotSame(first, container.getChildAt(0));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(showsAd(dialog.findViewById(R.id.ad_container)));
        assertEquals(0, container.getChildCount());

        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverUnitsReplaceThePlanAndSetIntervals() throws Exception {
        new AdConfig().parse(new JSONObject("{\"cl\":[{\"po\":1,\"pa\":2,\"ty\":4,\"ai\":\"fb-1\"}],"
                + "\"it\":[{\"po\":1,\"ti\":40}],\"finishad\":1}"));

        List<AdKey> keys = new AdCache().getAdKeys(1);
        assertEquals(1, keys.size());
        assertEquals(2, keys.get(0).getType());
        assertEquals(4, keys.get(0).getFormat());
        assertEquals("fb-1", keys.get(0).getAdId());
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
    public void failedKeyIsBlockedForItsRetryDelay() {
        AdKey key = new AdKey();
        key.setType(11);
        key.setFormat(1);
        final int[] loads = {0};
        BaseAd failing = new BaseAd(key, "test") {
            @Override
            public void load(Context context, AdLoadListener listener) {
                loads[0]++;
                listener.onAdFailedWithMessage(this, new AdResult(), "no fill");
            }
        };
        final int[] answers = {0};
        AdLoadListener counter = new AdLoadListener() {
            public void onAdLoaded(BaseAd ad) {
                answers[0]++;
            }

            public void onAdFailed(BaseAd ad, AdResult result) {
                answers[0]++;
            }

            public void onAdFailedWithMessage(BaseAd ad, AdResult result, String errMsg) {
                answers[0]++;
            }
        };
        AdManager2 loader = new AdManager2(RuntimeEnvironment.getApplication());

        loader.loadAd(failing);
        assertFalse(loader.isLoading(key));
        // The first failure with a message blocks for two 30 s delays.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        loader.addListener(key, 1, counter);
        loader.loadAd(failing);
        assertEquals(1, loads[0]);
        assertEquals(1, answers[0]);

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        loader.loadAd(failing);
        assertEquals(2, loads[0]);
    }

    @Test
    public void positionWithoutStoredUnitsUsesTheBuiltInPlan() {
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
