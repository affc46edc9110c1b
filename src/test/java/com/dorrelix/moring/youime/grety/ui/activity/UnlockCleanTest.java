/*
 * Robolectric tests of the unlock-clean flow and of GuideActivity's routing. A boot broadcast must
 * start SupportService. With it running, a user-present broadcast opens OpenLockCleanActivity,
 * which stops the background game package and, after its dial, hands over to GuideActivity; that
 * routes to UnLockFinishActivity and its links. Further tests cover the quiet interval after an
 * unlock, the from/to routing table, waiting while the keyguard is locked, recreation, and pinning
 * the clean shortcut when AdSettings asks for it. setUp installs one package with one running
 * process so every clean has a target.
 */
package com.dorrelix.moring.youime.grety.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import app.clean.LockState;
import app.clean.TestDevice;

import com.dorrelix.moring.youime.grety.AdSettings;
import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.service.SupportService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.MemoryReportingActivityManager.class)
public class UnlockCleanTest {
    private Application app;
    private ActivityManager activityManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // An installed, labelled package plus a matching running process gives the clean a
        // background app to stop. The tests read which package was stopped through
        // getBackgroundPackage.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(activityManager).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 4242, new String[]{"com.example.game"})));
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** Launches GuideActivity with the given extras, lets it poll and route, and returns what it opened. */
    private Intent route(String from, String to) {
        // The extras are put even when null, and getStringExtra then returns null for them, as for
        // a missing extra.
        Intent intent = new Intent(app, GuideActivity.class).putExtra("from", from).putExtra("to", to);
        Robolectric.buildActivity(GuideActivity.class, intent).setup();
        // 1100 ms gives GuideActivity's polling time to route when the device is unlocked. A
        // locked keyguard leaves nothing started, and this returns null.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        return nextActivity();
    }

    @Test
    public void bootThenUnlockCleansAndShowsTheResult() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to its receivers before the started
        // service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(SupportService.class.getName(), serviceIntent.getComponent().getClassName());
        // Only onCreate is run. The controller is kept so the service can be destroyed near the
        // end.
        ServiceController<SupportService> service = Robolectric.buildService(SupportService.class, serviceIntent).create();

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        Intent cleanIntent = nextActivity();
        assertStarted(OpenLockCleanActivity.class, cleanIntent);
        OpenLockCleanActivity clean = Robolectric.buildActivity(OpenLockCleanActivity.class, cleanIntent).setup().get();
        // Robolectric records the package passed to killBackgroundProcesses, so this proves the
        // clean stopped the installed game.
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());

        // The dial runs two seconds, then hands over to GuideActivity.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(clean.isFinishing());
        Intent guideIntent = nextActivity();
        assertStarted(GuideActivity.class, guideIntent);
        // Both the unlock path and the desktop route to UnLockFinishActivity carry ad position 9,
        // while the shortcut path carries 6.
        assertEquals(9, guideIntent.getIntExtra("AD_POSITION", 0));

        Robolectric.buildActivity(GuideActivity.class, guideIntent).setup();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Intent finishIntent = nextActivity();
        assertStarted(UnLockFinishActivity.class, finishIntent);
        UnLockFinishActivity finish = Robolectric.buildActivity(UnLockFinishActivity.class, finishIntent).setup().get();
        String size = ((TextView) finish.findViewById(R.id.scan_junk_size)).getText().toString();
        // Expects 2048 × 1024 = 2,097,152 bytes, formatted with Formatter so the text compares
        // with what the screen shows.
        assertEquals(Formatter.formatFileSize(app, 2048 * 1024), size);

        // Each link of the finish screen starts its own activity. nextActivity consumes one intent
        // per click, so the order of the checks follows the clicks.
        finish.findViewById(R.id.junk_clean_finish_layout).performClick();
        assertStarted(JunkActivity.class, nextActivity());
        finish.findViewById(R.id.phone_boost_layout).performClick();
        assertStarted(BoostActivity.class, nextActivity());
        finish.findViewById(R.id.return_home_page).performClick();
        assertStarted(MainActivity.class, nextActivity());

        // Once the service is destroyed, the test expects a user-present broadcast to start no
        // activity.
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextActivity());
    }

    @Test
    public void quietIntervalStopsOnlyTheUnlockLaunch() {
        // An unlock time one minute ago is expected to fall inside the quiet interval, so the
        // launch from start() finishes at once and stops no package.
        LockState.setUnlockTimeInterval(app, System.currentTimeMillis() - 60 * 1000);
        OpenLockCleanActivity.start(app);
        OpenLockCleanActivity unlock = Robolectric.buildActivity(OpenLockCleanActivity.class, nextActivity()).setup().get();
        assertTrue(unlock.isFinishing());
        assertNull(shadowOf(activityManager).getBackgroundPackage());

        // The home-screen shortcut's launch has no "from": it cleans anyway and ends at position 6.
        Robolectric.buildActivity(OpenLockCleanActivity.class, new Intent(app, OpenLockCleanActivity.class)).setup();
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(6, nextActivity().getIntExtra("AD_POSITION", 0));
    }

    @Test
    public void guideRoutesEachSourceAndTarget() {
        // Columns are from, to, the activity expected next, and the from extra expected on its
        // intent, written exactly as the route should pass it; null there means no from extra.
        // Unknown targets and empty or null sources fall back to MainActivity.
        Object[][] cases = {
                {"toolbar", "MainActivity", MainActivity.class, "toolbar"},
                {"toolbar", "BoostActivity", BoostActivity.class, "toolbar"},
                {"toolbar", "JunkActivity", JunkActivity.class, "toolbar"},
                {"toolbar", "Nowhere", MainActivity.class, null},
                {"lock", "BoostActivity", BoostActivity.class, "lock"},
                {"lock", "JunkActivity", JunkActivity.class, "lock"},
                {"lock", "MainActivity", MainActivity.class, "lock"},
                {"lock", null, MainActivity.class, null},
                {"desktop", "JunkActivity", JunkActivity.class, "deskop"},
                {"desktop", "BoostActivity", BoostActivity.class, "deskop"},
                {"desktop", "UnLockFinishActivity", UnLockFinishActivity.class, "deskop"},
                {"desktop", "MainActivity", MainActivity.class, null},
                {"", "JunkActivity", MainActivity.class, null},
                {null, "JunkActivity", MainActivity.class, null},
        };
        for (Object[] c : cases) {
            Intent next = route((String) c[0], (String) c[1]);
            // The label names the failing case in the assertion message.
            String label = c[0] + "/" + c[1];
            assertEquals(label, ((Class<?>) c[2]).getName(), next.getComponent().getClassName());
            assertEquals(label, c[3], next.getStringExtra("from"));
        }
        Intent unlockFinish = route("desktop", "UnLockFinishActivity");
        assertEquals(9, unlockFinish.getIntExtra("AD_POSITION", 0));
    }

    @Test
    public void guideRoutesOnlyOnceUnlocked() {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(true);
        // While locked, nothing starts, even after five more seconds. After unlocking, 1300 ms
        // lets a poll see the change and route.
        assertNull(route("lock", "BoostActivity"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(nextActivity());
        shadowOf(keyguard).setKeyguardLocked(false);
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        assertStarted(BoostActivity.class, nextActivity());
    }

    @Test
    public void recreatedGuideRoutesToItsTargetOnceAndStopsPolling() {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(true);
        Intent intent = new Intent(app, GuideActivity.class).putExtra("from", "lock").putExtra("to", "BoostActivity");
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, intent).setup();
        // recreate() runs while the keyguard is still locked, yet a BoostActivity launch is
        // expected.
        guide.recreate();
        assertStarted(BoostActivity.class, nextActivity());

        // Neither instance polls on, towards the 60 s timeout's route, once destroyed.
        guide.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Duration.ZERO means the main looper has no task left scheduled.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void guidePinsTheCleanShortcutWhenTheRemoteModeAsks() throws Exception {
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // With default settings a route pins nothing. After the shortcut flag is parsed, the next
        // route pins one shortcut that opens OpenLockCleanActivity.
        route(null, null);
        assertTrue(shortcuts.getPinnedShortcuts().isEmpty());

        new AdSettings().parse(new JSONObject("{\"shortcut\": 1}"));
        route(null, null);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals(OpenLockCleanActivity.class.getName(),
                shortcuts.getPinnedShortcuts().get(0).getIntent().getComponent().getClassName());
    }
}
