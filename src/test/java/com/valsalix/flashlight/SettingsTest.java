/*
 * Checks that choices made on the settings screen are the values PresDatabase returns, that
 * leaving the screen restarts the switch-off alarm only when the interval changed, and that
 * A.startAlarmManager maps interval indexes 2 to 12 to periods and cancels on 1.
 */
package com.valsalix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.valsalix.flashlight.database.PresDatabase;
import com.valsalix.flashlight.database.SharDatabase;
import com.valsalix.flashlight.ui.SettingsActivity;
import com.valsalix.flashlight.utility.A;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    @SuppressWarnings("deprecation")
    public void chosenSettingsAreWhatTheGettersReturnAndLeavingRestartsTheAlarm() {
        SharDatabase.openDataBase(Phone.app());
        SharDatabase.setRunning(true);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        // Untouched preferences give the getters' defaults, 8 and 1400.
        assertEquals(8, PresDatabase.getSwitchOffInterval());
        assertEquals(1400, PresDatabase.getShakeInterval());

        ((ListPreference) settings.findPreference("switchOffInterval")).setValueIndex(2);
        ((ListPreference) settings.findPreference("shakeInterval")).setValueIndex(2);
        ((ListPreference) settings.findPreference("viewMode")).setValueIndex(5);
        ((CheckBoxPreference) settings.findPreference("sound")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("vibrate")).setChecked(true);
        ((CheckBoxPreference) settings.findPreference("appOnOff")).setChecked(true);
        // Entry index 2 of each list stores 3 and 2000, and entry 5 of the theme list stores 6, as
        // the getters show.
        assertEquals(3, PresDatabase.getSwitchOffInterval());
        assertEquals(2000, PresDatabase.getShakeInterval());
        assertEquals(6, PresDatabase.getViewMode());
        assertFalse(PresDatabase.getSoundState());
        assertTrue(PresDatabase.getVibrateState());
        assertTrue(PresDatabase.getAppOnOffState());

        controller.pause();
        // Index 3 is two minutes in the table of the next test, so 120000 ms.
        assertEquals(120000, Phone.alarms().peekNextScheduledAlarm().getIntervalMs());
        // Leaving again, or leaving a new settings screen, with the interval unchanged restarts nothing.
        A.stopAlarmManager();
        controller.resume().pause();
        Robolectric.buildActivity(SettingsActivity.class).setup().pause();
        assertTrue(Phone.alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void intervalIndexMapsToAlarmPeriodAndOneCancels() {
        // Period in minutes for each index from 2 to 12, in order; index 8 gives 15, the default.
        long[] minutes = {1, 2, 3, 4, 5, 10, 15, 30, 60, 120, 240};
        PresDatabase.openDataBase(Phone.app());
        for (int index = 2; index <= 12; index++) {
            Phone.setting("switchOffInterval", String.valueOf(index));
            A.startAlarmManager();
            // Each call leaves exactly one alarm, so a new start replaces the earlier one.
            assertEquals(1, Phone.alarms().getScheduledAlarms().size());
            assertEquals(minutes[index - 2] * 60000, Phone.alarms().peekNextScheduledAlarm().getIntervalMs());
        }
        // Index 1 schedules nothing and cancels the previous alarm.
        Phone.setting("switchOffInterval", "1");
        A.startAlarmManager();
        assertTrue(Phone.alarms().getScheduledAlarms().isEmpty());
    }
}
