/*
 * Accepts or rejects network location responses by comparing the highest-confidence point against
 * a window of up to ten recently accepted points. Accepted points refresh the window's timestamp;
 * once more than 60 s pass since the last acceptance, the next response restarts the window. A
 * point farther than 10 km from every recent point is rejected, while one that is far from only
 * some of them replaces the whole window.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import com.didichuxing.bigdata.dp.locsdk.GeoUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class LocationFilter2 {

    private final long windowMs = 60 * 1000;
    private final long maxDistanceMeters = 10000L;
    private final int maxPoints = 10;

    private Queue<Point> recentPoints = new LinkedList<>();
    private long lastUpdateTime;


    public LocationFilter2() {
        recentPoints.clear();
        this.lastUpdateTime = 0;
    }

    public void reset() {
        recentPoints.clear();
        this.lastUpdateTime = 0;
    }

    /**
     * Returns false for a null or empty response. Example: with three recent points and a new
     * point 12 km from one and 2 km from two, distantCount is 1, not 3, so the window is reset to
     * the new point and it is accepted; 12 km from all three rejects it. A rejection leaves
     * lastUpdateTime unchanged, so the window still expires 60 s after the last acceptance.
     */
    public boolean accept(LocationServiceResponse response) {
        if (response == null || response.locations.size() <= 0) {
            return false;
        }
        Point newPoint = pickBestPoint(response);

        if (recentPoints.size() <= 0) {
            lastUpdateTime = System.currentTimeMillis();
            recentPoints.add(newPoint);
            return true;
        }

        long now = System.currentTimeMillis();
        long diff = now - lastUpdateTime;

        if (diff > windowMs) {
            // historical locations timeout, reset
            recentPoints.clear();
            recentPoints.add(newPoint);
            lastUpdateTime = now;
            return true;
        }

        int distantCount = 0;
        for (Point point : recentPoints) {
            double dist = GeoUtil.distance(newPoint.lon, newPoint.lat, point.lon, point.lat);
            if (dist > maxDistanceMeters) {
                distantCount++;
            }
        }

        if (distantCount <= 0) {
            addPoint(newPoint);
            lastUpdateTime = now;
            return true;
        }

        if (distantCount == recentPoints.size()) {
            return false;
        } else {
            recentPoints.clear();
            recentPoints.add(newPoint);
            lastUpdateTime = now;
            return true;
        }

    }

    /**
     * Keeps at most maxPoints by removing the oldest point before adding.
     */
    private void addPoint(Point newPoint) {
        if (recentPoints.size() >= maxPoints) {
            recentPoints.poll(); // first out
        }
        recentPoints.add(newPoint);
    }

    /**
     * Picks the location with the highest confidence, keeping the earlier one on a tie, and uses
     * its GCJ coordinates; the caller has already ensured the list is not empty.
     */
    private Point pickBestPoint(LocationServiceResponse res) {
        Point newPoint = null;
        List<location_info_t> locations = res.locations;
        location_info_t loc = locations.get(0);
        for (int i = 1; i < locations.size(); i++) {
            location_info_t locTmp = locations.get(i);
            if (locTmp.confidence > loc.confidence) {
                loc = locations.get(i);
            }
        }
        newPoint = new Point(loc.lon_gcj, loc.lat_gcj);
        return newPoint;
    }

    class Point {
        public Point(double lon, double lat) {
            this.lon = lon;
            this.lat = lat;
        }

        double lon;
        double lat;
    }

}
