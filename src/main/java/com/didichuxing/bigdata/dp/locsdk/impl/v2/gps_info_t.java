/*
 * Serializable record of six GPS values. toJson writes them as one flat JSON object with matching
 * keys: the doubles pass through JsonUtil2.format with 6 and ts is appended as a plain integer.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import com.didichuxing.bigdata.dp.locsdk.JsonUtil2;

import java.io.Serializable;

class gps_info_t implements Serializable {
    double lon;
    double lat;
    double spd;
    double dir;
    long ts;
    double acy;

    /**
     * Every value is numeric, so nothing needs escaping, and the key order is fixed.
     */
    String toJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"lon\":").append(JsonUtil2.format(lon, 6))
                .append(",\"lat\":").append(JsonUtil2.format(lat, 6))
                .append(",\"spd\":").append(JsonUtil2.format(spd, 6))
                .append(",\"dir\":").append(JsonUtil2.format(dir, 6))
                .append(",\"ts\":").append(ts)
                .append(",\"acy\":").append(JsonUtil2.format(acy, 6))
                .append("}");
        return sb.toString();
    }
}
