/*
 * Plain mutable holder of a location fix: coordinates, accuracy, altitude, time, provider,
 * bearing, speed and coordinate type, each starting at zero or null.
 */
package com.didi.sdk.map.common.base.model;

/**
 * The user's own location as the destination pin's requests send it.
 */
public class DestinationManager {
    public double longitude;
    public double latitude;
    public float accuracy;
    public double altitude;
    public long time;
    public String provider;
    public float bearing;
    public float speed;
    public int coordinateType;
}
