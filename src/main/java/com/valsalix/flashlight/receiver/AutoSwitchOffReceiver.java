/*
 * Handles the broadcast that ends a flash session: it records the session as stopped in
 * SharDatabase, switches the flash off through Utility and A, cancels the alarm, and clears the
 * open-screen flag.
 */
package com.valsalix.flashlight.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsalix.flashlight.database.SharDatabase;
import com.valsalix.flashlight.utility.A;
import com.valsalix.flashlight.utility.Utility;

public class AutoSwitchOffReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharDatabase.openDataBase(context);
        SharDatabase.setRunning(false);
        Utility.turnOffFlash();
        A.stopLight();
        A.stopAlarmManager();
        // Clearing this flag makes FlashActivity's next timer tick call finish.
        if (Utility.isFlashActivityOpen) {
            Utility.isFlashActivityOpen = false;
        }
    }
}
