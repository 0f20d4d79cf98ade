/*
 * Serializable NLP fix record with coordinates, speed, direction, accuracy and a timestamp. toJson
 * builds a JSON object by hand, formatting each double with JsonUtil2.formatDouble at precision 6
 * and writing ts as a plain long.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import com.didichuxing.bigdata.dp.locsdk.JsonUtil2;

import java.io.Serializable;

class sys_nlp_t implements Serializable {
    double lon, lat, spd, dir, acy;
    long ts;

    String toJson(){
        StringBuilder builder = new StringBuilder();
        builder.append("{\"lon\":").append(JsonUtil2.formatDouble(lon, 6))
                .append(",\"lat\":").append(JsonUtil2.formatDouble(lat, 6))
                .append(",\"spd\":").append(JsonUtil2.formatDouble(spd, 6))
                .append(",\"dir\":").append(JsonUtil2.formatDouble(dir, 6))
                .append(",\"ts\":").append(ts)
                .append(",\"acy\":").append(JsonUtil2.formatDouble(acy, 6))
                .append("}");
        return builder.toString();
    }
}
