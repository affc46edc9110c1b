/*
 * Drives the boost feature under Robolectric. It installs fake packages whose cache folders hold
 * known byte counts and lets TestDevice report those sizes. It then walks the activity from scan
 * through selection and cleaning to the completion page, and also checks the size scanner and the
 * selection page on their own. The boost flow runs on its own threads, so the helpers alternate
 * real sleeps, which let those threads work, with main-looper idling, which delivers their results
 * and advances the paused animation frames. Rows are found by label among laid-out list children,
 * and sizes are compared as the formatted texts the pages show.
 */
package app.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.ui.activity.BoostActivity;
import com.dorrelix.moring.youime.grety.ui.activity.JunkActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BoostFlowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;

    /**
     * Counter of the scan page, captured by the lifecycle callback in the first test; it stays
     * null until a BoostScanFragment view is created.
     */
    private TextView scanned;

    /**
     * Root view of the BoostCleanFragment, kept so its rocket images can still be read after the
     * completion page replaces it.
     */
    private View rockets;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Frames run only when the test moves the clock, so the endless rotations cannot keep idle() busy.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Registers a package with the shadow package manager; dataDir may be null, and then
     * TestDevice.answerPackageSizes reports no internal cache for it.
     */
    private void installPackage(String pkg, String label, String dataDir) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.dataDir = dataDir;
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xff00ff00));
    }

    /** Installs a package whose data folder holds cacheBytes and whose external cache holds externalBytes. */
    private void install(String pkg, String label, int cacheBytes, int externalBytes, File volume) throws IOException {
        // newFolder fails if the folder already exists, so each package name can be installed only
        // once per test.
        File dataDir = tmp.newFolder(pkg);
        installPackage(pkg, label, dataDir.getPath());
        write(new File(dataDir, "cache"), cacheBytes);
        // The external cache sits on the shared volume under Android/data/<package>/cache, the
        // path answerPackageSizes measures; a 0-byte blob still creates the folder and measures 0.
        write(new File(volume, "Android/data/" + pkg + "/cache"), externalBytes);
    }

    /**
     * Creates dir and writes a single file named blob of the given number of zero bytes, so the
     * folder's measured size equals bytes.
     */
    private static void write(File dir, int bytes) throws IOException {
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "blob"));
        out.write(new byte[bytes]);
        out.close();
    }

    /**
     * Advances the main looper's clock by 100 ms, running due messages and, with the choreographer
     * paused, the animation frames in that span.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for the boost flow's own threads until a fragment of the type fills rl_boost. */
    private static View await(BoostActivity activity, Class<? extends Fragment> type) throws InterruptedException {
        // Up to 300 rounds of 100 ms looper time plus 20 ms real sleep, about 6 s of wall time,
        // before failing.
        for (int i = 0; i < 300; i++) {
            settle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.rl_boost);
            // The fragment must have a view as well as the right type, since a fragment can be
            // attached before its view exists.
            if (type.isInstance(shown) && shown.getView() != null) {
                return shown.getView();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Settles first so the list lays out its rows; only attached children are searched, so a row
     * off screen is reported missing.
     */
    private static View row(ListView list, String name) {
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_name_boost_select).equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean checked(ListView list, String name) {
        return ((CheckBox) row(list, name).findViewById(R.id.cb_boost_select)).isChecked();
    }

    @Test
    public void boostListsPackageCachesAndFreesTheCheckedOnes() throws Exception {
        // The volume must exist before install, which writes the external caches onto it.
        File volume = TestDevice.addWritableVolume(context);
        install("com.example.alpha", "Alpha", 3072, 1024, volume);
        install("com.example.beta", "Beta", 2048, 0, volume);
        install("com.example.gamma", "Gamma", 0, 1024, volume);
        // Must come after every install, because it measures only packages already installed;
        // packages added later would get no stats.
        TestDevice.answerPackageSizes(context, volume);

        // Built without setup so the callback is registered before the activity creates any
        // fragment; the false argument keeps it to fragments of this manager, not nested ones.
        ActivityController<BoostActivity> controller = Robolectric.buildActivity(BoostActivity.class);
        // The scan page is gone once its thread hands over, so its counter is kept when it appears.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                        if (f instanceof BoostScanFragment) {
                            scanned = (TextView) v.findViewById(R.id.tv_pb_size);
                        }
                        if (f instanceof BoostCleanFragment) {
                            rockets = v;
                        }
                    }
                }, false);
        // Sizes arrive on the main looper, and the scan's 3-5 s wait takes no time here: the list
        // is handed over only once every package has answered.
        BoostActivity activity = controller.setup().get();
        View page = await(activity, SelectionEvents.class);
        // Alpha is 3072 + 1024 = 4096 bytes (4 K), Beta 2048 (2 K) and Gamma 1024 (1 K), so the
        // scan counts 7K in total.
        assertEquals("7K", scanned.getText().toString());
        ListView list = (ListView) page.findViewById(R.id.lv_boost_select);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("4 K", text(row(list, "Alpha"), R.id.tv_size_boost_select));
        // Every row starts checked, so the selected size is the full 7 K.
        assertEquals("7 K", text(page, R.id.tv_boost_selected_size));

        // Clicking Beta's box unchecks it, leaving 7 K - 2 K = 5 K selected.
        row(list, "Beta").findViewById(R.id.cb_boost_select).performClick();
        assertEquals("5 K", text(page, R.id.tv_boost_selected_size));
        // Starts cleaning the two checked packages; the page is then replaced by the clean page
        // and later by the completion page.
        page.findViewById(R.id.btn_boost).performClick();

        View result = await(activity, BoostCompleteFragment.class);
        // All three rockets stop once the boost has run.
        float left = rockets.findViewById(R.id.iv_pb_rocket_left).getTranslationY();
        float center = rockets.findViewById(R.id.iv_pb_rocket).getTranslationY();
        // If any rocket were still animating, 100 ms more of frames would change its translation.
        settle();
        assertEquals(left, rockets.findViewById(R.id.iv_pb_rocket_left).getTranslationY(), 0);
        assertEquals(center, rockets.findViewById(R.id.iv_pb_rocket).getTranslationY(), 0);
        // The cleaned size matches the selection at the time of the click, not the 7 K scanned.
        assertEquals("5 K", text(result, R.id.tv_cleaned_size));
        // The boost link on the completion page opens the junk cleaner.
        result.findViewById(R.id.tv_boost).performClick();
        assertEquals(JunkActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back to home closes the boost activity.
        result.findViewById(R.id.tv_back_to_home).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sizeScanFinishesOnceEveryQueryIsAnswered() throws Exception {
        File volume = TestDevice.addWritableVolume(context);
        install("com.example.alpha", "Alpha", 3072, 1024, volume);
        install("com.example.beta", "Beta", 2048, 0, volume);
        TestDevice.answerPackageSizes(context, volume);
        // An array so the anonymous callback can write it; -1 stays if onFinished is never called,
        // and the assertion then fails.
        final int[] atFinish = {-1};
        Thread scan = new Thread(new PackageSizeScanner(context, new ResultCallback<MemoryItem>() {
            public void onStart() {
            }

            public void onItem(MemoryItem item) {
            }

            public void onFinished(ArrayList<MemoryItem> items) {
                atFinish[0] = items.size();
            }
        }));
        scan.start();
        // The answers wait on the main looper, which runs only once the scan has had its time.
        scan.join(500);
        // While the scanner thread is alive, each round delivers pending size answers on the main
        // looper; after at most 100 rounds the assertion decides.
        for (int i = 0; i < 100 && scan.isAlive(); i++) {
            settle();
            Thread.sleep(20);
        }
        // The app itself and the two packages.
        assertEquals(3, atFinish[0]);
    }

    /**
     * Builds a selection entry directly, without files on disk: the package is installed with a
     * null data folder and a label equal to its name, so rows can be found by pkg, and its stats
     * carry the given cache sizes in bytes.
     */
    private MemoryItem item(String pkg, long cacheSize, long externalCacheSize) {
        installPackage(pkg, pkg, null);
        MemoryItem item = new MemoryItem();
        item.stats = new PackageStats(pkg);
        item.stats.cacheSize = cacheSize;
        item.stats.externalCacheSize = externalCacheSize;
        return item;
    }

    @Test
    public void selectionCountsCheckedRowsAndSelectAllTogglesEveryRow() {
        ArrayList<MemoryItem> items = new ArrayList<>();
        items.add(item("a", 3072, 1024));
        items.add(item("b", 2048, 0));
        items.add(item("empty", 0, 0));
        // An item with no stats at all.
        items.add(new MemoryItem());
        // A plain FragmentActivity is enough to host SelectionEvents; commitNow creates its views
        // synchronously so they can be looked up at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SelectionEvents(items)).commitNow();
        ListView list = (ListView) host.findViewById(R.id.lv_boost_select);
        CheckBox selectAll = (CheckBox) host.findViewById(R.id.cb_boost_select_all);
        View page = host.findViewById(android.R.id.content);

        // Packages without cache or stats are not listed; the others start checked.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2 of 2 selected", text(page, R.id.tv_boost_selected_count));
        // a gives 3072 + 1024 = 4096 bytes and b gives 2048, so two rows make 6 K; "empty" and the
        // item without stats are left out.
        assertEquals("6 K", text(page, R.id.tv_boost_selected_size));
        assertTrue(selectAll.isChecked());

        // Unchecking a leaves only b's 2 K and clears the select-all box.
        row(list, "a").findViewById(R.id.cb_boost_select).performClick();
        assertEquals("1 of 2 selected", text(page, R.id.tv_boost_selected_count));
        assertEquals("2 K", text(page, R.id.tv_boost_selected_size));
        assertFalse(selectAll.isChecked());

        // Select-all while unchecked checks every row again.
        selectAll.performClick();
        assertEquals("2 of 2 selected", text(page, R.id.tv_boost_selected_count));
        assertEquals("6 K", text(page, R.id.tv_boost_selected_size));
        assertTrue(checked(list, "a"));

        // A second click on select-all unchecks every row, and the size text shows 0 B.
        selectAll.performClick();
        assertEquals("0 of 2 selected", text(page, R.id.tv_boost_selected_count));
        assertEquals("0 B", text(page, R.id.tv_boost_selected_size));
        assertFalse(checked(list, "a") || checked(list, "b"));
    }
}
