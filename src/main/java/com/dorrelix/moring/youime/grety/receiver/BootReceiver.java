package com.dorrelix.moring.youime.grety.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrelix.moring.youime.grety.service.SupportService;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts SupportService for any broadcast delivered here; the action is not compared.
        Intent serviceIntent = new Intent(context, SupportService.class);
        context.startService(serviceIntent);
    }
}
