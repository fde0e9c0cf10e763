/*
 * Acts as the application object and holds process-wide flashlight state in static fields, so
 * widgets, receivers and screens can share one camera handle. On API 23 and later the light is
 * driven through camera2 torch mode, and below that through the legacy Camera with its torch flash
 * mode. getCamera must run before turnOnFlash or turnOffFlash, since both return without change
 * while their handles are null, and stopLight drops those handles again. The class also schedules
 * a repeating auto switch-off broadcast at an interval taken from a stored setting, and wraps one
 * interstitial ad. The static helpers read instance, which is set only in onCreate.
 */
package com.valsalix.flashlight.utility;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.valsalix.flashlight.R;
import com.valsalix.flashlight.database.PresDatabase;
import com.valsalix.flashlight.receiver.AutoSwitchOffReceiver;
import com.valsalix.flashlight.receiver.ShakeListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class A extends Application {
	/**
	 * Legacy camera handle, opened only below API 23; null whenever it is not held.
	 */
	public static Camera camera = null;
	private static A instance;
	/**
	 * Set only when turnOnFlash or turnOffFlash reaches its last line; Utility reads it to skip
	 * repeated calls.
	 */
	public static boolean isFlashOn = false;

	public static boolean isFlashSupported() {
		return app().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	//to display a Toast message if flash is not supported on the device
	public static void displayNoFlashSupported() {
		Toast.makeText(instance, instance.getString(R.string.flash_notsupported), Toast.LENGTH_LONG).show();			
	}

	public static Camera.Parameters params = null;
	public static CameraManager camManager = null;
	public static String cameraId = null;

	public static SensorManager mSensorMgr;
	public static ShakeListener mShaker;
	public static ShakeListener.OnShakeListener mShakeListener;

	public static Notification notification;
	public static NotificationManager notificationManager;
	public static final int NOTIFICATION_ID = 10001;

	/**
	 * Releases earlier handles through stopLight, then takes the first camera id on API 23 and
	 * later, or opens the default camera once and caches its parameters. If Camera.open throws, a
	 * busy message is shown and camera stays null, so later on and off calls do nothing.
	 */
	public static void getCamera() {
		stopLight();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			camManager = (CameraManager)A.app().getSystemService(Context.CAMERA_SERVICE);
			try {
				cameraId = camManager.getCameraIdList()[0];
			} catch (CameraAccessException e) {
				e.printStackTrace();
			}
		} else {
			if (camera == null) {
				try {
					camera = Camera.open();
					params = camera.getParameters();
				} catch (RuntimeException e) {
					Toast.makeText(instance, instance.getString(R.string.flash_busy), Toast.LENGTH_LONG).show();			
				}
			}			
		}
	}

	public static void turnOffFlash() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (camManager == null) return;
			try {
				camManager.setTorchMode(cameraId, false);
			} catch (CameraAccessException e) {
				e.printStackTrace();
			}
		} else if (camera != null && params != null) {
			// Reads the parameters again from the device instead of using the cached copy.
			params = camera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
			camera.stopPreview();
		} else {
			return;
		}
		isFlashOn = false;
	}

	public static void turnOnFlash() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (camManager == null) return;
			try {
				camManager.setTorchMode(cameraId, true);
			} catch (CameraAccessException e) {
				e.printStackTrace();
			}
		} else if(camera != null && params != null){
			params = camera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(params);
			camera.startPreview();			
		} else {
			return;
		}
		isFlashOn = true;
	}

	/**
	 * On API 23 and later this only clears the manager and id references and leaves the torch mode
	 * as it is, so the widget calls turnOffFlash before it. Below that it releases the camera and
	 * clears params, so the next getCamera opens it again.
	 */
	public static void stopLight() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (camManager != null) {
				camManager = null;
				cameraId = null;
			}
		} else if (camera != null) {
			camera.release();
			camera = null;
			params = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// app() returns null until this runs.
		instance = this;
	}

	public static final A app() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

		try {
			// Runs in attachBaseContext so that secondary dex files are loaded before other
			// classes are used; any failure is ignored.
			MultiDex.install(this);
		} catch (Exception e) {
		}
    }

	/**
	 * Maps the stored setting to a period in milliseconds. For example, 6 gives 300000 ms, which
	 * is 5 minutes. A value of 1 cancels the alarm, and any value outside 1 to 12 leaves an
	 * existing alarm as it is.
	 */
	public static void startAlarmManager() {
		PresDatabase.openDataBase(A.app().getApplicationContext());
		int timerValue = PresDatabase.getSwitchOffInterval();
		switch (timerValue) {
			case 1:
				stopAlarmManager();
				break;
			case 2:
				startAlarmManager(60000);
				break;
			case 3:
				startAlarmManager(120000);
				break;
			case 4:
				startAlarmManager(180000);
				break;
			case 5:
				startAlarmManager(240000);
				break;
			case 6:
				startAlarmManager(300000);
				break;
			case 7:
				startAlarmManager(600000);
				break;
			case 8:
				startAlarmManager(900000);
				break;
			case 9:
				startAlarmManager(1800000);
				break;
			case 10:
				startAlarmManager(3600000);
				break;
			case 11:
				startAlarmManager(7200000);
				break;
			case 12:
				startAlarmManager(14400000);
				break;
		}
	}

	/**
	 * The first broadcast comes timerValue ms from now and then repeats at that same period; 60000
	 * fires after one minute and then every minute. It uses the same component and request code 0
	 * as stopAlarmManager, so a new call replaces the alarm that is already set.
	 */
	public static void startAlarmManager(int timerValue) {
		Intent alarmIntent = new Intent(instance, AutoSwitchOffReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(instance, 0, alarmIntent, 0);
		AlarmManager manager = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timerValue, timerValue, pendingIntent);
	}

	public static void stopAlarmManager() {
		Intent myIntent = new Intent(instance.getApplicationContext(), AutoSwitchOffReceiver.class);
		// A new PendingIntent still matches the scheduled one by intent filter, so cancel removes
		// the alarm that startAlarmManager set.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(instance.getApplicationContext(), 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarmManager = (AlarmManager)instance.getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	public InterstitialAd mInterstitialAd;
	/**
	 * Must run before the other ad methods, which all dereference mInterstitialAd.
	 */
	public void createWallAd() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_splashadsactivity_interstitial_ad_unit_id));
	}
	
	public void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		try {
			// Any exception thrown while the load starts is swallowed.
			mInterstitialAd.loadAd(adRequest);
		} catch (Exception e) {
		}
	}
	
	public boolean isAdLoaded() {
		if (mInterstitialAd.isLoaded()) {
			return true;
		} else {
			return false;
		}
	}
	
	public void displayLoadedAd() {
		mInterstitialAd.show();		
	}
}
