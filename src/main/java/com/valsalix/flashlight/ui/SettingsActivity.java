/*
 * Preference screen built from R.xml.settings. On ICS and later it switches to a full-screen Holo
 * light theme before super.onCreate. It records the switch-off interval at creation and compares
 * it on each pause.
 */
package com.valsalix.flashlight.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.valsalix.flashlight.R;
import com.valsalix.flashlight.database.PresDatabase;
import com.valsalix.flashlight.database.SharDatabase;
import com.valsalix.flashlight.utility.A;
import com.valsalix.flashlight.utility.Utility;

public class SettingsActivity extends PreferenceActivity {
    /**
     * The default of 8 is replaced in onCreate by the stored interval.
     */
    private int prevSwitchOffInterval = 8;
    private int preShakeInterval = 1400;
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and before the preference views are built.
        if(Utility.isIcsVersion()){
            setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        }
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        PresDatabase.openDataBase(this);
        prevSwitchOffInterval = PresDatabase.getSwitchOffInterval();
    }

    public void onPause() {
        super.onPause();
        // When the stored interval differs from the one last recorded and the running flag is set,
        // the alarm is started again on leaving settings.
        int offInterval = PresDatabase.getSwitchOffInterval();
        // The recorded value is updated, so a later pause with no new change does not start the
        // alarm again. SharDatabase is opened before getRunning is read.
        if (prevSwitchOffInterval != offInterval) {
            prevSwitchOffInterval = offInterval;
            SharDatabase.openDataBase(SettingsActivity.this);
            if (SharDatabase.getRunning()) {
                A.startAlarmManager();
            }
        }
    }
}
