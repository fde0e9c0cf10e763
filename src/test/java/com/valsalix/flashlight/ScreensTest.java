/*
 * Opens the full-screen light screens on an equipped phone: brightness, strobe, police and
 * warning. Strobe, police and warning change colours on a timer, so their checks poll through
 * Phone.waitFor, and each is opened through open, which records the controller so tearDown can
 * pause it and stop its timer before the next test.
 */
package com.valsalix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;

import com.valsalix.flashlight.ui.BrightnessActivity;
import com.valsalix.flashlight.ui.FlashActivity;
import com.valsalix.flashlight.ui.PoliceActivity;
import com.valsalix.flashlight.ui.WarningActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void setUp() throws Exception {
        Phone.equip();
    }

    /**
     * Controller of the last screen opened by open; null when a test built its own.
     */
    private ActivityController<? extends Activity> open;

    /** Opens a screen that is paused after the test, so that its timer stops. */
    private <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        open = controller;
        return controller.get();
    }

    @After
    public void tearDown() {
        // JUnit makes a new instance per test, so tests that never call open leave this null and
        // there is nothing to pause.
        if (open != null) {
            open.pause();
        }
    }

    /**
     * The cast expects the view's background to be a plain colour drawable.
     */
    private static int colorOf(Activity screen, int id) {
        return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void brightnessScreenIsWhiteAtFullBrightnessAndPutsTheEarlierBack() {
        ActivityController<BrightnessActivity> controller = Robolectric.buildActivity(BrightnessActivity.class).setup();
        BrightnessActivity screen = controller.get();
        // The screen turns white and raises window brightness to full, while an online phone shows
        // the banner.
        assertEquals(Color.WHITE, colorOf(screen, R.id.flashcontrol));
        assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());
        // Stopping sets window brightness to 0.5.
        controller.pause().stop();
        assertEquals(0.5f, screen.getWindow().getAttributes().screenBrightness, 0);
        screen.findViewById(R.id.layout_cancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bannerIsHiddenOffline() {
        // No active network hides the banner.
        shadowOf(Phone.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        BrightnessActivity screen = Robolectric.buildActivity(BrightnessActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void strobeAlternatesWhiteWithTorchAndBlackWithout() throws Exception {
        FlashActivity screen = open(FlashActivity.class);
        // Opening the strobe schedules the switch-off alarm at the default 15 minutes.
        assertEquals(900000, Phone.alarms().peekNextScheduledAlarm().getIntervalMs());
        // Two waits in order show a full cycle: torch on with white, then torch off with black.
        Phone.waitFor(() -> Phone.torch() && colorOf(screen, R.id.layout_flash1) == Color.WHITE);
        Phone.waitFor(() -> !Phone.torch() && colorOf(screen, R.id.layout_flash1) == Color.BLACK);
    }

    @Test
    public void strobeWithoutFlashShowsToastAndDoesNotStrobe() throws Exception {
        shadowOf(Phone.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        FlashActivity screen = open(FlashActivity.class);
        assertEquals(Phone.app().getString(R.string.flash_notsupported), ShadowToast.getTextOfLatestToast());
        // After 600 ms of real time the torch is still off, the screen black and no alarm
        // scheduled.
        Thread.sleep(600);
        Phone.idle();
        assertFalse(Phone.torch());
        assertEquals(Color.BLACK, colorOf(screen, R.id.layout_flash1));
        assertTrue(Phone.alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void policeAlternatesRedAndBlue() throws Exception {
        PoliceActivity screen = open(PoliceActivity.class);
        // Red then blue, each waited for in turn.
        Phone.waitFor(() -> colorOf(screen, R.id.layout_flash1) == Color.parseColor("#e11515"));
        Phone.waitFor(() -> colorOf(screen, R.id.layout_flash1) == Color.parseColor("#122cf1"));
    }

    @Test
    public void warningPanelsSwapYellowAndBlack() throws Exception {
        int yellow = Color.parseColor("#ffeb10");
        WarningActivity screen = open(WarningActivity.class);
        // Each state pairs opposite colours on the two panels, and the test waits for both states.
        Phone.waitFor(() -> colorOf(screen, R.id.layout_flash1) == Color.BLACK && colorOf(screen, R.id.layout_flash2) == yellow);
        Phone.waitFor(() -> colorOf(screen, R.id.layout_flash1) == yellow && colorOf(screen, R.id.layout_flash2) == Color.BLACK);
    }
}
