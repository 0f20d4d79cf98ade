/*
 * Process-wide singleton that delivers compass heading, pitch and roll to registered
 * OrientationListener objects. Adding the first listener enables the OrientationEventListener and
 * registers for the orientation sensor, and removing the last one stops both. onOrientationChanged
 * stores the device rotation angle in a shared field. onSensorChanged filters and smooths each
 * azimuth, rotates it by that angle while the configuration is landscape, and hands the result to
 * a copy of the listener list.
 */
package com.didi.common.sensor;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

public class OrientationSensorListener extends OrientationEventListener implements SensorEventListener {

    /**
     * Previous smoothed azimuth, used both as the baseline for jump detection and as the other
     * half of the average.
     */
    private float lastAzimuth;

    private List<OrientationListener> listeners = new ArrayList<OrientationListener>();

    private static OrientationSensorListener instance;

    /**
     * Last valid device rotation angle in degrees (0 to 359), written by onOrientationChanged and
     * read by onSensorChanged.
     */
    private int orientation;

    private Context context = null;

    public static OrientationSensorListener getInstance(Context context) {
        if (instance == null) {
            // Created on first call with the application context, so the long-lived singleton
            // holds no Activity.
            instance = new OrientationSensorListener(context.getApplicationContext());
        }

        return instance;
    }

    private OrientationSensorListener(Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.context = context;
    }

    public void addListener(OrientationListener listener) {

        // Duplicates are ignored so the list size used to start and stop the sensors stays
        // accurate.
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);

        // Sensors start only when the first listener arrives, and later listeners share them.
        // Failures are swallowed, leaving the listener registered even if no events will come.
        if (listeners.size() == 1) {

            try {
                OrientationSensorListener.this.enable();

                SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

                List<Sensor> orientationSensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
                if (!orientationSensors.isEmpty()) {
                    sensorManager.registerListener(this, orientationSensors.get(0), SensorManager.SENSOR_DELAY_UI);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    public void removeListener(OrientationListener listener) {

        if (!listeners.contains(listener)) {
            return;
        }

        listeners.remove(listener);

        // Both sources are stopped only when the last listener leaves.
        if (listeners.isEmpty()) {
            try {
                OrientationSensorListener.this.disable();

                SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

                List<Sensor> orientationSensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
                if (!orientationSensors.isEmpty()) {
                    sensorManager.unregisterListener(this);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {

            float myAzimuth = event.values[0];

            float myPitch = event.values[1], myRoll = event.values[2];

            // An azimuth of exactly 0 is dropped without touching lastAzimuth.
            if (myAzimuth == 0.0f) {
                return;
            }

            // 有的手机会突变
            if (Math.abs(lastAzimuth - myAzimuth) > 30) {
                lastAzimuth = myAzimuth;
                return;
            }

            // Smooths by averaging with the previous value, so 100 then 110 delivers 105, and 105
            // becomes the baseline.
            myAzimuth = (lastAzimuth + myAzimuth) / 2;
            lastAzimuth = myAzimuth;

            boolean isHorizontal = false;
            try {
                Resources resources = context.getResources();
                Configuration configuration = resources.getConfiguration();
                isHorizontal = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
            } catch (Exception e) {
                isHorizontal = false;
            }

            int orientation = OrientationSensorListener.this.orientation;

            try {
                // In landscape the heading is offset by the rotation angle, so rotation 90 and
                // azimuth 100 give (100+270)%360 = 10. Angles from 315 through 45 leave it
                // unchanged.
                if (isHorizontal == true) {
                    if ((orientation > 45) && (orientation <= 135)) {
                        myAzimuth = (myAzimuth + 270.0f) % 360;
                    } else if ((orientation > 135) && (orientation <= 225)) {
                        myAzimuth = (myAzimuth + 180.0f) % 360;
                    } else if ((orientation > 225) && (orientation < 315)) {
                        myAzimuth = (myAzimuth + 90.0f) % 360;
                    }
                }

                // Iterating over a copy lets listeners add or remove themselves inside the
                // callback without a ConcurrentModificationException.
                List<OrientationListener> tmpListeners = new ArrayList<OrientationListener>();
                tmpListeners.addAll(listeners);

                for (OrientationListener listener : tmpListeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onOrientationChanged(myAzimuth, myPitch, myRoll);
                }
            } catch (OutOfMemoryError e) {
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onOrientationChanged(int orientation) {
        // OrientationEventListener reports -1 (ORIENTATION_UNKNOWN) when the device lies flat, so
        // the last known angle is kept instead.
        if (orientation >= 0) {
            this.orientation = orientation;
        }
    }
}
