/*
 * Runs the junk cleaner end to end on a writable Robolectric volume. It writes a file or folder
 * for each category the scan looks for, waits for the selection page, unchecks the Caches category
 * and cleans. It then checks the completion page, which files survived and where the completion
 * page's links lead. Pages are shown by scan and clean threads, so awaitPage alternates real
 * sleeps with main-looper idling until the page's parent shows its first child. Rows of the
 * RecyclerView are matched by title among its attached children only.
 */
package app.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrelix.moring.youime.grety.R;
import com.dorrelix.moring.youime.grety.ui.activity.BoostActivity;
import com.dorrelix.moring.youime.grety.ui.activity.JunkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class JunkFlowTest {

    /**
     * Writes bytes copies of 'x' to root/path, creating missing parent folders, and returns the
     * file so a test can keep it or its folder.
     */
    private static File write(File root, String path, int bytes) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        byte[] data = new byte[bytes];
        Arrays.fill(data, (byte) 'x');
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    /** Idles the main looper while the page threads run, until the parent shows its page. */
    private static ViewGroup awaitPage(JunkActivity activity, int parentId) throws InterruptedException {
        ViewGroup parent = (ViewGroup) activity.findViewById(parentId);
        // At most 300 rounds of 20 ms real sleep and 50 ms looper time; the loop ends early once
        // the parent's first child is visible.
        for (int i = 0; i < 300 && !(parent.getChildCount() > 0 && parent.getChildAt(0).isShown()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("page not shown", parent.getChildAt(0).isShown());
        return parent;
    }

    /**
     * Only attached children are searched, and children without a title view are skipped.
     */
    private static View row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleText = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (titleText != null && titleText.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * With a null title the view is looked up in parent itself; otherwise parent is taken as the
     * list and the row with that title is searched.
     */
    private static String text(View parent, String title, int id) {
        return ((TextView) (title == null ? parent : row((ViewGroup) parent, title)).findViewById(id)).getText().toString();
    }

    @Test
    public void scanSelectCleanComplete() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = TestDevice.addWritableVolume(context);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);

        File apk = write(root, "Download/old-installer.apk", 20000);
        // 3 * 1024 * 1024 bytes, shown as 3 M in the Caches row.
        File cache = write(root, "Android/data/com.tencent.mm/cache/blob", 3 * 1024 * 1024).getParentFile();
        // The folder under a 32-hex-digit name matches the image2 cache rule checked in
        // JunkRulesTest, so it counts under Caches and survives once Caches is unchecked.
        File images = write(root, "tencent/MicroMsg/0123456789abcdef0123456789abcdef/image2/a.jpg", 9000).getParentFile();
        File appData = write(root, "tencent/MicroMsg/WeiXin/b.jpg", 5000).getParentFile();
        File lost = write(root, "LOST.DIR/c.tmp", 3000).getParentFile();
        // Thumbnails are looked up in the public DCIM folder, which Robolectric keeps apart from the volume.
        File thumbs = write(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                ".thumbnails/d.jpg", 2000).getParentFile();
        // A folder with nothing in it, for the Empty Folders category; the clean removes it.
        File empty = new File(root, "Movies/empty");
        empty.mkdirs();

        JunkActivity activity = Robolectric.buildActivity(JunkActivity.class).setup().get();
        ViewGroup select = awaitPage(activity, R.id.select_layout_parent);
        RecyclerView list = (RecyclerView) select.findViewById(R.id.select_list);
        // Gives the list time to lay out its rows before they are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The uninstalled APK starts unchecked; every other category starts checked.
        assertEquals("0 / 1", text(list, "Apk File", R.id.description));
        assertEquals("3 M", text(list, "Caches", R.id.description));
        assertEquals("2个", text(list, "Empty Folders", R.id.description));
        for (String title : Arrays.asList("Useless files from App", "Others", "Camera Thumbnail")) {
            assertFalse(title, text(list, title, R.id.description).equals("none"));
        }
        // The unit follows the selected total, which includes the 3 M cache.
        assertEquals("M", text(select, null, R.id.size_unit));

        row(list, "Caches").findViewById(R.id.checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Once unchecked, the category row shows 0 B and the total drops below a megabyte, so its
        // unit becomes K.
        assertEquals("0 B", text(list, "Caches", R.id.description));
        assertEquals("K", text(select, null, R.id.size_unit));
        // The expected cleaned text is the selected total's number plus its unit, read before
        // cleaning.
        String total = text(select, null, R.id.total_select_size) + " K";

        select.findViewById(R.id.clean_button).performClick();
        ViewGroup complete = awaitPage(activity, R.id.complete_layout_parent);
        assertEquals(total, text(complete, null, R.id.tv_cleaned_size));
        // The clean page is hidden once the completion page shows.
        assertFalse(((ViewGroup) activity.findViewById(R.id.clean_layout_parent)).getChildAt(0).isShown());

        // The unchecked APK and the Caches folders, the image2 folder included, are kept;
        // everything in the checked categories is deleted.
        assertTrue(apk.exists() && cache.exists() && images.exists());
        assertFalse(appData.exists() || lost.exists() || thumbs.exists() || empty.exists());

        complete.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        // The boost link still records a start of BoostActivity after back has finished the
        // activity.
        complete.findViewById(R.id.tv_boost).performClick();
        assertEquals(BoostActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
