/*
 * Portrait splash shown for 5000 ms. During that time it calls createWallAd and
 * requestNewInterstitial on the application, cast to A. When the time is up it finishes and opens
 * HomeActivity. On every third launch, counted in SharDatabase, it first shows the interstitial if
 * one is loaded and opens Home once the ad closes. onStop cancels the pending step and onRestart
 * posts it again.
 */
package com.valsalix.flashlight.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.valsalix.flashlight.R;
import com.valsalix.flashlight.database.SharDatabase;
import com.valsalix.flashlight.utility.A;
import com.google.android.gms.ads.AdListener;

public class SplashActivity extends AppCompatActivity {
    /**
     * The splash time, in milliseconds, used both for the first post and for the repost in
     * onRestart.
     */
    private final int SPLASH_DISPLAY_LENGTH = 5000;

    private A admobApp;
    private final Handler handler = new Handler();
    private Runnable openHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the stored data if this is the first run
        SharDatabase.openDataBase(this);
        // Only creates the data; the first-run flag stays false here and is set by HomeActivity.
        if (!SharDatabase.getFirstRun()) {
            SharDatabase.createDataBase();
        }

        setContentView(R.layout.activity_splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        admobApp = ((A) getApplication());
        admobApp.createWallAd();
        admobApp.requestNewInterstitial();

        // The runnable is kept in openHome so onStop can remove this exact callback and onRestart
        // can post it again.
        handler.postDelayed(openHome = new Runnable() {
            public void run() {
                // finish() only schedules the close, so the counting and startActivity below still
                // run.
                finish();

                int splashInterstitialAdsCount = SharDatabase.getSplashScreenInterstitialAdsCount();
                // The count is increased before the test. Stored values 0, 1 and 2 become 1, 2 and
                // 3, and only 3 passes "% 3 == 0", so launches 3, 6, 9 and so on try to show the
                // ad.
                splashInterstitialAdsCount = splashInterstitialAdsCount + 1;
                SharDatabase.setSplashScreenInterstitialAdsCount(splashInterstitialAdsCount);

                if (splashInterstitialAdsCount % 3 == 0) {
                    if (admobApp.isAdLoaded()) {
                        admobApp.displayLoadedAd();

                        // On this path Home is opened only from onAdClosed. If no ad is loaded,
                        // Home opens at once instead.
                        admobApp.mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent ObjIntent = new Intent(SplashActivity.this, HomeActivity.class);
                                startActivity(ObjIntent);
                            }
                        });
                    } else {
                        Intent ObjIntent = new Intent(SplashActivity.this, HomeActivity.class);
                        startActivity(ObjIntent);
                    }
                } else {
                    Intent ObjIntent = new Intent(SplashActivity.this, HomeActivity.class);
                    startActivity(ObjIntent);
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Leaving the splash, by Back or to another app, drops the pending step to HomeActivity, and
     * coming back to it waits the full splash time again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(openHome);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.postDelayed(openHome, SPLASH_DISPLAY_LENGTH);
    }

    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
