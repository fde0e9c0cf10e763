/*
 * Runs a strobe: while resumed on a device with flash, a Timer ticks every 500 ms and each tick,
 * posted to the main thread, switches the panel between white with the flash on and black with the
 * flash off. onResume sets full window brightness, starts the alarm through A and sets
 * Utility.isFlashActivityOpen; onPause turns the flash off and stops the timer, and onStop
 * reapplies Utility.intBrightnessValue. Clearing that flag elsewhere, as AutoSwitchOffReceiver
 * does, makes the next tick finish the screen.
 */
package com.valsalix.flashlight.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valsalix.flashlight.R;
import com.valsalix.flashlight.menu.ActionBarAppActivity;
import com.valsalix.flashlight.utility.A;
import com.valsalix.flashlight.utility.NetStatus;
import com.valsalix.flashlight.utility.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class FlashActivity extends ActionBarAppActivity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.ui_flash_activity);
        Utility.storeBrightness();
        ll1 = findViewById(R.id.layout_flash1);
        btnCancel = findViewById(R.id.layout_cancel);
        btnCancel.setOnClickListener(flashButtonListener);
        int conn = NetStatus.isInternetAvailable(this);
        if (conn == NetStatus.TYPE_WIFI || conn == NetStatus.TYPE_MOBILE) {
            adView = findViewById(R.id.adView);
            // Instantiate an AdRequest.Builder in your Activity’s onCreate() method.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            findViewById(R.id.adView).setVisibility(View.GONE);
        }
    }

    private void turnOnFlash() {
        Utility.turnOnFlash();
    }

    private void turnOffFlash() {
        Utility.turnOffFlash();
    }

    LinearLayout ll1;
    ImageButton btnCancel;
    Handler handler;
    MyTimerTask myTask = null;
    Timer myTimer = null;
    /**
     * Flipped by each tick; it starts false, so the first tick goes dark with the flash off.
     */
    boolean isColorSet = false;
    private View.OnClickListener flashButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        setBrightness(100);
        hasFlash = A.isFlashSupported();
        // Without flash it shows the notice and returns before the alarm, the open flag and the
        // timer are set up, so nothing strobes.
        if (!hasFlash) {
            A.displayNoFlashSupported();
            return;
        }

        A.startAlarmManager();
        Utility.isFlashActivityOpen = true;
        loadUiUpdateTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flash goes off before the timer stops; a tick already posted is then dropped by the
        // check in MyTimerTask.
        turnOffFlash();
        StopTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        setBrightness(Utility.intBrightnessValue);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back turns the flash off before finishing; onPause repeats it as the screen closes.
            turnOffFlash();
            finish();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Nulling myTask is what lets a tick posted earlier see it is stale; any exception while
     * cancelling is ignored.
     */
    private void StopTimer() {
        try {
            if (myTimer != null) {
                myTimer.cancel();
                myTimer.purge();
                myTimer = null;
            }
            if (myTask != null) {
                myTask.cancel();
                myTask = null;
            }
        } catch (Exception err) {

        }
    }

    private AdView adView;

    boolean hasFlash;

    /**
     * The Handler is made here on the main thread so the Timer's background ticks can post screen
     * and flash work back to it; a delay of 0 makes the first tick immediate.
     */
    private void loadUiUpdateTimer() {
        handler = new Handler();
        myTask = new MyTimerTask();
        myTimer = new Timer();
        myTimer.schedule(myTask, 0, 500);
    }

    class MyTimerTask extends TimerTask {
        public void run() {
            FlashActivity.this.handler.post(new Runnable() {
                public void run() {
                    // A tick posted before onPause stopped this task is dropped, so it cannot light
                    // the flash while paused.
                    if (myTask != MyTimerTask.this) {
                        return;
                    }
                    // finish only schedules the close, so this tick still toggles once; the
                    // onPause that follows turns the flash off.
                    if (!Utility.isFlashActivityOpen) {
                        finish();
                    }
                    if (isColorSet) {
                        isColorSet = false;
                        ll1.setBackgroundColor(Color.parseColor("#ffffff"));
                        // The camera is fetched again through A when it is null, before the flash
                        // is switched on.
                        if (A.camera == null) {
                            A.getCamera();
                        }
                        turnOnFlash();
                    } else {
                        isColorSet = true;
                        ll1.setBackgroundColor(Color.parseColor("#000000"));
                        turnOffFlash();
                    }
                }
            });
        }
    }

    /**
     * Same percentage conversion as in BrightnessActivity: 100 gives 1.0f, and only this window
     * changes.
     */
    private void setBrightness(int brightness) {
        //convert the percentage to the window's 0..1 brightness
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = (float) brightness / (float) 100;
        getWindow().setAttributes(lp);
    }
}
