/*
 * Covers the launch path: SplashActivity's timed hand-off to Home with an interstitial on every
 * third launch, and AfterSplashAddsActivity's Next button, back handling, auto-advance and offline
 * skip. The main looper's clock is moved by hand through the ShadowLooper field, so the tests wait
 * in simulated time instead of sleeping.
 */
package com.valsalix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.valsalix.flashlight.database.SharDatabase;
import com.valsalix.flashlight.ui.AfterSplashAddsActivity;
import com.valsalix.flashlight.ui.HomeActivity;
import com.valsalix.flashlight.ui.SplashActivity;
import com.valsalix.flashlight.utility.GlobalVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());

    @Test
    public void splashOpensHomeAndEveryThirdLaunchShowsTheAdFirst() throws Exception {
        Phone.equip();
        // Three launches in one test share the stored counter, which reaches 3 by the end.
        for (int launch = 1; launch <= 3; launch++) {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            // Left during the splash it opens nothing; back again, the splash runs in full.
            splash.pause().stop();
            main.idleFor(Duration.ofMillis(5000));
            assertNull(shadowOf(Phone.app()).peekNextStartedActivity());
            splash.restart().resume();
            // By now the splash has seeded the app's state, so the running key exists.
            assertTrue(Phone.app().getSharedPreferences(GlobalVariables.strShareDataName, Context.MODE_PRIVATE).contains("running"));
            // 4900 ms after resuming nothing has opened; the next task, due at 5000 ms, does the
            // hand-off.
            main.idleFor(Duration.ofMillis(4900));
            assertNull(shadowOf(Phone.app()).peekNextStartedActivity());
            main.runOneTask();
            // On the third launch the interstitial is open, and Home waits for it to close.
            assertEquals(launch == 3, shadowOf(Phone.app()).peekNextStartedActivity() == null);
            // After idling, Home has been started on every launch, and follow opens it as the
            // system would.
            Phone.idle();
            Phone.follow(HomeActivity.class);
        }
        assertEquals(3, SharDatabase.getSplashScreenInterstitialAdsCount());
        // Home has stored the first-run flag, which SharDatabase leaves to it.
        assertTrue(SharDatabase.getFirstRun());
    }

    @Test
    public void adScreenShowsNextAfterFiveTicksAndIgnoresBack() {
        AfterSplashAddsActivity screen = Robolectric.buildActivity(AfterSplashAddsActivity.class).setup().get();
        View next = screen.findViewById(R.id.btnNext);
        assertEquals(View.GONE, next.getVisibility());
        // Back does not finish this screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // After five seconds of main-looper time the Next button appears.
        main.idleFor(Duration.ofMillis(5000));
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        Phone.started(HomeActivity.class);

        ActivityController<AfterSplashAddsActivity> left = Robolectric.buildActivity(AfterSplashAddsActivity.class).setup();
        // While stopped for ten seconds the screen opens nothing; once resumed, another ten
        // seconds make it open Home without a click.
        left.pause().stop();
        main.idleFor(Duration.ofMillis(10000));
        assertNull(shadowOf(Phone.app()).peekNextStartedActivity());
        left.restart().resume();
        main.idleFor(Duration.ofMillis(10000));
        Phone.started(HomeActivity.class);
    }

    @Test
    public void adScreenOfflineGoesStraightHome() {
        // With no active network the screen forwards to Home and finishes during setup.
        shadowOf(Phone.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AfterSplashAddsActivity screen = Robolectric.buildActivity(AfterSplashAddsActivity.class).setup().get();
        Phone.started(HomeActivity.class);
        assertTrue(screen.isFinishing());
    }
}
