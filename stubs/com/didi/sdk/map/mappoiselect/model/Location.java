// Stand-in for the map SDK's location value (com.didi.sdk.map.mappoiselect.model, not served).
package com.didi.sdk.map.mappoiselect.model;

public class Location {
    public double longtitude;
    public double latitude;
    public float accuracy;
    public double altitude;
    public long time;
    public String provider;
    public float bearing;
    public float speed;
    public int coordinateType;
}
