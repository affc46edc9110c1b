/*
 * Tells whether the keyguard is locked right now, through the system KeyguardManager of the given
 * context.
 */
package app.clean;

import android.app.KeyguardManager;
import android.content.Context;

public class KeyguardUtils {

    public static boolean isScreenLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }
}
