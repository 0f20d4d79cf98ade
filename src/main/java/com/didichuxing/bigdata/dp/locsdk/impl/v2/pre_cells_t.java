/*
 * Plain record of one cell measurement, held as seven longs. It has a hand-built JSON form, a
 * parser that reads that form back, and a fixed 56-byte binary form.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import com.didichuxing.bigdata.dp.locsdk.JsonUtil2;
import com.didichuxing.bigdata.dp.locsdk.Logger;

import java.io.Serializable;
import java.nio.ByteBuffer;

class pre_cells_t implements Serializable {
    long mcc;
    long mnc_sid;
    long lac_nid;
    long cellid_bsid;
    long type;
    long dt;
    long rssi;

    String toJson() {
        // Keys are written in a fixed order with no spaces, under the same names that toObject
        // looks up.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"mcc\":").append(mcc).append(",");
        stringBuilder.append("\"mnc_sid\":").append(mnc_sid).append(",");
        stringBuilder.append("\"lac_nid\":").append(lac_nid).append(",");
        stringBuilder.append("\"cellid_bsid\":").append(cellid_bsid).append(",");
        stringBuilder.append("\"type\":").append(type).append(",");
        stringBuilder.append("\"dt\":").append(dt).append(",");
        stringBuilder.append("\"rssi\":").append(rssi);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    static pre_cells_t toObject(String str) {
        // Any failure, such as a missing key or a non-numeric value, is logged and returns null,
        // so a half-filled object is never returned.
        try {
            pre_cells_t object = new pre_cells_t();
            object.mcc = Long.parseLong(JsonUtil2.extractValue(str, "\"mcc\""));
            object.mnc_sid = Long.parseLong(JsonUtil2.extractValue(str, "\"mnc_sid\""));
            object.lac_nid = Long.parseLong(JsonUtil2.extractValue(str, "\"lac_nid\""));
            object.cellid_bsid = Long.parseLong(JsonUtil2.extractValue(str, "\"cellid_bsid\""));
            object.type = Long.parseLong(JsonUtil2.extractValue(str, "\"type\""));
            object.dt = Long.parseLong(JsonUtil2.extractValue(str, "\"dt\""));
            object.rssi = Long.parseLong(JsonUtil2.extractValue(str, "\"rssi\""));
            return object;
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    byte[] toByteArray() {
        // Writes the fields in ByteBuffer's default big-endian order: mcc fills bytes 0 to 7,
        // mnc_sid bytes 8 to 15, and so on up to rssi at bytes 48 to 55.
        ByteBuffer buffer = ByteBuffer.allocate(this.getByteLen());
        buffer.putLong(mcc).putLong(mnc_sid).putLong(lac_nid).putLong(cellid_bsid).putLong(type)
                .putLong(dt).putLong(rssi);
        return buffer.array();
    }

    short getByteLen() {
        // Seven longs of eight bytes each gives 56; this must change along with the fields written
        // in toByteArray.
        return 8 * 7;
    }

}
