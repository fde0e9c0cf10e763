/*
 * Helpers used by screens and the widget: flash on and off wrappers that call A only when
 * A.isFlashOn differs, an optional click sound and vibration based on stored preferences, saving
 * the current screen brightness, and opening the store page.
 */
package com.valsalix.flashlight.utility;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;

import com.valsalix.flashlight.R;
import com.valsalix.flashlight.database.PresDatabase;
import com.valsalix.flashlight.database.SharDatabase;

public class Utility {
	public static Integer intBrightnessValue;
	public static boolean isFlashActivityOpen = false;

	/**
	 * Skips A when the light is already on, so repeated taps do not send the torch command again.
	 */
	public static void turnOnFlash() {
		if (!A.isFlashOn) {
			A.turnOnFlash();
		}
	}

	public static void turnOffFlash() {
		if (A.isFlashOn) {
			A.turnOffFlash();
		}
	}

	public static boolean isIcsVersion() {
		// True on API level 11 and later.
		return android.os.Build.VERSION.SDK_INT > 10;
	}

	public static void checkSoundandVibrate() {
		if (PresDatabase.getSoundState()) {
			playSound();
		}

		if (PresDatabase.getVibrateState()) {
			vibratePhone();
		}
	}

	public static void storeBrightness() {
		try {
			// If the setting is missing, the previous value is kept, which is null if it was never
			// read.
			intBrightnessValue = android.provider.Settings.System.getInt(A.app().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
		}
	}

	public static void vibratePhone() {
		Vibrator v = (Vibrator) A.app().getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(50);
	}

	public static void rateApp(Context ctx) {
		SharDatabase.openDataBase(ctx);
		// Records the rate click before the store page opens. NEW_TASK lets ctx be any context,
		// not only an activity.
		SharDatabase.setRateButtonClick(true);

		Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse(GlobalVariables.strAppURL));
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(goToMarket);
	}

	public static void playSound() {
		MediaPlayer mp = MediaPlayer.create(A.app(), R.raw.switchsound);
		// Each call makes its own player, and this listener releases it once playback ends.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mp.start();
	}
}
