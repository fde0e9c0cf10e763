/*
 * Places a FlashWidgetProvider_1 widget on Robolectric's simulated home screen and follows it end
 * to end: creating it must start MainWidgetService, schedule a KeepAlive alarm and mark widget 1
 * as running. The test then clicks the power button twice around a rebuild of the widget, clicks
 * each screen button, and deletes the widget. The Launcher shadow carries the service's widget
 * updates into the views that the test clicks. Robolectric only records started services, so the
 * test starts MainWidgetService itself before any click.
 */
package com.valsalix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.valsalix.flashlight.database.SharDatabase;
import com.valsalix.flashlight.receiver.KeepAlive;
import com.valsalix.flashlight.service.MainWidgetService;
import com.valsalix.flashlight.ui.BrightnessActivity;
import com.valsalix.flashlight.ui.FlashActivity;
import com.valsalix.flashlight.ui.PoliceActivity;
import com.valsalix.flashlight.ui.WarningActivity;
import com.valsalix.flashlight.widget.FlashWidgetProvider_1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Launcher.class)
public class WidgetTest {
    /** The launcher's part that Robolectric leaves out: an update by provider reaches its widgets. */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        /**
         * Resolves the provider to every widget id it owns and hands them to the id-based update,
         * so a provider-wide update reaches each widget created in the test.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        /** A partial update changes the shown views and keeps the rest of the last full layout. */
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            // Applies only the actions carried by the partial views onto each widget's existing
            // view. An empty id array changes nothing.
            for (int id : appWidgetIds) {
                views.reapply(Phone.app(), getViewFor(id));
            }
        }
    }

    @Test
    public void widgetStartsItsServiceTogglesTheTorchAndOpensTheScreens() throws Exception {
        Phone.equip();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Phone.app()));
        int id = widgets.createWidget(FlashWidgetProvider_1.class, R.layout.ui_flashwidget_1);
        Intent service = shadowOf(Phone.app()).getNextStartedService();
        assertEquals(MainWidgetService.class.getName(), service.getComponent().getClassName());
        assertEquals(KeepAlive.class.getName(), shadowOf(Phone.alarms().peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        assertTrue(SharDatabase.getWidget1Running());
        // Runs the recorded start intent through the service with flags 0 and start id 1.
        Robolectric.buildService(MainWidgetService.class, service).create().startCommand(0, 1);

        View power = widgets.getViewFor(id).findViewById(R.id.widget_btn_power);
        power.performClick();
        Phone.idle();
        assertTrue(Phone.torch());
        assertTrue(SharDatabase.getRunning());
        // The view is looked up again so the check sees the drawable set by the update that
        // followed the click.
        assertEquals(R.drawable.ic_menu_power_on, shadowOf(((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_btn_power)).getDrawable()).getCreatedFromResId());
        // 900000 ms is fifteen minutes. The check only needs one scheduled alarm with that repeat
        // interval.
        assertTrue(Phone.alarms().getScheduledAlarms().stream().anyMatch(alarm -> alarm.getIntervalMs() == 900000));
        // The launcher builds the widget again from what it was sent, and its buttons still work.
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
        // Views are fetched again after the rebuild because the old view objects no longer belong
        // to the widget.
        widgets.getViewFor(id).findViewById(R.id.widget_btn_power).performClick();
        Phone.idle();
        assertFalse(Phone.torch());
        assertFalse(SharDatabase.getRunning());

        // The two arrays pair up by index: the button at i must open the screen at i.
        int[] buttons = {R.id.widget_btn_white, R.id.widget_btn_flash, R.id.widget_btn_warning, R.id.widget_btn_police};
        Class<?>[] screens = {BrightnessActivity.class, FlashActivity.class, WarningActivity.class, PoliceActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            widgets.getViewFor(id).findViewById(buttons[i]).performClick();
            Phone.idle();
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // start that its own click caused.
            assertEquals(screens[i].getName(), shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
        }

        // The deletion is handed straight to the provider's onReceive, with the id as the extra
        // that the launcher's broadcast would carry.
        widgets.getAppWidgetProviderFor(id).onReceive(Phone.app(),
                new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertEquals(MainWidgetService.class.getName(), shadowOf(Phone.app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(SharDatabase.getWidget1Running());
    }
}
