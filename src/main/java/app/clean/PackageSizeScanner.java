/*
 * Collects storage statistics for installed packages by calling PackageManager's hidden
 * getPackageSizeInfo through reflection. Each answer arrives in a StatsObserver, which adds a
 * MemoryItem and releases one semaphore permit. scanPackages counts the queries it sent and waits
 * for that many permits before calling notifyFinished. Packages starting with "com.android",
 * "com.google." or "android" are not queried.
 */
package app.clean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Semaphore;

public class PackageSizeScanner extends ScanTask<MemoryItem> {

    private final InstalledPackageLister packageNames;
    private final PackageManager packageManager;
    /** One permit per StatsObserver answer; scanPackages waits for one per query it sent. */
    private final Semaphore answers = new Semaphore(0);
    /**
     * Incremented only after invoke returns, so a query that threw is never waited for.
     */
    private int queried;

    public PackageSizeScanner(Context context, ResultCallback<MemoryItem> listener) {
        super(context, listener);
        this.packageNames = new InstalledPackageLister(context);
        this.packageManager = context.getPackageManager();
    }

    /**
     * Returns the list as given, so every installed package reaches queryPackageSize.
     */
    private List<String> filterPackages(List<String> packages) {
        return packages;
    }

    /**
     * 反射获取每个包的缓存大小
     */
    @SuppressLint("PrivateApi")
    private void queryPackageSize(String packageName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Example: "com.google.android.gms" and "android.ext" are skipped, while "org.example.app"
        // is queried.
        if (!TextUtils.isEmpty(packageName) && !packageName.startsWith("com.android")
                && !packageName.startsWith("com.google.")
                && !packageName.startsWith("android")
                ) {
            // Below API 17 nothing is queried, queried stays 0 and the wait returns at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    Class<?> clazz = packageManager.getClass();
                    Method method = clazz.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    method.invoke(packageManager, packageName, new StatsObserver());
                    queried++;
                } catch (Exception e) {
                    Class<?> clazz = packageManager.getClass();
                    Method method = clazz.getMethod("getPackageSizeInfo", String.class, int.class, IPackageStatsObserver.class);
                    // Android gives each user a range of 100000 uids, so this division yields the
                    // user id.
                    int userId = android.os.Process.myUid() / 100000;
                    method.invoke(packageManager, packageName, userId, new StatsObserver());
                    queried++;
                }
            }

        }
    }

    private void scanPackages() {
        List<String> packageNamesList = packageNames.getInstalledPackageNames();
        if (packageNamesList == null) {
            notifyFinished();
        } else {
            List<String> packages = filterPackages(packageNamesList);
            // With 40 queries sent, the wait below blocks until 40 answers have each released a
            // permit.
            for (String packageName : packages) {
                try {
                    queryPackageSize(packageName);
                } catch (Exception e) {
                    ExceptionLogger.log(e);
                }
            }
            // Results come back through StatsObserver on another thread, so onFinished waits
            // until every query sent has been answered.
            answers.acquireUninterruptibly(queried);
            notifyFinished();
        }

    }

    public class StatsObserver extends IPackageStatsObserver.Stub {

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            MemoryItem item = new MemoryItem();
            item.stats = pStats;
            // The item is added before the permit is released, so onFinished already sees it.
            addItem(item);
            answers.release();
        }
    }

    @Override
    public void scan() {
        scanPackages();

    }
}
