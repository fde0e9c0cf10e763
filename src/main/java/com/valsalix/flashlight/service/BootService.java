/*
 * Schedules, on each start, a repeating wake-up alarm that broadcasts to KeepAlive every 300000 ms
 * (five minutes) of elapsed time since boot, starting immediately.
 */
package com.valsalix.flashlight.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;

import com.valsalix.flashlight.database.PresDatabase;
import com.valsalix.flashlight.receiver.KeepAlive;

public class BootService extends IntentService {
    public BootService() {
        super("BootService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PresDatabase.openDataBase(this);
        Intent alarmIntent = new Intent(this, KeepAlive.class );
        // Request code 0 with the same intent gives an equal PendingIntent each time, so a later
        // start replaces the existing alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);

        AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
        // A trigger time of 0 is already past on the elapsed-since-boot clock, so the first
        // broadcast fires straight away and wakes the device.
        alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, // Just waking up the app
                                                                    // every 5 minutes.
                0L,
                300000L,
                pendingIntent);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
