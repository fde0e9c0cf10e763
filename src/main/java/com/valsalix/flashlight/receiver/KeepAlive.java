/*
 * Runs on each repeating alarm set by BootService: it opens both preference stores and, when
 * SharDatabase reports the widget running, starts MainWidgetService so it pushes a fresh widget
 * update.
 */
package com.valsalix.flashlight.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsalix.flashlight.database.PresDatabase;
import com.valsalix.flashlight.database.SharDatabase;
import com.valsalix.flashlight.service.MainWidgetService;

public class KeepAlive extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Any exception here is swallowed, so a failed check just skips this alarm's restart.
        try {
            PresDatabase.openDataBase(context);
            SharDatabase.openDataBase(context);
            if (SharDatabase.getWidget1Running()) {
                Intent startServiceIntent = new Intent(context, MainWidgetService.class);
                context.startService(startServiceIntent);
            }
        } catch (Exception e) {
            //Do nothing
        }
    }
}
