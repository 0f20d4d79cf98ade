/*
 * Holds one neighbouring cell's lac, cid and rssi, each a long, and converts it to and from JSON
 * or a fixed 24-byte big-endian record.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import com.didichuxing.bigdata.dp.locsdk.JsonUtil2;
import com.didichuxing.bigdata.dp.locsdk.Logger;

import java.io.Serializable;
import java.nio.ByteBuffer;

class neigh_cell_t implements Serializable {
        String toJson() {
            StringBuilder builder = new StringBuilder("{\"lac\":").append(lac).append(",").append("\"cid\":").append(cid)
                    .append(",").append("\"rssi\":").append(rssi).append("}");
            return builder.toString();
        }

        /**
         * Each field is parsed from its raw JSON value with Long.parseLong; any exception is
         * logged and null is returned.
         */
        static neigh_cell_t toObject(String json) {
            try {
                neigh_cell_t nc = new neigh_cell_t();
                nc.lac = Long.parseLong(JsonUtil2.getRawValue(json, "\"lac\""));
                nc.cid = Long.parseLong(JsonUtil2.getRawValue(json, "\"cid\""));
                nc.rssi = Long.parseLong(JsonUtil2.getRawValue(json, "\"rssi\""));
                return nc;
            } catch (Exception ex) {
                Logger.logException(ex);
            }
            return null;
        }

        byte[] toByteArray() {
            ByteBuffer bf = ByteBuffer.allocate(getByteLen());
            bf.putLong(lac).putLong(cid).putLong(rssi);
            return bf.array();
        }

        /**
         * Three 8-byte longs, matching the three putLong calls in toByteArray.
         */
        short getByteLen() {
            return 24;
        }

        long lac;
        long cid;
        long rssi;
    }
