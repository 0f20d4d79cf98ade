/*
 * Holds one GPS fix and writes it as a hand-built JSON string, passing lon and lat to
 * JsonUtil2.formatDecimal with 6 places, and spd, dir and acy with 2; dt is written as is.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import com.didichuxing.bigdata.dp.locsdk.JsonUtil2;

import java.io.Serializable;

class pre_gps_t implements Serializable {

    double lon;// 经度
    double lat;// 纬度
    double spd; // 速度
    double dir; // 方向
    long dt; // 时间
    double acy; // 精度

    String toJson() {
        return "{\"lon\":" + JsonUtil2.formatDecimal(lon, 6) + ",\"lat\":" + JsonUtil2.formatDecimal(lat, 6) +
                ",\"spd\":" + JsonUtil2.formatDecimal(spd, 2) + ",\"dir\":" + JsonUtil2.formatDecimal(dir, 2) +
                ",\"dt\":" + dt + ",\"acy\":" + JsonUtil2.formatDecimal(acy, 2) +
                "}";
    }
}
