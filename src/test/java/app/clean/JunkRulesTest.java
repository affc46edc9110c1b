/*
 * Checks the junk rules at three levels: the rule tables read back by the database helpers,
 * FileUtils.findFiles expanding a rule whose path has a "<<<" pattern segment, and the
 * JunkSelectPage logic that ties category checkboxes, item checkboxes, the selected total and the
 * clean request together. The page tests fill a JunkSelectPage with hand-built items, call
 * showList, and then click rows and boxes. They settle the main looper after each click so the
 * list rebinds before the next lookup. The total shows as a number of K, so the sizes used are
 * multiples of 1024.
 */
package app.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrelix.clean.jclib.bean.AppBean;
import com.dorrelix.clean.jclib.bean.CacheBean;
import com.dorrelix.moring.youime.grety.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class JunkRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The page's container, set by selectPage and searched by the tests for the list, the total
     * and the clean button.
     */
    private FrameLayout parent;

    @Test
    public void shippedTablesRoundTripThroughTheDbHelpers() {
        Context context = RuntimeEnvironment.getApplication();
        // Caches are grouped by package name; the rules of one package are indexed by path below.
        Map<String, List<CacheBean>> caches = CacheDbHelper.loadCaches(context);
        Map<String, CacheBean> wechat = new HashMap<>();
        for (CacheBean bean : caches.get("com.tencent.mm")) {
            wechat.put(bean.path, bean);
        }
        // A rule with a "<<<" regex segment has pathType 1; the fixed path below has pathType 0.
        CacheBean rule = wechat.get("/tencent/MicroMsg/<<<[0-9a-f]{32}/image2");
        assertEquals("Image Cache", rule.cacheType);
        assertEquals(1, rule.flag);
        assertEquals(1, rule.pathType);
        CacheBean fixed = wechat.get("/Android/data/com.tencent.mm/MicroMsg/CDNTemp");
        assertEquals("Temp Files", fixed.cacheType);
        assertEquals(0, fixed.pathType);
        // An empty type in the table is read back as "Cache".
        assertEquals("Cache", caches.get("com.twitter.android").get(0).cacheType);

        // com.tencent.mobileqq sorts between the two packages that share tencent/tbs.
        List<String> shared = new ArrayList<>();
        // loadApps maps a folder to the packages that use it, in the order asserted below.
        for (AppBean bean : AppDbHelper.loadApps(context).get("tencent/tbs")) {
            shared.add(bean.packageName);
        }
        assertEquals(Arrays.asList("com.tencent.mm", "com.tencent.mtt"), shared);

        // Custom folders are keyed by folder name and carry a display alias.
        assertEquals("Lost Files", CustomFolderDbHelper.loadCustomFolders(context).get("LOST.DIR").alias);
    }

    @Test
    public void findFilesExpandsTheRuleSegmentByItsPattern() {
        File root = tmp.getRoot();
        String hex1 = "tencent/MicroMsg/0123456789abcdef0123456789abcdef";
        String hex2 = "tencent/MicroMsg/fedcba9876543210fedcba9876543210";
        new File(root, hex1 + "/image2").mkdirs();
        new File(root, hex2).mkdirs();
        // Of the three image2 candidates only the 32-hex-digit names match [0-9a-f]{32}; Download
        // does not, so the result holds hex1/image2 and hex2/image2.
        new File(root, "tencent/MicroMsg/Download/image2").mkdirs();
        List<String> roots = Collections.singletonList(root.getPath());

        // Every matching folder is expanded, whether or not the rest of the rule exists below it.
        assertEquals(new HashSet<>(Arrays.asList(new File(root, hex1 + "/image2"), new File(root, hex2 + "/image2"))),
                new HashSet<>(FileUtils.findFiles(roots, "/tencent/MicroMsg/<<<[0-9a-f]{32}/image2")));
        // A rule without a pattern segment gives an empty list here, even though the Download
        // folder exists under root.
        assertTrue(FileUtils.findFiles(roots, "/tencent/MicroMsg/Download").isEmpty());
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Finds the attached row whose view with the given id shows exactly text; the tests use
     * R.id.title for categories and R.id.file_path for items.
     */
    private static View row(ViewGroup list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            if (view != null && view.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static CheckBox box(ViewGroup list, int id, String text) {
        return (CheckBox) row(list, id, text).findViewById(R.id.checkbox);
    }

    private static String description(ViewGroup list, String title) {
        return ((TextView) row(list, R.id.title, title).findViewById(R.id.description)).getText().toString();
    }

    /**
     * An APK entry of size bytes; installed decides whether it starts checked on the page.
     */
    private static ApkItem apk(String name, long size, boolean installed) {
        ApkItem item = new ApkItem();
        item.label = name;
        item.fileSize = size;
        item.installed = installed;
        return item;
    }

    /**
     * A cache entry of the app's own package; the page shows its path shortened, so "/s/big" is
     * looked up as "/s../big".
     */
    private static CacheItem cache(String path, long size) {
        CacheItem item = new CacheItem();
        item.packageName = "com.dorrelix.moring.youime.grety";
        item.cachePath = path;
        item.cacheSize = size;
        return item;
    }

    /** A selection page in a new activity's content, in parent; a clean request's size lands in requested[0]. */
    private JunkSelectPage selectPage(final long[] requested) {
        // Each call builds a fresh activity and replaces parent, so the page of each test is
        // independent.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
        JunkSelectPage page = new JunkSelectPage(parent);
        // The listener records the size passed with the clean request; requested[0] stays 0 if
        // none arrives.
        page.setListener(new JunkSelectPage.CleanListener() {
            @Override
            public void onCleanRequested(JunkSelectPage selectPage, long size) {
                requested[0] = size;
            }
        });
        return page;
    }

    @Test
    public void categoryAndItemChecksDriveTheTotal() {
        long[] requested = new long[1];
        JunkSelectPage page = selectPage(requested);
        // Sizes in K: installed 10, foreign 20, small 1, big 2 and thumbnails 1; the empty folder
        // adds nothing.
        ApkItem installed = apk("a.apk", 10240, true);
        ApkItem foreign = apk("b.apk", 20480, false);
        CacheItem small = cache("/s/small", 1024);
        CacheItem big = cache("/s/big", 2048);
        EmptyFolderItem empty = new EmptyFolderItem();
        ThumbnailItem thumbs = new ThumbnailItem();
        thumbs.size = 1024;
        page.setApkFiles(new ArrayList<>(Arrays.asList(foreign, installed)));
        page.setUselessFiles(new ArrayList<AppItem>());
        page.setCacheFiles(new ArrayList<>(Arrays.asList(small, big)));
        page.setOtherFiles(new ArrayList<CustomItem>());
        page.setEmptyFolders(new ArrayList<>(Collections.singletonList(empty)));
        page.setCameraThumbnails(new ArrayList<>(Collections.singletonList(thumbs)));
        page.showList();
        settle();
        ViewGroup list = (ViewGroup) parent.findViewById(R.id.select_list);
        TextView total = (TextView) parent.findViewById(R.id.total_select_size);

        // Only the installed APK starts checked, so its category starts unchecked.
        assertEquals("1 / 2", description(list, "Apk File"));
        assertFalse(box(list, R.id.title, "Apk File").isChecked());
        assertTrue(box(list, R.id.title, "Caches").isChecked());
        // 10 for the installed APK + 1 + 2 for both caches + 1 for the thumbnails = 14.
        assertEquals("14", total.getText().toString());
        // Empty folders stay checked, and thumbnails keep their state: both boxes are locked.
        assertTrue(box(list, R.id.title, "Empty Folders").isChecked());
        assertFalse(box(list, R.id.title, "Empty Folders").isEnabled());
        assertFalse(box(list, R.id.title, "Camera Thumbnail").isEnabled());

        // Clicking the category row, not its box, expands it so the item rows are attached.
        row(list, R.id.title, "Caches").performClick();
        settle();
        box(list, R.id.file_path, "/s../big").performClick();
        settle();
        assertFalse(box(list, R.id.title, "Caches").isChecked());
        // Unchecking big takes 2 K off, 14 - 2 = 12, and Caches is no longer fully checked.
        assertEquals("12", total.getText().toString());
        box(list, R.id.file_path, "/s../big").performClick();
        settle();
        // Checking big again restores the category box.
        assertTrue(box(list, R.id.title, "Caches").isChecked());
        // Unchecking small leaves 13 K.
        box(list, R.id.file_path, "/s../small").performClick();
        settle();

        box(list, R.id.title, "Apk File").performClick();
        settle();
        assertEquals("2 / 2", description(list, "Apk File"));
        // Checking the category checks both APKs: 10 + 20 + 2 + 1 = 33.
        assertEquals("33", total.getText().toString());

        parent.findViewById(R.id.clean_button).performClick();
        // The request is in bytes: both APKs, big and the 1024-byte thumbnails; small stays out.
        assertEquals(10240 + 20480 + 2048 + 1024, requested[0]);
        // Selected items come in category order, with installed ahead of foreign although it was
        // passed second.
        assertEquals(Arrays.<CleanItem>asList(installed, foreign, big, empty, thumbs), page.getSelectedItems());
    }

    @Test
    public void childUncheckedBelowAScrolledOffTitleStillCounts() {
        long[] requested = new long[1];
        JunkSelectPage page = selectPage(requested);
        ArrayList<CacheItem> caches = new ArrayList<>();
        // Thirty caches of 1 K each, more than the screen shows once expanded.
        for (int i = 0; i < 30; i++) {
            caches.add(cache("/s/c" + i, 1024));
        }
        page.setApkFiles(new ArrayList<ApkItem>());
        page.setUselessFiles(new ArrayList<AppItem>());
        page.setCacheFiles(caches);
        page.setOtherFiles(new ArrayList<CustomItem>());
        page.setEmptyFolders(new ArrayList<EmptyFolderItem>());
        page.setCameraThumbnails(new ArrayList<ThumbnailItem>());
        page.showList();
        settle();
        RecyclerView list = (RecyclerView) parent.findViewById(R.id.select_list);
        row(list, R.id.title, "Caches").performClick();
        settle();
        // Scrolls to c29's position so the Caches title row is detached, as the loop below
        // confirms.
        list.scrollToPosition(3 + 29);
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            assertFalse(title != null && title.getText().toString().equals("Caches"));
        }

        // Unchecking c29 while its category row is off screen still updates the total: 30 - 1 = 29
        // K.
        box(list, R.id.file_path, "/s../c29").performClick();
        settle();
        assertEquals("29", ((TextView) parent.findViewById(R.id.total_select_size)).getText().toString());
        parent.findViewById(R.id.clean_button).performClick();
        // 29 * 1024 bytes, the 29 caches still checked.
        assertEquals(29 * 1024, requested[0]);
    }
}
