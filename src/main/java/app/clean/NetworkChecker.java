/*
 * Reports whether an active network is connected, through the application context; no connectivity
 * service and no active network both count as unavailable.
 */
package app.clean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorrelix.moring.youime.grety.AceApplication;

public class NetworkChecker {

    public static boolean isAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AceApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
