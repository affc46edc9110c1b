/*
 * Keeps one process-wide listener on the telephony service that logs an event named after each
 * call state it receives. registerCallObserver starts delivery, and unregisterCallObserver stops
 * it by passing the same listener object with LISTEN_NONE.
 */
package com.dorrelix.moring.youime.grety.ggao.phone;

import app.clean.EventLogger;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Observes the phone's call state while SupportService runs and logs each change.
 */
public class CallPromoManager {
    private static CallPromoManager instance;

    private final TelephonyManager telephonyManager;
    private final PhoneStateListener callListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // The state is a TelephonyManager CALL_STATE value, so an idle phone (0) logs
            // call_state_0_count; the phone number is not used.
            EventLogger.logEvent("call_state_" + state + "_count");
        }
    };

    private CallPromoManager(Context context) {
        telephonyManager = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static synchronized CallPromoManager getInstance(Context context) {
        if (instance == null) {
            instance = new CallPromoManager(context);
        }
        return instance;
    }

    public void registerCallObserver() {
        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void unregisterCallObserver() {
        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
    }
}
