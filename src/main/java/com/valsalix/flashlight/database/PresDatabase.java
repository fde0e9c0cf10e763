package com.valsalix.flashlight.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's settings, as SettingsActivity's preference screen (res/xml/settings.xml) stores them
 * in the default shared preferences. Each default here is the defaultValue of its preference.
 * openDataBase must run before any getter.
 */
public class PresDatabase {
	private static SharedPreferences prefs;

	public static void openDataBase(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The index 1 to 12 that A.startAlarmManager maps to a period; 8 is 15 minutes.
	 */
	public static int getSwitchOffInterval() {
		return Integer.parseInt(prefs.getString("switchOffInterval", "8"));
	}

	/**
	 * ShakeListener's force threshold; a higher value needs a stronger shake.
	 */
	public static int getShakeInterval() {
		return Integer.parseInt(prefs.getString("shakeInterval", "1400"));
	}

	public static boolean getSoundState() {
		return prefs.getBoolean("sound", true);
	}

	public static boolean getVibrateState() {
		return prefs.getBoolean("vibrate", false);
	}

	/**
	 * The theme 1 to 6 that HomeActivity.onResume maps to a background.
	 */
	public static int getViewMode() {
		return Integer.parseInt(prefs.getString("viewMode", "1"));
	}

	public static boolean getAppOnOffState() {
		return prefs.getBoolean("appOnOff", false);
	}
}
