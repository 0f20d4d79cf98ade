/*
 * Filters successive location responses, keeping a short history of accepted GCJ coordinates and
 * rejecting a new point that lies over 10 km from every point in it. accept takes the
 * highest-confidence location from pickBest, compares it with the history, and updates the shared
 * queue and lastUpdate. The history is dropped when more than a minute has passed since the last
 * accepted point.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import com.didichuxing.bigdata.dp.locsdk.GeoUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 定位结果过滤
 */
public class LocationHistoryFilter {

	private Queue<GcjPoint> points = new LinkedList<>();

    // 一分钟
	private final long timeWindowMs = 1 * 60 * 1000;

    // 10 公里
	private final long distanceThreshold = (long)(10 * 1000);

    // 最多保留 10 个坐标
	private final int maxSize = 10;
    
    // 上次更新的时间
    private long lastUpdate;

    
    public LocationHistoryFilter() {
        points.clear();
		this.lastUpdate = 0;
    }

	public void clear() {
		points.clear();
		lastUpdate = 0;
	}

	/**
	 * Returns false for a null or empty response and for a far jump. A rejected point leaves
	 * lastUpdate unchanged, so after a minute of rejections the next point is accepted.
	 */
	public boolean accept(LocationServiceResponse resp) {
		if (resp == null || resp.locations.size() <= 0) {
			return false;
		}
		GcjPoint p = pickBest(resp);
		if (points.size() <= 0) {
			lastUpdate = System.currentTimeMillis();
			points.add(p);
			return true;
		}
		long tnow = System.currentTimeMillis();
		long tdelta = tnow - lastUpdate;
		if (tdelta > timeWindowMs) {
			points.clear();
			points.add(p);
			lastUpdate = tnow;
			return true;
		}

		// Counts the history points that are beyond the 10 km threshold from the new point.
		int farCount = 0;
		for (GcjPoint i : points) {
			double dist = GeoUtil.getDistance(p.lng, p.lat, i.lng, i.lat);
			if (dist > distanceThreshold)
				farCount++;
		}
		if (farCount <= 0) {
			addPoint(p);
			lastUpdate = tnow;
			return true;
		} else if (farCount == points.size()) {
			// 与所有历史坐标都相距过远
			return false;
		} else {
			// Some points are near and some far, for example 1 of 3 within 10 km, so the history
			// restarts from the new point alone.
			points.clear();
			points.add(p);
			lastUpdate = tnow;
			return true;
		}
	}

	private void addPoint(GcjPoint p) {
		// Drops the oldest point first so the queue never exceeds maxSize.
		if (points.size() >= maxSize) {
			points.poll();
		}
		points.add(p);
	}

	/**
	 * Only a strictly higher confidence replaces the current pick, so on a tie the earlier entry
	 * wins.
	 */
	private GcjPoint pickBest(LocationServiceResponse resp) {
		List<location_info_t> locations = resp.locations;
		location_info_t info = locations.get(0);
		for (int i = 1; i < locations.size(); i++) {
			if (locations.get(i).confidence > info.confidence) {
				info = locations.get(i);
			}
		}
		return new GcjPoint(info.lon_gcj, info.lat_gcj);
	}

	class GcjPoint {
		double lng;
		double lat;

		public GcjPoint(double lng, double lat) {
			this.lng = lng;
			this.lat = lat;
		}
	}

}
