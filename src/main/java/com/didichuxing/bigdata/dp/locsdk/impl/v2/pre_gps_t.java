/*
 * Plain record of one GPS sample with a hand-built JSON form.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import com.didichuxing.bigdata.dp.locsdk.JsonUtil2;

import java.io.Serializable;

class pre_gps_t implements Serializable {
    double lon;
    double lat;
    double spd;
    double dir;
    long dt;
    double acy;

    String toJson() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        // Doubles go through JsonUtil2.format with 6 for lon and lat and 2 for spd, dir and acy,
        // while dt is written as a plain long.
        stringBuilder.append("\"lon\":").append(JsonUtil2.format(lon, 6)).append(",");
        stringBuilder.append("\"lat\":").append(JsonUtil2.format(lat, 6)).append(",");
        stringBuilder.append("\"spd\":").append(JsonUtil2.format(spd, 2)).append(",");
        stringBuilder.append("\"dir\":").append(JsonUtil2.format(dir, 2)).append(",");
        stringBuilder.append("\"dt\":").append(dt).append(",");
        stringBuilder.append("\"acy\":").append(JsonUtil2.format(acy, 2));
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
