/*
 * Main screen of the flashlight. It opens both stores and, on first run, creates the stored data
 * and starts BootService. It wires four buttons that open other screens and a power button that
 * switches the light, and a shake runs the same power action. onResume applies the background
 * chosen by the stored view mode, switches the light on when the stored on-state asks for it, and
 * registers a battery receiver that fills the battery and temperature labels; onPause unregisters
 * that receiver. Back shows a rate dialog while getRateButtonClick reports false, and the banner
 * ad is loaded through the main-thread handler.
 */
package com.valsalix.flashlight.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsalix.flashlight.R;
import com.valsalix.flashlight.database.PresDatabase;
import com.valsalix.flashlight.database.SharDatabase;
import com.valsalix.flashlight.menu.ActionBarAppActivity;
import com.valsalix.flashlight.receiver.ShakeListener;
import com.valsalix.flashlight.service.BootService;
import com.valsalix.flashlight.utility.A;
import com.valsalix.flashlight.utility.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HomeActivity extends ActionBarAppActivity {
    /**
     * Created in onCreate on the main thread, so anything posted to it, such as the ad load, runs
     * where views may be touched.
     */
    private Handler handler;
    private AdView adView;

    ImageButton btnPolice;
    ImageButton btnBright;
    ImageButton btnWarning;
    ImageButton btnSwitch;
    ImageButton btnFlash;
    TextView lblBattery;
    TextView lblTemperature;
    LinearLayout ll;
    Dialog altDialogRate;
    Button btnRateOk, btnRateCancel;

    /**
     * Posted through handler by loadInitialData; it calls findViewById and loadAd, so it must run
     * on the main thread.
     */
    private Runnable handlerForLoadingData = new Runnable() {
        public void run() {
            processADMOB();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_main_activity);
        // Both stores are opened before any get or set below; onResume and the listeners also read
        // PresDatabase.
        SharDatabase.openDataBase(this);
        PresDatabase.openDataBase(this);

        // finish() only schedules the close, so the rest of onCreate still runs after an EXIT
        // request.
        boolean isExit = getIntent().getBooleanExtra("EXIT", false);
        if (isExit) {
            finish();
        }

        // Runs once per stored flag: the data is created, the flag is set to true, and BootService
        // is started. SplashActivity creates the data when the flag is false but leaves the flag
        // to be set here.
        if (!SharDatabase.getFirstRun()) {
            SharDatabase.createDataBase();
            SharDatabase.setFirstRun(true);
            Intent i = new Intent(this, BootService.class);
            startService(i);
        }

        handler = new Handler();

        btnPolice = findViewById(R.id.homebtn_police);
        btnPolice.setOnClickListener(btnPoliceListener);

        btnBright = findViewById(R.id.homebtn_white);
        btnBright.setOnClickListener(btnBrightListener);

        btnWarning = findViewById(R.id.homebtn_warning);
        btnWarning.setOnClickListener(btnWarningListener);

        btnFlash = findViewById(R.id.homebtn_flash);
        btnFlash.setOnClickListener(btnFlashListener);
        lblBattery = findViewById(R.id.layout_first_1_t2);
        lblTemperature = findViewById(R.id.layout_first_2_t2);
        btnSwitch = findViewById(R.id.layout_power_button);
        btnSwitch.setOnClickListener(btnPowerListener);
        ll = findViewById(R.id.layout_main);
        startShakeListener();
        loadInitialData();
    }

    /**
     * Starts the shake listener once; each Home hands it the power button's action. Without an
     * accelerometer the constructor throws after marking itself running, and a shake does nothing.
     */
    private void startShakeListener() {
        if (!ShakeListener.isRunning()) {
            try {
                A.mShaker = new ShakeListener(A.app());
            } catch (UnsupportedOperationException e) {
            }
        }
        if (A.mShaker != null) {
            A.mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
                public void onShake() {
                    // Passing btnSwitch sends a shake down the same path as a tap, including the
                    // flash-support check and the icon update.
                    btnPowerListener.onClick(btnSwitch);
                }
            });
        }
    }

    /**
     * The new thread does nothing but post back to the main handler, so the ad request itself
     * still starts on the main thread. Any exception from starting the thread is ignored.
     */
    public void loadInitialData() {
        try {
            new Thread(new Runnable() {
                public void run() {
                    handler.post(handlerForLoadingData);
                }
            }).start();
        } catch (Exception e) {
        }
    }

    private View.OnClickListener btnPoliceListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent ObjIntent = new Intent(HomeActivity.this, PoliceActivity.class);
            startActivity(ObjIntent);
        }
    };

    private View.OnClickListener btnFlashListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent ObjIntent = new Intent(HomeActivity.this, FlashActivity.class);
            startActivity(ObjIntent);
        }
    };

    private View.OnClickListener btnWarningListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent ObjIntent = new Intent(HomeActivity.this, WarningActivity.class);
            startActivity(ObjIntent);
        }
    };

    private View.OnClickListener btnBrightListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent ObjIntent = new Intent(HomeActivity.this, BrightnessActivity.class);
            startActivity(ObjIntent);
        }
    };

    /**
     * With no flash support it shows the notice and stops. Otherwise the value of A.isFlashOn
     * picks turn-off or turn-on, so repeated taps alternate.
     */
    private View.OnClickListener btnPowerListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!A.isFlashSupported()) {
                A.displayNoFlashSupported();
                return;
            }
            if (A.isFlashOn) {
                turnOffFlash();
            } else {
                turnOnFlash();
            }
        }
    };

    /**
     * The guard makes a second call a no-op, so sound, vibration and startAlarmManager run only on
     * a real change. A.getCamera is called only when A.camera is null.
     */
    private void turnOnFlash() {
        if (!A.isFlashOn) {
            if (A.camera == null) {
                A.getCamera();
            }
            A.turnOnFlash();
            checkSoundandVibrateandToggle();
            A.startAlarmManager();
        }
    }

    /**
     * Called after the light changes state, so toggleButtonImage reads the new value of isFlashOn.
     * Sound and vibration each follow their own stored preference.
     */
    void checkSoundandVibrateandToggle() {
        if (PresDatabase.getSoundState()) {
            Utility.playSound();
        }
        if (PresDatabase.getVibrateState()) {
            Utility.vibratePhone();
        }
        toggleButtonImage();
    }

    /**
     * Mirrors turnOnFlash: does nothing when the light is already off, so onDestroy can call it
     * safely either way.
     */
    private void turnOffFlash() {
        if (A.isFlashOn) {
            A.turnOffFlash();
            checkSoundandVibrateandToggle();
            A.stopAlarmManager();
        }
    }

    private void toggleButtonImage() {
        if (A.isFlashOn) {
            btnSwitch.setImageResource(R.drawable.ic_power_on);
        } else {
            btnSwitch.setImageResource(R.drawable.ic_power_off);
        }
    }

    /**
     * EXTRA_LEVEL is shown as the percent directly and clamped to 0..100. A missing extra defaults
     * to 0, which shows "0%" and "0°C / 32°F".
     */
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int percent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            if (percent > 100) {
                percent = 100;
            }
            if (percent < 0) {
                percent = 0;
            }
            // The reading is in tenths of a degree. For example, 305 becomes 30 °C, then
            // 32 + 30 × 1.8 = 86 °F.
            temperature = temperature / 10;
            double fahrenheit = 32 + (temperature * 1.8);

            lblBattery.setText(String.valueOf(percent) + "%");
            String tempc = String.valueOf(temperature);
            // The cast drops the fraction: 30 °C gives 86.0, shown as 86, and 31 °C gives 87.8,
            // shown as 87. The Celsius value was already cut by integer division, so 309 becomes
            // 30, not 31.
            String tempf = String.valueOf((int) fahrenheit);
            lblTemperature.setText(tempc + "°C / " + tempf + "°F");
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // onResume registers the receiver again; without a flash it was never registered.
        try {
            unregisterReceiver(batteryInfoReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Modes 1 to 6 each pick a background. Any other value leaves the background that the
        // layout set.
        int themeID = PresDatabase.getViewMode();
        switch (themeID) {
            case 1:
                ll.setBackgroundResource(R.drawable.back_blue);
                break;
            case 2:
                ll.setBackgroundResource(R.drawable.back_black);
                break;
            case 3:
                ll.setBackgroundResource(R.drawable.back_metal);
                break;
            case 4:
                ll.setBackgroundResource(R.drawable.back_brown);
                break;
            case 5:
                ll.setBackgroundResource(R.drawable.back_green);
                break;
            case 6:
                ll.setBackgroundResource(R.drawable.back_red);
                break;
        }

        // Returning here skips registerReceiver, which is why onPause catches
        // IllegalArgumentException.
        if (!A.isFlashSupported()) {
            A.displayNoFlashSupported();
            return;
        }

        // Checked on every resume, not just the first. turnOnFlash does nothing if the light is
        // already on, and toggleButtonImage still refreshes the icon.
        boolean isLightOnAtStart = PresDatabase.getAppOnOffState();
        if (isLightOnAtStart) {
            A.getCamera();
            turnOnFlash();
            toggleButtonImage();
        }
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last reading
        // at once and the labels fill without waiting for a change.
        registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The light is switched off when the screen is destroyed; turnOffFlash is a no-op if it
        // was already off.
        turnOffFlash();
        A.stopLight();
    }

    /**
     * Returning true consumes Back, so the default close does not run. The screen closes only
     * through finish() here or through the dialog's cancel button.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!SharDatabase.getRateButtonClick()) {
                AlertOnExit();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The Menu key is handled on release and opens the same popup as the settings image,
        // anchored to that view.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            onClickTitleOpenPopMenu(findViewById(R.id.imgHomeScreenSettings));
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A new dialog is built on each Back press. OK starts rating and dismisses, but stays on this
     * screen. Cancel dismisses and finishes. Because the dialog is cancelable, Back only closes
     * the dialog.
     */
    public void AlertOnExit() {
        altDialogRate = new Dialog(this, R.style.FullHeightDialog);
        altDialogRate.setContentView(R.layout.ui_rateus);
        altDialogRate.setCancelable(true);

        btnRateOk = altDialogRate.findViewById(R.id.btn_alertrate_ok);
        btnRateCancel = altDialogRate.findViewById(R.id.btn_alertrate_cancel);

        btnRateOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utility.rateApp(HomeActivity.this);
                altDialogRate.dismiss();
            }
        });

        btnRateCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                altDialogRate.dismiss();
                finish();
            }
        });
        altDialogRate.show();
    }

    private void processADMOB() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
