/*
 * Drives the app inside Robolectric as a scripted device session. System properties choose the
 * installed packages, running processes, external storage, first activity and its extras, and a
 * list of clicks, back presses and broadcasts. The test keeps its own stack of activity
 * controllers and a map of created services. After each step, settle runs the main looper while
 * host plays the system's part for started services and activities. report then prints the front
 * screen and its texts, and saves a screenshot numbered by step.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrelix.moring.youime.grety.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.clean.TestDevice;

/**
 * Starts the app as a device's launcher would: mvn -q test -Dtest=Launch [-Dfrom=toolbar -Dto=BoostActivity]
 * [-Dclick=junk_layout,clean_button,back,send:ACTION] [-Dstorage=DIR] [-Dpackages=com.a,com.b] [-Dprocesses=com.a]
 * [-Dactivity=WebActivity -Dextra.KEY=VALUE]. After each step it prints the front screen's texts and writes
 * target/launch-N.png. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = TestDevice.MemoryReportingActivityManager.class)
public class Launch {
    /**
     * Activities in start order; the last entry is the front screen used by top, root and back.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Service controllers keyed by class name, so a second start of the same service reaches the
     * existing instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    /**
     * Counts reports and gives the number in each heading and each screenshot file name.
     */
    private int step;

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A missing or empty storage property leaves Robolectric's default external storage in
        // place.
        String storage = System.getProperty("storage", "");
        if (!storage.isEmpty()) {
            ShadowEnvironment.setExternalStorageDirectory(new File(storage).getAbsoluteFile().toPath());
        }
        ShadowChoreographer.setPaused(true);
        // Each comma-separated name becomes an installed package whose label is its own package
        // name; blank entries, as in com.a,,com.b, are skipped.
        for (String name : System.getProperty("packages", "").split(",")) {
            if (name.trim().isEmpty()) continue;
            PackageInfo info = new PackageInfo();
            info.packageName = name.trim();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = info.packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        File volume = TestDevice.addWritableVolume(app);
        TestDevice.answerPackageSizes(app, volume);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String name : System.getProperty("processes", "").split(",")) {
            if (name.trim().isEmpty()) continue;
            // Pids are assigned from 5000 in list order, so com.a gets 5000 and com.b gets 5001;
            // each process lists its own name as its only package.
            processes.add(new ActivityManager.RunningAppProcessInfo(name.trim(), 5000 + processes.size(), new String[]{name.trim()}));
        }
        // With no process names, the shadow's process list is left as it was.
        if (!processes.isEmpty()) shadowOf(activityManager()).setProcesses(processes);

        // -Dactivity starts that activity by its component, as am start does; else the LAUNCHER start.
        Class<? extends Activity> start = System.getProperty("activity") == null ? GuideActivity.class
                : (Class<? extends Activity>) Class.forName(GuideActivity.class.getPackage().getName() + "." + System.getProperty("activity"));
        Intent intent = start == GuideActivity.class
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, start)
                : new Intent(app, start).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (System.getProperty("from") != null) intent.putExtra("from", System.getProperty("from"));
        if (System.getProperty("to") != null) intent.putExtra("to", System.getProperty("to"));
        // Every -Dextra.KEY property adds a string extra under the name after the prefix; for
        // example, -Dextra.url=x puts url=x, because substring(6) drops the six characters of
        // "extra.".
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("extra.")) intent.putExtra(key.substring(6), System.getProperty(key));
        }
        // setup runs create, start, postCreate, resume and visible, so this activity is the bottom
        // of the stack.
        stack.add(Robolectric.buildActivity(start, intent).setup());
        settle();
        report("start");
        for (String name : System.getProperty("click", "").split(",")) {
            name = name.trim();
            if (name.isEmpty()) continue;
            // Each step is a back key, a broadcast with the action after "send:", or a click on a
            // view found by its id name; an id with no visible view is printed and skips that
            // step's settle and report.
            if (name.equals("back")) {
                back();
            } else if (name.startsWith("send:")) {
                app.sendBroadcast(new Intent(name.substring(5)));
            } else {
                View view = findView(name);
                if (view == null) {
                    System.out.println("no visible view with id " + name);
                    continue;
                }
                view.performClick();
                name = "click " + name;
            }
            settle();
            report(name);
        }
    }

    /** The back key, down and up, to the dialog when one shows, else to the front activity. */
    private void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is looked up once, but whether it is showing is checked for each action, so
        // if the down key already closed it, the up key goes to the front activity.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null && dialog.isShowing()) {
                dialog.dispatchKeyEvent(event);
            } else if (!stack.isEmpty()) {
                top().get().dispatchKeyEvent(event);
            }
        }
    }

    private ActivityManager activityManager() {
        return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Runs the main looper and the app's threads, and does the host's part for started activities and services. */
    private void settle() throws Exception {
        // The 80 rounds advance the main looper clock by 20 s in total, with a 25 ms real sleep
        // per round, about 2 s, to give background threads time to post their results.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(25);
            host();
        }
    }

    @SuppressWarnings("unchecked")
    private void host() throws Exception {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // An implicit service intent names no class to build, so it is dropped.
            if (started.getComponent() == null) continue;
            String name = started.getComponent().getClassName();
            // A device creates a started service once; a running one only gets onStartCommand.
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), started).create());
            }
            // startCommand passes no flags and start id 1 on every start.
            services.get(name).withIntent(started).startCommand(0, 1);
        }
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            // Only this app's activities are built; an intent with no component or one aimed at
            // another package is printed and dropped.
            if (started.getComponent() == null || !started.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("opens outside the app: " + started);
                continue;
            }
            // With CLEAR_TASK, the whole stack is closed from the top down before the new activity
            // starts; otherwise the old front is paused and stopped and stays beneath the new one.
            if ((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) close(stack.remove(stack.size() - 1));
            } else if (!stack.isEmpty()) {
                top().pause().stop();
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            System.out.println("starts " + cls.getSimpleName() + " " + started.getExtras());
            // As on a device, the main looper runs what onCreate and onStart posted before onResume.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, started)
                    .create().start().postCreate(null);
            // The real sleep gives threads started in onCreate or onStart time to post before the
            // looper runs.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            stack.add(controller.resume().visible());
        }
        boolean popped = false;
        // Finishing activities are closed from the top until a live one is in front; that activity
        // restarts and resumes only if something above it was popped, as when a user returns to
        // it.
        while (!stack.isEmpty() && top().get().isFinishing()) {
            close(stack.remove(stack.size() - 1));
            popped = true;
        }
        if (popped && !stack.isEmpty() && !top().get().isFinishing()) {
            top().restart().resume();
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        // An activity that has already been destroyed is not driven through its lifecycle again.
        if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog counts as the front window for finding views, printing texts and taking
        // screenshots.
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return stack.isEmpty() ? null : top().get().getWindow().getDecorView();
    }

    private View findView(String name) {
        // getIdentifier returns 0 for an unknown id name, and findView then returns null without
        // searching.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View root = root();
        return root == null || id == 0 ? null : root.findViewById(id);
    }

    private void report(String what) throws Exception {
        step++;
        System.out.println("== " + step + ": " + what);
        if (stack.isEmpty()) {
            System.out.println("the app has closed");
            return;
        }
        System.out.println("front: " + top().get().getClass().getSimpleName());
        if (System.getProperty("processes") != null) {
            List<ActivityManager.RunningAppProcessInfo> running = activityManager().getRunningAppProcesses();
            StringBuilder names = new StringBuilder();
            for (int i = 0; running != null && i < running.size(); i++) names.append(' ').append(running.get(i).processName);
            System.out.println("running processes:" + (names.length() == 0 ? " none" : names));
        }
        View root = root();
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        // Math.max keeps createBitmap from throwing on a root with zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot is written under target in the working directory; for example, the third
        // report writes target/launch-3.png.
        File png = new File(System.getProperty("user.dir"), "target/launch-" + step + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }

    private void printTexts(View view) {
        // A view that is not shown is skipped along with all of its children, since isShown is
        // false when the view or any ancestor is not visible.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // A WebView is reported by the last URL it was asked to load.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            System.out.println("  page: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
