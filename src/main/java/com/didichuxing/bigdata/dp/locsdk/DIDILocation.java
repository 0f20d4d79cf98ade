/*
 * Holds one location fix in the SDK's own form and builds it from a platform Location, a Tencent
 * fix or a GPS LocationFix. Every builder goes through loadFromSystemLoc, which copies the fields,
 * stamps localTime with the current wall clock and shifts the coordinates when GCJ-02 is asked
 * for. The GPS and by-name builders then overwrite localTime with the time the fix was received.
 * cloneFrom gives a copy with its own extras Bundle, and the getters only read.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;
import android.os.Bundle;

import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;

/**
 * One fix as the location SDK hands it out. coordinateType 0 is GCJ-02 (fixes inside China are
 * shifted to it), 1 is WGS-84 as the device reports it.
 */
public class DIDILocation {
    public static final String SOURCE_FLP_INERTIAL = "flp_inertial";
    public static final int COORDINATE_GCJ02 = 0;
    public static final int COORDINATE_WGS84 = 1;

    private double latitude;
    private double longitude;
    private double altitude;
    private float accuracy;
    private float speed;
    private float bearing;
    private long time;
    private long localTime;
    private long elapsedRealtimeNanos;
    /**
     * Empty rather than null until a builder sets them, so a bare instance prints and compares
     * without null checks.
     */
    private String provider = "";
    private String source = "";
    private int coordinateType;
    /**
     * Each instance owns its Bundle; builders copy entries into it and never share the source's.
     */
    private Bundle extra = new Bundle();

    public static DIDILocation loadFromSystemLoc(Location location, ETraceSource source, int coordinateType) {
        if (location == null) {
            return null;
        }
        DIDILocation result = new DIDILocation();
        result.provider = location.getProvider();
        // The source is stored by its enum constant's name, so it must not be null here.
        result.source = source.name();
        result.altitude = location.getAltitude();
        result.accuracy = location.getAccuracy();
        result.speed = location.getSpeed();
        result.bearing = location.getBearing();
        result.time = location.getTime();
        result.elapsedRealtimeNanos = location.getElapsedRealtimeNanos();
        // Wall-clock time of the conversion, not the fix's own time; callers that know the receive
        // time replace it afterwards.
        result.localTime = System.currentTimeMillis();
        result.coordinateType = coordinateType;
        if (location.getExtras() != null) {
            result.extra.putAll(location.getExtras());
        }
        // Only COORDINATE_GCJ02 asks for the shift, and wgs84ToGcj02 leaves points outside the
        // China box untouched, so a fix abroad keeps its device coordinates under either type.
        if (coordinateType == COORDINATE_GCJ02) {
            // The helper takes and returns latitude first: index 0 is latitude, index 1 longitude.
            double[] gcj = GeoUtil.wgs84ToGcj02(location.getLatitude(), location.getLongitude());
            result.latitude = gcj[0];
            result.longitude = gcj[1];
        } else {
            result.latitude = location.getLatitude();
            result.longitude = location.getLongitude();
        }
        return result;
    }

    /**
     * A system fix by the name of its source ("gps", "nlp", ...), received at localTime; null for
     * no fix.
     */
    public static DIDILocation convert2DidiLocation(Location location, String source, int coordinateType, long localTime) {
        // The wall-clock stamp set during conversion is replaced by the caller's receive time.
        DIDILocation result = loadFromSystemLoc(location, ETraceSource.valueOf(source), coordinateType);
        if (result != null) {
            result.localTime = localTime;
        }
        return result;
    }

    /**
     * A Tencent fix taken in WGS-84: like a system fix, turned to GCJ-02 inside China.
     */
    public static DIDILocation loadFromTencentLoc(com.tencent.map.geolocation.TencentLocation tencent) {
        if (tencent == null) {
            return null;
        }
        // The Tencent fix is rebuilt as a platform Location so it shares the same copy path;
        // fields not set here keep the new Location's defaults.
        Location location = new Location(tencent.getProvider());
        location.setLatitude(tencent.getLatitude());
        location.setLongitude(tencent.getLongitude());
        location.setAltitude(tencent.getAltitude());
        location.setAccuracy(tencent.getAccuracy());
        location.setSpeed(tencent.getSpeed());
        location.setBearing(tencent.getBearing());
        location.setTime(tencent.getTime());
        // The type follows the point itself: 39.9 N, 116.4 E falls in the box and gets GCJ-02,
        // while 48.8 N, 2.3 E gets WGS-84.
        return loadFromSystemLoc(location, ETraceSource.tencent,
                GeoUtil.isInChina(location) ? COORDINATE_GCJ02 : COORDINATE_WGS84);
    }

    /**
     * A fix from the system GPS; flp marks one taken from the fused provider.
     */
    public static DIDILocation loadFromGps(LocationFix fix, boolean flp, int coordinateType) {
        if (fix == null) {
            return null;
        }
        // flp only changes the recorded source name, googleflp instead of gps.
        DIDILocation result = loadFromSystemLoc(fix.location, flp ? ETraceSource.googleflp : ETraceSource.gps,
                coordinateType);
        result.localTime = fix.receivedTime;
        return result;
    }

    public static DIDILocation cloneFrom(DIDILocation other) {
        if (other == null) {
            return null;
        }
        DIDILocation result = new DIDILocation();
        result.latitude = other.latitude;
        result.longitude = other.longitude;
        result.altitude = other.altitude;
        result.accuracy = other.accuracy;
        result.speed = other.speed;
        result.bearing = other.bearing;
        result.time = other.time;
        result.localTime = other.localTime;
        result.elapsedRealtimeNanos = other.elapsedRealtimeNanos;
        result.provider = other.provider;
        result.source = other.source;
        result.coordinateType = other.coordinateType;
        // A new Bundle built from the old one, so keys put on the clone don't appear in the
        // original.
        result.extra = new Bundle(other.extra);
        return result;
    }

    /**
     * False for a fix at 0,0 or outside the valid ranges.
     */
    public boolean isEffective() {
        // Only the exact pair 0,0 is rejected, not a single zero: 0,10 passes, 91,10 and 10,181
        // fail.
        return !(latitude == 0 && longitude == 0)
                && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Same values as getLatitude and getLongitude under shorter names.
     */
    public double getLat() {
        return latitude;
    }

    public double getLng() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getSpeed() {
        return speed;
    }

    public float getBearing() {
        return bearing;
    }

    public long getTime() {
        return time;
    }

    public long getLocalTime() {
        return localTime;
    }

    public long getElapsedRealtimeNanos() {
        return elapsedRealtimeNanos;
    }

    public String getProvider() {
        return provider;
    }

    public String getSource() {
        return source;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public Bundle getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        // Longitude is printed before latitude.
        return "DIDILocation{" + provider + "/" + source + " " + longitude + "," + latitude + " acc=" + accuracy
                + " time=" + time + " coord=" + coordinateType + "}";
    }
}
