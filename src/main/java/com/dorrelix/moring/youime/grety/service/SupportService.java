/*
 * Runs as a started, unbound service whose lifetime links several helpers. onCreate logs a
 * creation event, starts WeatherService when WeatherSwitch allows it, obtains the SupportHelper
 * and CallPromoManager singletons, tries to enter the foreground, resumes the analytics session
 * and registers the call observer. onDestroy leaves the foreground, stops the helper, drops any
 * EventBus registration and unregisters the call observer. Because onStartCommand returns
 * START_NOT_STICKY, the system does not recreate the service after killing it unless new start
 * requests are pending.
 */
package com.dorrelix.moring.youime.grety.service;

import app.clean.EventLogger;
import app.clean.SupportHelper;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.dorrelix.moring.youime.grety.ggao.phone.CallPromoManager;
import com.dorrelix.moring.youime.grety.ggao.weather.WeatherService;
import com.dorrelix.moring.youime.grety.ggao.weather.WeatherSwitch;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class SupportService extends Service {


    public static int        instanceCount = 0;


    private String           logTag        = SupportService.class.getSimpleName();

    private SupportHelper supportHelper;
    private CallPromoManager phoneMonitor;

    /**
     * Foreground mode is tried only below JELLY_BEAN_MR2, with an empty Notification. On newer
     * versions nothing happens, and any exception is swallowed so onCreate still reaches the call
     * observer.
     */
    private void promoteToForeground() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startForeground(9527518, new Notification());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        EventLogger.logEvent("create_support_service_count");

        if (WeatherSwitch.isEnabled()) {
            Intent intent = new Intent(this, WeatherService.class);
            this.startService(intent);
        }

        supportHelper = SupportHelper.getInstance(this);
        promoteToForeground();

        MobclickAgent.onResume(this);

        phoneMonitor = CallPromoManager.getInstance(this);
        // Registered here and unregistered in onDestroy, so the observer's lifetime matches the
        // service's.
        phoneMonitor.registerCallObserver();
    }

    @Override
    public void onDestroy() {

        stopForeground(true);
        if (supportHelper != null) {
            supportHelper.stop();
        }

        // The isRegistered check means unregister runs only when this service actually subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (phoneMonitor != null) {
            phoneMonitor.unregisterCallObserver();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }
}
