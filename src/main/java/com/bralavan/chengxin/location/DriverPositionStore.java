/*
 * Persists the driver's last position as one JSON string in a preference file and reads it back
 * only while it is under thirty minutes old. savePosition stamps the current time. loadPosition
 * checks that stamp and clears the entry once it is stale or dated in the future. Access goes
 * through a lazily created singleton held in a nested class.
 */
package com.bralavan.chengxin.location;

import android.text.TextUtils;

import com.bralavan.chengxin.base.storage.PreferenceStore;
import com.bralavan.chengxin.utils.TimeUtils;

import org.json.JSONObject;

/**
 * 司机位置缓存类
 */
public final class DriverPositionStore {
    private static final String KEY_DRIVER_POSITION = "driver_position";
    private static final String KEY_DRIVER_POSITION_LAT = "driver_position_lat";
    private static final String KEY_DRIVER_POSITION_LNG = "driver_position_lng";
    private static final String KEY_DRIVER_POSITION_SAVE_TIME = "driver_position_save_time";

    /**
     * Wraps the "locate_data" preference store; latitude, longitude and time all share the single
     * driver_position key.
     */
    private final LocateDataPrefs prefsStore = new LocateDataPrefs();

    private DriverPositionStore() {
    }

    public static DriverPositionStore getInstance() {
        return InstanceHolder.instance;
    }

    public void savePosition(double latitude, double longitude) {
        try {
            JSONObject position = new JSONObject();
            position.put(KEY_DRIVER_POSITION_LAT, latitude);
            position.put(KEY_DRIVER_POSITION_LNG, longitude);
            // The save time is what loadPosition measures the entry's age from.
            position.put(KEY_DRIVER_POSITION_SAVE_TIME, TimeUtils.now());
            prefsStore.put(KEY_DRIVER_POSITION, position.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CachedPosition loadPosition() {
        try {
            // An empty string means nothing was saved or the entry was cleared, and yields null.
            String positionStr = prefsStore.get(KEY_DRIVER_POSITION, "");
            if (!TextUtils.isEmpty(positionStr)) {
                JSONObject position = new JSONObject(positionStr);
                CachedPosition cachedPosition = new CachedPosition();
                cachedPosition.saveTime = position.optLong(KEY_DRIVER_POSITION_SAVE_TIME, 0);
                long saveTime = TimeUtils.now() - cachedPosition.saveTime;
                // Accepts ages from 0 up to 1,799,999 ms (30 minutes). A negative age, such as
                // after the clock is set back, falls through to the clear branch.
                if (saveTime < 30 * 60 * 1000L && saveTime >= 0) {
                    cachedPosition.latitude = position.optDouble(KEY_DRIVER_POSITION_LAT, 0.0);
                    cachedPosition.longitude = position.optDouble(KEY_DRIVER_POSITION_LNG, 0.0);
                    return cachedPosition;
                } else {
                    // Stale entries are blanked, so later loads return null without parsing.
                    prefsStore.put(KEY_DRIVER_POSITION, "");
                }
            }
        } catch (Exception e) {
            // Malformed JSON ends here, leaving the entry in place and returning null.
            e.printStackTrace();
        }
        return null;
    }

    private static final class LocateDataPrefs {
        private static final String LOCATE_DATA = "locate_data";

        private final PreferenceStore prefs = PreferenceStore.create(LOCATE_DATA);

        public void put(String key, String value) {
            prefs.putString(key, value);
        }

        public String get(String key, String def) {
            return prefs.getString(key, def);
        }
    }

    private static class InstanceHolder {
        public static final DriverPositionStore instance = new DriverPositionStore();
    }
}
