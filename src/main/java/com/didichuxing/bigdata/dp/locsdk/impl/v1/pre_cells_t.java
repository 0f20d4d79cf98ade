/*
 * Holds one cell-tower record as seven long fields and converts it to a hand-built JSON string,
 * back from that JSON through JsonUtil2 key lookups, and to a fixed-size binary record. toObject
 * looks up the same quoted key names that toJson writes.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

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
        return "{\"mcc\":" + mcc + ",\"mnc_sid\":" + mnc_sid + ",\"lac_nid\":" + lac_nid +
                ",\"cellid_bsid\":" + cellid_bsid + ",\"type\":" + type + ",\"dt\":" + dt +",\"rssi\":"+rssi+ "}";


    }


    /**
     * Any failed key lookup or Long.parseLong error is logged and yields null, so callers must
     * check for null; one bad field discards the whole record.
     */
    static pre_cells_t toObject(String jstr) {
        try {
            pre_cells_t res = new pre_cells_t();
            res.mcc = Long.parseLong(JsonUtil2.getValue(jstr, "\"mcc\""));
            res.mnc_sid = Long.parseLong(JsonUtil2.getValue(jstr, "\"mnc_sid\""));
            res.lac_nid = Long.parseLong(JsonUtil2.getValue(jstr, "\"lac_nid\""));
            res.cellid_bsid = Long.parseLong(JsonUtil2.getValue(jstr, "\"cellid_bsid\""));
            res.type = Long.parseLong(JsonUtil2.getValue(jstr, "\"type\""));
            res.dt = Long.parseLong(JsonUtil2.getValue(jstr, "\"dt\""));
            res.rssi = Long.parseLong(JsonUtil2.getValue(jstr, "\"rssi\""));
            return res;
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    byte[] toByteArray() {
        ByteBuffer dst = ByteBuffer.allocate(getByteLen());
        // The field order here sets the binary layout: each long takes 8 bytes in ByteBuffer's
        // default big-endian order, mcc at offset 0 through rssi at offset 48.
        dst.putLong(mcc).putLong(mnc_sid).putLong(lac_nid).putLong(cellid_bsid).putLong(type).putLong(dt).putLong(rssi);
        return dst.array();

    }


    short getByteLen() {
        // Seven longs of 8 bytes each make 56 bytes, which must match the number of putLong calls
        // in toByteArray.
        return 7 * 8;
    }
}
