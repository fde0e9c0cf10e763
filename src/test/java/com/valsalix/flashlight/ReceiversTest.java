/*
 * Checks the two alarm-driven paths: the auto switch-off alarm that darkens the torch, clears the
 * running flag and closes the strobe screen, and the boot chain in which BootService schedules a
 * five-minute KeepAlive alarm that starts MainWidgetService only while the widget flag is set.
 */
package com.valsalix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valsalix.flashlight.database.SharDatabase;
import com.valsalix.flashlight.receiver.KeepAlive;
import com.valsalix.flashlight.service.BootService;
import com.valsalix.flashlight.service.MainWidgetService;
import com.valsalix.flashlight.ui.FlashActivity;
import com.valsalix.flashlight.utility.A;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Test
    public void autoSwitchOffDarkensTheLightAndClosesTheStrobe() throws Exception {
        Phone.equip();
        SharDatabase.openDataBase(Phone.app());
        // The running flag is set first so the alarm's effect on it can be seen.
        SharDatabase.setRunning(true);
        ActivityController<FlashActivity> controller = Robolectric.buildActivity(FlashActivity.class).setup();
        FlashActivity strobe = controller.get();
        // waitFor runs the looper while the strobe's timer thread lights the torch.
        Phone.waitFor(Phone::torch);

        // Fires the next alarm, the switch-off one the strobe screen scheduled.
        Phone.alarms().fireAlarm(Phone.alarms().peekNextScheduledAlarm());
        Phone.idle();
        assertFalse(Phone.torch());
        assertFalse(SharDatabase.getRunning());
        assertTrue(Phone.alarms().getScheduledAlarms().isEmpty());
        Phone.waitFor(strobe::isFinishing);
        // Pausing stops the strobe timer before the next test.
        controller.pause();
    }

    @Test
    public void bootSchedulesKeepAliveWhichRestartsTheWidgetService() throws Exception {
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Phone.idle();
        Intent boot = shadowOf(Phone.app()).getNextStartedService();
        assertEquals(BootService.class.getName(), boot.getComponent().getClassName());
        Robolectric.buildService(BootService.class, boot).create().startCommand(0, 1);
        // The alarm may arrive after a delay, so waitFor polls for it.
        Phone.waitFor(() -> Phone.alarms().peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm keepAlive = Phone.alarms().peekNextScheduledAlarm();
        // 300000 ms is five minutes.
        assertEquals(300000, keepAlive.getIntervalMs());
        assertEquals(KeepAlive.class.getName(), shadowOf(keepAlive.operation).getSavedIntent().getComponent().getClassName());

        Phone.alarms().fireAlarm(keepAlive);
        Phone.idle();
        // With the widget flag unset, KeepAlive starts no service.
        assertNull(shadowOf(Phone.app()).getNextStartedService());
        SharDatabase.openDataBase(Phone.app());
        SharDatabase.setWidget1Running(true);
        // The alarm stays scheduled and fires again, this time starting the widget service.
        Phone.alarms().fireAlarm(Phone.alarms().peekNextScheduledAlarm());
        Phone.idle();
        assertEquals(MainWidgetService.class.getName(), shadowOf(Phone.app()).getNextStartedService().getComponent().getClassName());
    }
}
