/*
 * Mutable location record that the DIDI provider fills from an SDK fix. Address fields default to
 * empty strings and altitude to -1; the class also offers a GPS check on provider names and a
 * debug string.
 */
package com.bralavan.chengxin.location;

import android.text.TextUtils;

public class LocationInfo {

    public double latitude;
    public double longitude;
    public float accuracy;
    public long time;
    public float speed;
    public float direction;
    public float bearing;
    public String city = "";
    public String cityCode = "";
    public String address = "";
    public String district = "";
    public String street = "";
    public String province = "";
    public String village = "";
    public String nation = "";
    public String provider = "";
    public double altitude = -1.0D;
    /**
     * Keeps the original SDK fix object for callers that need fields not copied here.
     */
    public Object rawLocation;

    /**
     * Package-private, so only classes in this package create instances.
     */
    LocationInfo() {
    }

    public static boolean isGps(String provider) {
        // Case-insensitive, so "GPS" and "gps" both match; null or empty gives false.
        return !TextUtils.isEmpty(provider) && "gps".equalsIgnoreCase(provider);
    }

    @Override
    public String toString() {
        return "DiDiLocation{direction=" + this.direction + ", city=" + this.city + ", cityCode=" + this.cityCode
                + ", provider=" + this.provider + ", latitude=" + this.latitude + ", longitude=" + this.longitude
                + ", accuracy=" + this.accuracy + ", time=" + this.time + ", speed=" + this.speed + ", bearing="
                + this.bearing + ", address=" + this.address + ", nation=" + this.nation + ", province=" + this.province
                + ", district=" + this.district + ", street=" + this.street + ", village=" + this.village + "}";
    }
}
