package com.valsalix.flashlight.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.valsalix.flashlight.R;
import com.valsalix.flashlight.database.SharDatabase;
import com.valsalix.flashlight.receiver.KeepAlive;
import com.valsalix.flashlight.service.MainWidgetService;
import com.valsalix.flashlight.ui.BrightnessActivity;
import com.valsalix.flashlight.ui.FlashActivity;
import com.valsalix.flashlight.ui.PoliceActivity;
import com.valsalix.flashlight.ui.WarningActivity;
import com.valsalix.flashlight.utility.A;
import com.valsalix.flashlight.utility.GlobalVariables;
import com.valsalix.flashlight.utility.Utility;

/**
 * Handles widget button broadcasts. Power toggles the torch; the other buttons open their screens.
 */
public class FlashWidgetProvider_1 extends AppWidgetProvider {
	Context ctx;

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		ctx = context;

		SharDatabase.openDataBase(ctx);
		if (intent.getAction() != null) {
			RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.ui_flashwidget_1);
			ComponentName theWidget = new ComponentName(ctx, FlashWidgetProvider_1.class);

			try {
				if (intent.getAction().equals(GlobalVariables.strPowerKEY)) {
					//TOGGLE FLASH POWER
					if (SharDatabase.getRunning()) {
						remoteViews.setImageViewResource(R.id.widget_btn_power, R.drawable.ic_menu_power_off);
						SharDatabase.setRunning(false);
						// The torch is turned off before stopLight, because stopLight alone leaves
						// it lit on API 23+.
						Utility.turnOffFlash();
						A.stopLight();
						A.stopAlarmManager();
						Utility.checkSoundandVibrate();
					} else {
						if(!A.isFlashSupported()) {
							A.displayNoFlashSupported();
							// Returns before the widget update, so the running flag and icon stay
							// off.
							return;
						}
						
						remoteViews.setImageViewResource(R.id.widget_btn_power, R.drawable.ic_menu_power_on);
						SharDatabase.setRunning(true);
						// On API 23+ camera is always null here, so getCamera runs on every
						// power-on and re-reads the camera id.
						if (A.camera == null) {
							A.getCamera();
						}
						Utility.turnOnFlash();
						// Schedules the auto switch-off according to the stored interval.
						A.startAlarmManager();
						Utility.checkSoundandVibrate();
					}
				} else if (intent.getAction().equals(GlobalVariables.strBrightKEY)) {
					Intent i = new Intent(ctx.getApplicationContext(), BrightnessActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(i);
				} else if (intent.getAction().equals(GlobalVariables.strFlashKEY)) {
					Intent i = new Intent(ctx.getApplicationContext(), FlashActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(i);	
				} else if (intent.getAction().equals(GlobalVariables.strWarningKEY)) {
					Intent i = new Intent(ctx.getApplicationContext(), WarningActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(i);	
				} else if (intent.getAction().equals(GlobalVariables.strPoliceKEY)) {
					Intent i = new Intent(ctx.getApplicationContext(), PoliceActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(i);						
				}
			} catch (Exception e) {
			}
			// Reached even after a swallowed exception. Only the changes made above are merged into
			// the widget, so the click intents that UpdateView set stay in place.
			AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(theWidget), remoteViews);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		ctx = context;

    	// Start Service to update the Widget and ensure it
    	// is running.  The service is stopped when a
    	// widget instance is removed.
        ctx.startService(new Intent(ctx, MainWidgetService.class));

        //set a repetitive alarm to ensure the widget is running
		Intent intent = new Intent(ctx, KeepAlive.class);
		PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, 0);
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

		// 5 * 60 * 1000 = 300000 = 5 minutes
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 300000, pi);
		
		SharDatabase.openDataBase(ctx);
		SharDatabase.setWidget1Running(true);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	    // Widget is being removed, stop the Service so
	    // we are not running and updating views that
	    // don't exist.
		context.stopService(new Intent(context, MainWidgetService.class));
		// The keep-alive alarm set in onUpdate is cancelled with it.
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, KeepAlive.class), 0));
		
		SharDatabase.openDataBase(context);
		SharDatabase.setWidget1Running(false);
	}
}
