/*
 * Wraps one private SharedPreferences file in static getters and setters for the app's run flags,
 * the rate-button flag and a splash interstitial counter. openDataBase stores the handle in a
 * static field that every other method reads, so calling any of them before it throws a
 * NullPointerException. createDataBase seeds missing entries without touching existing ones, and
 * each setter writes its one key with apply.
 */
package com.valsalix.flashlight.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsalix.flashlight.utility.GlobalVariables;

/**
 * The app's own state, kept in the SharedPreferences named GlobalVariables.strShareDataName.
 * openDataBase must run before any getter or setter.
 */
public class SharDatabase {
	/**
	 * Key names inside the file; renaming one leaves the value stored under the old key unread,
	 * and its getter then falls back to its default.
	 */
	private static final String FIRST_RUN = "firstRun";
	private static final String RUNNING = "running";
	private static final String WIDGET1_RUNNING = "widget1Running";
	private static final String RATE_BUTTON_CLICK = "rateButtonClick";
	private static final String SPLASH_ADS_COUNT = "splashScreenInterstitialAdsCount";

	private static SharedPreferences prefs;

	public static void openDataBase(Context context) {
		prefs = context.getSharedPreferences(GlobalVariables.strShareDataName, Context.MODE_PRIVATE);
	}

	/**
	 * Stores the starting value of each entry that does not exist yet. The first-run flag is left
	 * to HomeActivity.
	 */
	public static void createDataBase() {
		SharedPreferences.Editor editor = prefs.edit();
		// The contains checks keep values from earlier runs, so a second call changes nothing.
		if (!prefs.contains(RUNNING)) {
			editor.putBoolean(RUNNING, false);
		}
		if (!prefs.contains(WIDGET1_RUNNING)) {
			editor.putBoolean(WIDGET1_RUNNING, false);
		}
		if (!prefs.contains(RATE_BUTTON_CLICK)) {
			editor.putBoolean(RATE_BUTTON_CLICK, false);
		}
		if (!prefs.contains(SPLASH_ADS_COUNT)) {
			editor.putInt(SPLASH_ADS_COUNT, 0);
		}
		// One apply writes all seeded entries together, asynchronously to disk.
		editor.apply();
	}

	/**
	 * Reads false until HomeActivity stores the flag, since createDataBase never seeds it.
	 */
	public static boolean getFirstRun() {
		return prefs.getBoolean(FIRST_RUN, false);
	}

	public static void setFirstRun(boolean value) {
		prefs.edit().putBoolean(FIRST_RUN, value).apply();
	}

	public static boolean getRunning() {
		return prefs.getBoolean(RUNNING, false);
	}

	public static void setRunning(boolean value) {
		prefs.edit().putBoolean(RUNNING, value).apply();
	}

	public static boolean getWidget1Running() {
		return prefs.getBoolean(WIDGET1_RUNNING, false);
	}

	public static void setWidget1Running(boolean value) {
		prefs.edit().putBoolean(WIDGET1_RUNNING, value).apply();
	}

	public static boolean getRateButtonClick() {
		return prefs.getBoolean(RATE_BUTTON_CLICK, false);
	}

	public static void setRateButtonClick(boolean value) {
		prefs.edit().putBoolean(RATE_BUTTON_CLICK, value).apply();
	}

	public static int getSplashScreenInterstitialAdsCount() {
		return prefs.getInt(SPLASH_ADS_COUNT, 0);
	}

	public static void setSplashScreenInterstitialAdsCount(int value) {
		prefs.edit().putInt(SPLASH_ADS_COUNT, value).apply();
	}
}
