/*
 * Holds one Wi-Fi access point record (MAC, signal level, connection flag, time offset from the
 * GPS fix) and converts it to JSON text, parses it back from JSON, and writes it as bytes.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import com.didichuxing.bigdata.dp.locsdk.JsonUtil2;
import com.didichuxing.bigdata.dp.locsdk.LocDataDef;
import com.didichuxing.bigdata.dp.locsdk.Logger;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * wifi_info_t 用于传输数据
 */
class wifi_info_t implements Serializable {

    String mac;
    // 信号强度
    long level;
    boolean connect;
    // wifi 数据采集时间和 gps 时间差
    long time_diff;


    String toJson() {
        String ret = "{" +
                "\"mac\":" + JsonUtil2.quote(mac) + ","
                + "\"level\":" + level + ","
                + "\"connect\":" + connect + ","
                + "\"time_diff\":" + this.time_diff
                + "}";
        return ret;
    }

    /**
     * Reads only mac and level, so connect and time_diff keep their defaults false and 0; any
     * parse failure, such as a missing or non-numeric level, is logged and gives null.
     */
    static wifi_info_t toObject(String json) {
        try {
            wifi_info_t info_t = new wifi_info_t();
            info_t.mac = JsonUtil2.extractString(json, "\"mac\"");
            info_t.level = Long.parseLong(JsonUtil2.extractValue(json, "\"level\""));
            return info_t;
        } catch (Exception e) {
            Logger.log(e);

        }
        return null;
    }


    /**
     * Writes mac, then level, then time_diff, into a buffer sized exactly by getByteLen; a reader
     * must use the same order.
     */
    byte[] toByteArray() {
        ByteBuffer buf = ByteBuffer.allocate(getByteLen());
        LocDataDef.putString(mac, buf);
        buf.putLong(level);
        buf.putLong(time_diff);
        return buf.array();

    }

    /**
     * The length is the string's encoded length plus two 8-byte longs: a string length of 20 gives
     * 36.
     */
    short getByteLen() {

        return (short) (LocDataDef.stringLength(mac) + 8
                + 8);
    }

}
