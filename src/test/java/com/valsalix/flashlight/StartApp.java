package com.valsalix.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start on Robolectric's simulated phone (`mvn -q test -Dtest=StartApp`): the phone gets
 * its hardware, the launcher intent opens the launcher screen, the splash time passes, and the
 * screen in front is printed with what its views show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /** Opens the screen that an intent names, as the system would. */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Phone.equip();
        Intent launch = Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
        Activity screen = open(launch);
        System.out.println("Launched: " + screen.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        screen = open(shadowOf(Phone.app()).getNextStartedActivity());
        Phone.idle();
        System.out.println("In front: " + screen.getClass().getSimpleName());
        System.out.println("Battery: " + ((TextView) screen.findViewById(R.id.layout_first_1_t2)).getText());
        System.out.println("Temperature: " + ((TextView) screen.findViewById(R.id.layout_first_2_t2)).getText());
        ImageButton power = screen.findViewById(R.id.layout_power_button);
        System.out.println("Power button: " + screen.getResources().getResourceEntryName(
                shadowOf(power.getDrawable()).getCreatedFromResId()));
    }
}
