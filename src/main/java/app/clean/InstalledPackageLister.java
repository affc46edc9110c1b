/*
 * Lists the package name of every package that PackageManager reports as installed.
 */
package app.clean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class InstalledPackageLister {

    private final Context context;

    public InstalledPackageLister(Context context) {
        this.context = context;
    }

    public List<String> getInstalledPackageNames() {
        List<String> packageNames = null;
        try {
            packageNames = new ArrayList<>();
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            if(packageInfos == null){
                // Returns null when the platform gives no list.
                return null;
            }
            for(PackageInfo packageInfo : packageInfos){
                packageNames.add(packageInfo.packageName);
            }
        } catch (Exception e) {
            // After an exception, whatever names were collected so far are still returned.
            e.printStackTrace();
        }
        return packageNames;
    }
}
