package com.valsalix.flashlight.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.valsalix.flashlight.utility.UpdateView;

/*
 * MainWidgetService class: pushes a widget update when the service is started
 * and whenever the configuration changes.
 */
public class MainWidgetService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UpdateView.pushUpdate();
        // After a kill the system recreates the service and calls this again, possibly with a null
        // intent, which is not read here.
        return START_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        UpdateView.pushUpdate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
