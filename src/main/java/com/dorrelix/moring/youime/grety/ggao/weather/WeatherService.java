package com.dorrelix.moring.youime.grety.ggao.weather;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service SupportService starts when WeatherSwitch is on. It cannot be bound.
 */
public class WeatherService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
