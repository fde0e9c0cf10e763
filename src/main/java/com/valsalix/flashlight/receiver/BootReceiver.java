/*
 * Reacts to any broadcast it receives by starting BootService, which schedules the repeating
 * KeepAlive alarm.
 */
package com.valsalix.flashlight.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsalix.flashlight.service.BootService;

public class BootReceiver extends BroadcastReceiver {
    public BootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The service does the scheduling, so this receiver returns at once.
        Intent serviceIntent = new Intent(context, BootService.class);
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(serviceIntent);
    }
}
