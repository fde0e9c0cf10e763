/*
 * Turns the screen into a white light at full brightness while it is shown. onCreate saves the
 * current brightness through Utility, makes the cancel button finish the screen, and loads a
 * banner ad only on Wi-Fi or mobile data, hiding the ad view otherwise. onResume paints the panel
 * white and sets the window to full brightness, and onStop reapplies Utility.intBrightnessValue.
 */
package com.valsalix.flashlight.ui;

import android.graphics.Color;
import android.os.Bundle;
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

public class BrightnessActivity extends ActionBarAppActivity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.ui_brightness_activity);
        // Called before this screen changes brightness; onStop later reapplies
        // Utility.intBrightnessValue.
        Utility.storeBrightness();

        flashControl = findViewById(R.id.flashcontrol);
        btnCancel = findViewById(R.id.layout_cancel);
        btnCancel.setOnClickListener(brightButtonListener);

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

    private View.OnClickListener brightButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    ImageButton btnCancel;
    LinearLayout flashControl;
    private AdView adView;

    /**
     * Takes a percentage: 100 gives 1.0f and 50 gives 0.5f. Only this window's brightness changes,
     * not the system setting.
     */
    private void setBrightness(int brightness) {
        //convert the percentage to the window's 0..1 brightness
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = (float) brightness / (float) 100;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redone on every resume, so the white panel and full brightness come back after the
        // screen was hidden.
        flashControl.setBackgroundColor(Color.WHITE);
        setBrightness(100);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Restores the stored value when the screen stops being visible, including when the user
        // leaves for another app.
        setBrightness(Utility.intBrightnessValue);
    }
}
