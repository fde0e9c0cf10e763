/*
 * Full-brightness flasher that alternates one layout between two colors. onCreate stores the
 * current brightness and loads a banner ad when NetStatus reports Wi-Fi or mobile, or hides the ad
 * view otherwise. onResume sets the window to full brightness and starts a Timer whose task posts
 * a color swap to the main thread every 150 ms. onPause stops the timer, onStop puts back the
 * stored brightness, and the cancel button finishes.
 */
package com.valsalix.flashlight.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.valsalix.flashlight.R;
import com.valsalix.flashlight.menu.ActionBarAppActivity;
import com.valsalix.flashlight.utility.NetStatus;
import com.valsalix.flashlight.utility.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class PoliceActivity extends ActionBarAppActivity {
    MyTimerTask myTask = null;
    Timer myTimer = null;
    Handler handler;
    /**
     * Records which of the two colors was set last. It is read and flipped only inside the posted
     * runnable, so only on the main thread.
     */
    boolean isColorSet = false;
    ImageButton btnCancel;
    LinearLayout ll1;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_police_activity);
        Utility.storeBrightness();
        ll1 = findViewById(R.id.layout_flash1);
        btnCancel = findViewById(R.id.layout_cancel);
        btnCancel.setOnClickListener(cancelButtonListener);

        int status = NetStatus.isInternetAvailable(this);
        if (status == NetStatus.TYPE_WIFI || status == NetStatus.TYPE_MOBILE) {
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } else {
            findViewById(R.id.adView).setVisibility(View.GONE);
        }
    }

    private View.OnClickListener cancelButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Called from onResume on the main thread, so handler posts back there. A delay of 0 makes the
     * first swap immediate, then one every 150 ms, about 6.7 swaps a second. onPause stops each
     * timer, so one runs at a time.
     */
    private void loadUiUpdateTimer() {
        handler = new Handler();
        myTask = new MyTimerTask();
        myTimer = new Timer();
        myTimer.schedule(myTask, 0, 150);
    }

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {

            // The task runs on the Timer's own thread, which must not touch views, so the swap is
            // posted to the main thread.
            handler.post(new Runnable() {

                public void run() {

                    if (isColorSet) {
                        isColorSet = false;
                        ll1.setBackgroundColor(Color.parseColor("#122cf1"));
                    } else {
                        isColorSet = true;
                        ll1.setBackgroundColor(Color.parseColor("#e11515"));
                    }

                }
            });
        }
    }

    /**
     * Both references are cancelled and nulled, so a second call does nothing. Any exception
     * during cancel is ignored.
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
        } catch (Exception e) {
        }
    }

    private void setBrightness(int brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Converts a percent to the 0..1 range the window expects: 100 gives 1.0 and 40 gives 0.4.
        // This changes only this window's brightness.
        lp.screenBrightness = brightness / (float) 100;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBrightness(100);
        loadUiUpdateTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        StopTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Restores the value that Utility.storeBrightness saved in onCreate, so full brightness
        // lasts only while the screen is visible.
        setBrightness(Utility.intBrightnessValue);
    }
}
