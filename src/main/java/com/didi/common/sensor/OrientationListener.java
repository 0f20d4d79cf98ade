/*
 * A single callback carrying all three angles, so one listener gets the whole reading at once.
 */
package com.didi.common.sensor;

/**
 * Hears the device orientation from OrientationSensorListener: azimuth, pitch and roll in degrees.
 */
public interface OrientationListener {
    void onOrientationChanged(float orientation, float tilt, float roll);
}
