/*
 * Full-brightness warning flasher that swaps one color between two layouts. onCreate stores the
 * current brightness and loads a banner ad when NetStatus reports Wi-Fi or mobile, or hides the ad
 * view otherwise. onResume sets full brightness and starts a Timer whose task posts a swap to the
 * main thread every 800 ms. Each swap gives one layout the color and the other "#000000". onPause
 * stops the timer, onStop restores the stored brightness, and the cancel button finishes.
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

public class WarningActivity extends ActionBarAppActivity {
    MyTimerTask myTask = null;
    Timer myTimer = null;
    Handler handler;
    /**
     * Records which layout holds the color. It is flipped only inside the posted runnable, so only
     * on the main thread.
     */
    boolean isColorSet = false;
    ImageButton btnCancel;
    LinearLayout ll1;
    LinearLayout ll2;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_warning_activity);
        Utility.storeBrightness();
        ll1 = findViewById(R.id.layout_flash1);
        ll2 = findViewById(R.id.layout_flash2);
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
     * Runs from onResume on the main thread, so handler posts there. The first swap happens at
     * once and then one every 800 ms, so each layout returns to the same color every 1.6 s.
     * onPause stops each timer, so one runs at a time.
     */
    private void loadUiUpdateTimer() {
        handler = new Handler();
        myTask = new MyTimerTask();
        myTimer = new Timer();
        myTimer.schedule(myTask, 0, 800);
    }

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // The Timer thread must not touch views, so both background changes are posted
            // together and land in the same frame.
            handler.post(new Runnable() {

                public void run() {

                    if (isColorSet) {
                        isColorSet = false;
                        ll1.setBackgroundColor(Color.parseColor("#ffeb10"));
                        ll2.setBackgroundColor(Color.parseColor("#000000"));
                    } else {
                        isColorSet = true;
                        ll1.setBackgroundColor(Color.parseColor("#000000"));
                        ll2.setBackgroundColor(Color.parseColor("#ffeb10"));
                    }
                }
            });
        }
    }

    /**
     * Cancels and nulls both references, so calling it twice does nothing. Any exception during
     * cancel is ignored.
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
        // Percent to the window's 0..1 scale: 100 gives 1.0 and 25 gives 0.25. Only this window is
        // affected.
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
        // Puts back the brightness that Utility.storeBrightness saved in onCreate, once the screen
        // is no longer visible.
        setBrightness(Utility.intBrightnessValue);
    }
}
