/*
 * Rebuilds the whole flashlight widget view. Each of five buttons gets a broadcast to
 * FlashWidgetProvider_1 that carries its own action key, and the power icon shows the stored
 * running flag. updateAppWidget then pushes this view to every instance of the widget at once.
 */
package com.valsalix.flashlight.utility;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;

import com.valsalix.flashlight.R;
import com.valsalix.flashlight.database.SharDatabase;
import com.valsalix.flashlight.widget.FlashWidgetProvider_1;

public class UpdateView {
	public static void pushUpdate() {
		//FLASHLIGHT - POWER BUTTON
		RemoteViews remoteViews = new RemoteViews(A.app().getPackageName(), R.layout.ui_flashwidget_1);

		Intent intentPower = new Intent(A.app(), FlashWidgetProvider_1.class);
		intentPower.setAction(GlobalVariables.strPowerKEY);
		// Each button has its own request code and action, from 1 to 5, so the five PendingIntents
		// stay distinct and do not overwrite each other's extras or targets.
		PendingIntent pIntentPower = PendingIntent.getBroadcast(A.app(), 1, intentPower, 0);
		remoteViews.setOnClickPendingIntent(R.id.widget_btn_power, pIntentPower);

		Intent intentBright = new Intent(A.app(), FlashWidgetProvider_1.class);
		intentBright.setAction(GlobalVariables.strBrightKEY);
		PendingIntent pIntentBright = PendingIntent.getBroadcast(A.app(), 2, intentBright, 0);
		remoteViews.setOnClickPendingIntent(R.id.widget_btn_white, pIntentBright);

		Intent intentFlash = new Intent(A.app(), FlashWidgetProvider_1.class);
		intentFlash.setAction(GlobalVariables.strFlashKEY);
		PendingIntent pIntentFlash = PendingIntent.getBroadcast(A.app(), 3, intentFlash, 0);
		remoteViews.setOnClickPendingIntent(R.id.widget_btn_flash, pIntentFlash);

		Intent intentWarning = new Intent(A.app(), FlashWidgetProvider_1.class);
		intentWarning.setAction(GlobalVariables.strWarningKEY);
		PendingIntent pIntentWarning = PendingIntent.getBroadcast(A.app(), 4, intentWarning, 0);
		remoteViews.setOnClickPendingIntent(R.id.widget_btn_warning, pIntentWarning);

		Intent intentPolice = new Intent(A.app(), FlashWidgetProvider_1.class);
		intentPolice.setAction(GlobalVariables.strPoliceKEY);
		PendingIntent pIntentPolice = PendingIntent.getBroadcast(A.app(), 5, intentPolice, 0);
		remoteViews.setOnClickPendingIntent(R.id.widget_btn_police, pIntentPolice);

		// The widget provider's power handler sets this same flag when it toggles the light, so
		// the icon matches the last toggle.
		if (SharDatabase.getRunning()) {
			remoteViews.setImageViewResource(R.id.widget_btn_power, R.drawable.ic_menu_power_on);
		} else {
			remoteViews.setImageViewResource(R.id.widget_btn_power, R.drawable.ic_menu_power_off);
		}

		ComponentName theWidget = new ComponentName(A.app(), FlashWidgetProvider_1.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(A.app());
		// Replaces the full view. The provider only calls partiallyUpdateAppWidget, which merges
		// its changes, so this is the call that puts the click intents in place.
		manager.updateAppWidget(theWidget, remoteViews);
	}
}
