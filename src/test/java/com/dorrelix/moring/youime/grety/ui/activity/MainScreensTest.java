/*
 * Robolectric checks of three screens: the main screen's storage figure, its drawer toggle and the
 * intents its drawer entries start; the about screen's version and closing title; and the web
 * screen loading the privacy policy and closing on back. Each check clicks a view and reads the
 * intent Robolectric recorded.
 */
package com.dorrelix.moring.youime.grety.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrelix.moring.youime.grety.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import app.clean.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if it is
     * absent, so a wrong layout fails loudly.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks, then runs half a second of frames; the drawer slides only while its window is drawn. */
    private static Intent clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // A 1×1 bitmap is enough, since drawing is only needed to advance the drawer, not to check
        // pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
        // Removes the intent from Robolectric's queue, so each click sees only its own launch.
        // Drawer toggles start nothing and return null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainShowsUsedStorageAndOpensItsDrawerEntries() {
        // Frames run only when the test moves the clock, so the endless rotation cannot keep idle() busy.
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // parseInt requires the field to hold digits only, and the range check rules out both 0
        // and 100.
        int percent = Integer.parseInt(text(main, R.id.tv_memory));
        assertTrue(percent > 0 && percent < 100);

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.dl_main);
        // The same icon must open the closed drawer and close the open one.
        clickAndGetStarted(main, R.id.iv_setting);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        clickAndGetStarted(main, R.id.iv_setting);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        Intent privacy = clickAndGetStarted(main, R.id.rl_privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(AppPrefs.getPrivacyPolicyUri(main), privacy.getData());
        assertEquals(AboutActivity.class.getName(),
                clickAndGetStarted(main, R.id.rl_about).getComponent().getClassName());
        Intent chooser = clickAndGetStarted(main, R.id.rl_email);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent as EXTRA_INTENT, so its action and mail MIME type
        // are read from there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
    }

    @Test
    public void aboutShowsTheVersionAndItsTitleCloses() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0.0", text(about, R.id.tv_version_name));
        about.findViewById(R.id.ll_title).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void webLoadsThePrivacyPolicyAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url_type", "private_policy");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = (WebView) web.findViewById(R.id.wb_privacy);
        // The Uri is turned into a string because the shadow records the loaded URL as text.
        assertEquals(AppPrefs.getPrivacyPolicyUri(web).toString(), shadowOf(page).getLastLoadedUrl());
        assertEquals(web.getString(R.string.Privacy_Policy), text(web, R.id.tv_title));
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }
}
