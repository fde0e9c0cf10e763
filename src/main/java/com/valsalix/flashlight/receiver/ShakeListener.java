/*
 * Turns raw accelerometer readings into shake events for the listener kept in A.mShakeListener.
 * The constructor registers through resume, which stores the sensor manager in the shared
 * A.mSensorMgr, and pause unregisters and clears it. onSensorChanged handles at most one reading
 * per 100 ms, estimates movement from the change in the summed axes, and counts strong movements
 * until four close together fire onShake. The force threshold is reread from PresDatabase on every
 * handled reading, so a changed setting applies without registering again.
 */
package com.valsalix.flashlight.receiver;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

import com.valsalix.flashlight.database.PresDatabase;
import com.valsalix.flashlight.utility.A;

public class ShakeListener
        implements SensorListener {
    /**
     * Starts at 1400 but is overwritten from PresDatabase.getShakeInterval on each handled
     * reading.
     */
    private static int FORCE_THRESHOLD = 1400;

    // minimum time in milliseconds between processed sensor readings.
    private static final int TIME_THRESHOLD = 100;

    // time in milliseconds without a strong movement after which the shake count resets.
    private static final int SHAKE_TIMEOUT = 500;

    // minimum time in milliseconds between reported shakes.
    private static final int SHAKE_DURATION = 1000;

    // number of strong movements needed to report a shake.
    private static final int SHAKE_COUNT = 4;

    private Context mContext = null;

    /**
     * The first reading is compared against these -1 values.
     */
    private float mLastX = -1.0f, mLastY = -1.0f, mLastZ = -1.0f;

    private long mLastTime, mLastForce;
    private int mShakeCount = 0;
    private long mLastShake;
    /**
     * Static and set true by the constructor; pause leaves it unchanged.
     */
    public static boolean running;

    public static boolean isRunning() {
        return running;
    }

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        running = true;
        mContext = context;
        resume();
    }

    /**
     * Stored in the static A.mShakeListener, so the last listener set is the one every instance
     * calls.
     */
    public void setOnShakeListener(OnShakeListener listener) {
        A.mShakeListener = listener;
    }

    /**
     * Throws UnsupportedOperationException when there is no sensor service or registration fails;
     * on failure it unregisters before throwing.
     */
    public void resume() {
        A.mSensorMgr = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (A.mSensorMgr == null) {
            throw new UnsupportedOperationException("Sensors not supported");
        }
        boolean supported = A.mSensorMgr.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);

        if (!supported) {
            A.mSensorMgr.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
            throw new UnsupportedOperationException("Accelerometer not supported");
        }
    }

    /**
     * Nulling the manager makes a second call do nothing.
     */
    public void pause()
    {
        if (A.mSensorMgr != null) {
            A.mSensorMgr.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
            A.mSensorMgr = null;
        }
    }

    public void onAccuracyChanged(int sensor, int accuracy) {
        // ignore
    }

    public void onSensorChanged(int sensor, float values[]) {
        if(sensor != SensorManager.SENSOR_ACCELEROMETER)
            return;
        long now = System.currentTimeMillis();

        // More than 500 ms since the last strong movement resets the count, so the four movements
        // must come close together.
        if((now - mLastForce) > SHAKE_TIMEOUT){
            mShakeCount = 0;
        }

        // Readings within 100 ms of the last handled one are ignored entirely, including the
        // stored last values.
        if((now - mLastTime) > TIME_THRESHOLD){
            long diff = now - mLastTime;
            // Speed is the change in the sum of the three axes per millisecond times 10000; for
            // example sums moving from 9.8 to 12.3 over 125 ms give 2.5 / 125 * 10000 = 200, well
            // below the default 1400.
            float speed = Math.abs(values[SensorManager.DATA_X]
                    + values[SensorManager.DATA_Y]
                    + values[SensorManager.DATA_Z]
                    - mLastX - mLastY - mLastZ)
                    / diff * 10000;
            PresDatabase.openDataBase(A.app().getApplicationContext());
            FORCE_THRESHOLD=PresDatabase.getShakeInterval();

            if (speed > FORCE_THRESHOLD) {
                // A shake fires on the fourth strong movement only if more than 1000 ms have
                // passed since the last shake; otherwise the count keeps rising until a later
                // movement qualifies or the timeout resets it.
                if ((++mShakeCount >= SHAKE_COUNT) && (now - mLastShake > SHAKE_DURATION)) {
                    mLastShake = now;
                    mShakeCount = 0;
                    if (A.mShakeListener != null) {
                        A.mShakeListener.onShake();
                    }
                }
                // Updated on every strong movement, which keeps the 500 ms window open while
                // shaking continues.
                mLastForce = now;
            }
            mLastTime = now;
            mLastX = values[SensorManager.DATA_X];
            mLastY = values[SensorManager.DATA_Y];
            mLastZ = values[SensorManager.DATA_Z];
        }
    }
}
