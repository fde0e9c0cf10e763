/*
 * Sits between the splash screen and HomeActivity. Online, it starts a 10000 ms countdown ticking
 * every 1000 ms that reveals a next button on the fifth tick and opens HomeActivity when it ends;
 * offline, it goes straight to HomeActivity. The button cancels the countdown and moves on early,
 * onStop cancels it and onRestart starts it over, and back presses do nothing.
 */
package com.valsalix.flashlight.ui;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valsalix.flashlight.R;
import com.valsalix.flashlight.database.SharDatabase;
import com.facebook.ads.NativeAd;

public class AfterSplashAddsActivity extends AppCompatActivity {
    private ImageView btnNext;
    private Thread t1;
    private Handler handler;
    private CountDownTimer timer;
    /**
     * Counts ticks over the activity's life; it is not reset when onRestart restarts the
     * countdown, so after a restart the button stays as it was.
     */
    private int count = 0;
    private LinearLayout adView;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private boolean onAdLeftApplication=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_adds);
        SharDatabase.openDataBase(this);
        btnNext=findViewById(R.id.btnNext);
        btnNext.setVisibility(View.GONE);
        btnNext.setOnClickListener(listenerForNextActivity);
        if (isOnline()) {
            handler = new Handler();
            t1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.post(handlerForLoadADS);
                }
            });
            t1.start();
            // CountDownTimer calls onTick at each 1000 ms step and onFinish once 10000 ms have
            // passed.
            timer=new CountDownTimer(10000, 1000) {

                public void onTick(long millisUntilFinished) {
                    count++;
                    if (count==5){
                        // Show the next button after five ticks
                        btnNext.setVisibility(View.VISIBLE);
                    }
                }

                public void onFinish() {
                    moveToHomeActivity();

                }
            };
            timer.start();
        } else {
            moveToHomeActivity();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A null timer means onCreate took the offline path, so no countdown runs and the screen
        // leaves for HomeActivity.
        if (timer==null){
            moveToHomeActivity();
        }
    }

    private Runnable handlerForLoadADS= new Runnable() {
        @Override
        public void run() {
        }
    };
    private View.OnClickListener listenerForNextActivity = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancelling first keeps onFinish from opening HomeActivity again.
            timer.cancel();
            moveToHomeActivity();
        }
    };


    /**
     * The countdown stops while the screen is hidden or being destroyed, so it cannot open
     * HomeActivity over another app or a second time; coming back starts it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (timer != null) {
            // CountDownTimer.start runs from the full 10000 ms again, so returning to the screen
            // restarts the wait.
            timer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * finish removes this screen from the back stack, so Back in HomeActivity does not return
     * here.
     */
    private void moveToHomeActivity() {
        Intent i = new Intent(AfterSplashAddsActivity.this, HomeActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Online means an active network exists and is connected; a null NetworkInfo means none is
     * active.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }
    private void showNativeAd(){

    }
    @Override
    public void onBackPressed() {

    }
}
