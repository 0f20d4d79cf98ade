/*
 * Holds one GPS fix (position, speed, direction, time, accuracy) and serialises it by hand into a
 * flat JSON object.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import java.io.Serializable;

import com.didichuxing.bigdata.dp.locsdk.JsonUtil2;

class gps_info_t implements Serializable {
    double lon;  // 经度
    double lat;  // 纬度

    double spd;  //速度
    double dir;  //方向
    long ts;     //定位时间
    double acy;  //误差

    /**
     * Keys appear in a fixed order; every double goes through JsonUtil2.formatDouble with 6
     * places, while ts is written as its raw long value.
     */
    String toJson() {
        String sb = "{" + "\"lon\":" +
                // 数值最多保留小数点后6位
                JsonUtil2.formatDouble(lon, 6) +
                ",\"lat\":" +
                JsonUtil2.formatDouble(lat, 6) +
                ",\"spd\":" +
                JsonUtil2.formatDouble(spd, 6) +
                ",\"dir\":" +
                JsonUtil2.formatDouble(dir, 6) +
                ",\"ts\":" +
                ts +
                ",\"acy\":" +
                JsonUtil2.formatDouble(acy, 6) +
                "}";
        return sb;
    }
}
