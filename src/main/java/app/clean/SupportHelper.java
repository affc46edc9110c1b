package app.clean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorrelix.moring.youime.grety.ui.activity.OpenLockCleanActivity;

/**
 * Opens the unlock clean each time the user unlocks the screen; OpenLockCleanActivity's own checks
 * decide whether it shows.
 */
public class SupportHelper {
    private static SupportHelper instance;

    private final Context context;
    private final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OpenLockCleanActivity.start(context);
        }
    };

    private SupportHelper(Context context) {
        this.context = context.getApplicationContext();
        this.context.registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    public static synchronized SupportHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SupportHelper(context);
        }
        return instance;
    }

    /**
     * Unregisters the receiver; the next getInstance registers a new one.
     */
    public synchronized void stop() {
        context.unregisterReceiver(unlockReceiver);
        if (instance == this) {
            instance = null;
        }
    }
}
