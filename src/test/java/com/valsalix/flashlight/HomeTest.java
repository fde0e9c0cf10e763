/*
 * Drives HomeActivity in Robolectric against the simulated phone from Phone: the power button with
 * its torch, alarm and vibration, the flash-less case, the battery readout, themes,
 * light-on-at-start, the back-key rating dialog, the exit intent, the popup menu and shake
 * toggling. setUp equips the phone before each test, and openHome idles the main looper after
 * setup so posted work such as the sticky battery broadcast reaches the screen before any
 * assertion. Settings are written through Phone.setting before the screen opens, as the screen
 * applies them when it starts and resumes.
 */
package com.valsalix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valsalix.flashlight.receiver.ShakeListener;
import com.valsalix.flashlight.ui.HomeActivity;
import com.valsalix.flashlight.ui.SettingsActivity;
import com.valsalix.flashlight.utility.A;
import com.valsalix.flashlight.utility.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() throws Exception {
        Phone.equip();
    }

    /**
     * Resource id the button's drawable was created from, which tells the on and off images apart.
     */
    private static int imageOf(View view) {
        return shadowOf(((ImageButton) view).getDrawable()).getCreatedFromResId();
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Idling after setup lets posted main-thread work finish, so the views hold their first
     * readings.
     */
    private static HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Phone.idle();
        return home;
    }

    @Test
    public void powerButtonTogglesTorchImageAlarmAndFeedback() {
        // Vibration is off by default, so it is switched on here to check the 50 ms pulse.
        Phone.setting("vibrate", true);
        HomeActivity home = openHome();
        View power = home.findViewById(R.id.layout_power_button);
        power.performClick();
        assertTrue(Phone.torch());
        assertEquals(R.drawable.ic_power_on, imageOf(power));
        // Default interval index 8 gives 15 minutes, 900000 ms, for the auto switch-off alarm.
        assertEquals(900000, Phone.alarms().peekNextScheduledAlarm().getIntervalMs());
        assertEquals(50, shadowOf(Phone.app().getSystemService(Vibrator.class)).getMilliseconds());

        power.performClick();
        assertFalse(Phone.torch());
        assertEquals(R.drawable.ic_power_off, imageOf(power));
        // Turning the light off cancels that alarm.
        assertTrue(Phone.alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void withoutFlashPowerButtonShowsToastAndChangesNothing() {
        shadowOf(Phone.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        HomeActivity home = openHome();
        View power = home.findViewById(R.id.layout_power_button);
        // Cleared so that the latest toast can only come from the click.
        ShadowToast.reset();
        power.performClick();
        assertEquals(Phone.app().getString(R.string.flash_notsupported), ShadowToast.getTextOfLatestToast());
        assertFalse(Phone.torch());
        assertEquals(R.drawable.ic_power_off, imageOf(power));
        assertTrue(Phone.alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void batteryReadoutClampsTheLevelAndReadsTenthsOfADegree() {
        HomeActivity home = openHome();
        // Phone.equip's battery is level 87 and 305 tenths of a degree, so 30.5 °C shows as 30,
        // and Fahrenheit follows from that whole number: 30 × 9/5 + 32 = 86.
        assertEquals("87%", text(home, R.id.layout_first_1_t2));
        assertEquals("30°C / 86°F", text(home, R.id.layout_first_2_t2));
        // Level 150 is clamped to 100; 25 tenths gives 2 °C, and 2 × 9/5 + 32 = 35.6 shows as 35.
        Phone.battery(150, 25);
        assertEquals("100%", text(home, R.id.layout_first_1_t2));
        assertEquals("2°C / 35°F", text(home, R.id.layout_first_2_t2));
        // A negative level is clamped to 0.
        Phone.battery(-3, 25);
        assertEquals("0%", text(home, R.id.layout_first_1_t2));
    }

    @Test
    public void backgroundFollowsTheme() {
        // Theme index 4 selects the brown background.
        Phone.setting("viewMode", "4");
        HomeActivity home = openHome();
        assertEquals(R.drawable.back_brown, shadowOf(home.findViewById(R.id.layout_main).getBackground()).getCreatedFromResId());
    }

    @Test
    public void lightOnAtStartLightsTheTorchOnEachResume() {
        // With light-on-at-start set, setup alone lights the torch.
        Phone.setting("appOnOff", true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(Phone.torch());
        controller.get().findViewById(R.id.layout_power_button).performClick();
        assertFalse(Phone.torch());
        // The pause-resume cycle lights it again even though the click had turned it off.
        controller.pause().resume();
        assertTrue(Phone.torch());
    }

    @Test
    public void backShowsRateDialogUntilRated() {
        HomeActivity home = openHome();
        // The first back press opens the rating dialog instead of closing Home.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Rating starts the store page at GlobalVariables.strAppURL, closes the dialog and keeps
        // Home open.
        rate.findViewById(R.id.btn_alertrate_ok).performClick();
        Intent store = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(GlobalVariables.strAppURL, store.getDataString());
        assertFalse(rate.isShowing());
        assertFalse(home.isFinishing());

        // Once rated, back closes Home directly.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateDialogCancelAndExitIntentCloseHome() {
        HomeActivity home = openHome();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alertrate_cancel).performClick();
        assertTrue(home.isFinishing());

        // An EXIT extra makes Home finish right after create.
        Intent exit = new Intent(Phone.app(), HomeActivity.class).putExtra("EXIT", true);
        assertTrue(Robolectric.buildActivity(HomeActivity.class, exit).create().get().isFinishing());
    }

    @Test
    public void settingsIconAndMenuKeyOpenThePopupMenu() {
        HomeActivity home = openHome();
        home.findViewById(R.id.imgHomeScreenSettings).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The three entries whose ids ActionBarAppActivity handles.
        assertEquals(3, popup.getMenu().size());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_settings));
        Phone.started(SettingsActivity.class);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_moreapps));
        assertEquals(GlobalVariables.strMoreAppsURL, shadowOf(Phone.app()).getNextStartedActivity().getDataString());

        // The menu key, on release, builds another popup, so the latest one is a new object.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertNotSame(popup, ShadowPopupMenu.getLatestPopupMenu());
    }

    /** A first reading, then four strong ones, each more than 100 ms after the last and within 500 ms. */
    private static void shake(SensorManager sensors, float strength) throws InterruptedException {
        // Five readings flip the x value between minus and plus the strength; the timestamp stays
        // 1, so the real-time sleeps set the spacing.
        for (int i = 0; i < 5; i++) {
            // 150 ms lies between the 100 ms and 500 ms bounds named above.
            Thread.sleep(150);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[] {i % 2 == 0 ? -strength : strength, 0, 0}).setTimestamp(1).build());
            Phone.idle();
        }
    }

    @Test
    public void shakeTogglesTheLightAboveTheSetThreshold() throws InterruptedException {
        // Static shake state can outlive an earlier test in the same process; clearing it makes
        // Home set up a new shaker under the threshold set below.
        ShakeListener.running = false;
        A.mShaker = null;
        Phone.setting("shakeInterval", "2000");
        openHome();
        SensorManager sensors = Phone.app().getSystemService(SensorManager.class);
        // About 1800 each: above the default threshold, below the one set.
        shake(sensors, 14);
        assertFalse(Phone.torch());
        shake(sensors, 25);
        assertTrue(Phone.torch());
        // More than a second passes before the shake that turns the light back off.
        Thread.sleep(1100);
        shake(sensors, 25);
        assertFalse(Phone.torch());
    }
}
