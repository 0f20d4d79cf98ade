/*
 * Holds user and app identifiers for a location request and turns them into a JSON object or a
 * length-sized binary record. toJson writes all seven fields, toObject reads back only the
 * timestamp and four strings, and the binary form holds those same five.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import com.didichuxing.bigdata.dp.locsdk.JsonUtil2;
import com.didichuxing.bigdata.dp.locsdk.LocDataDef;
import com.didichuxing.bigdata.dp.locsdk.Logger;

import java.io.Serializable;
import java.nio.ByteBuffer;

class location_user_info_t implements Serializable {
        String toJson() {
            StringBuilder builder = new StringBuilder("{\"timestamp\":").append(timestamp).append(",")
                    .append("\"imei\":").append(JsonUtil2.quote(imei))
                    .append(",").append("\"app_id\":").append(JsonUtil2.quote(app_id))
                    .append(",").append("\"user_id\":").append(JsonUtil2.quote(user_id))
                    .append(",").append("\"phone\":").append(JsonUtil2.quote(phone))
                    .append(",").append("\"modellevel\":").append(JsonUtil2.quote(modellevel))
                    .append(",").append("\"app_version\":").append(JsonUtil2.quote(app_version))
                    .append("}");
            return builder.toString();
        }

        /**
         * Any exception, such as a timestamp that Long.parseLong rejects, is logged and null is
         * returned.
         */
        static location_user_info_t toObject(String json) {
            try {
                location_user_info_t ui = new location_user_info_t();
                ui.timestamp = Long.parseLong(JsonUtil2.getRawValue(json, "\"timestamp\""));
                ui.imei = JsonUtil2.getStringValue(json, "\"imei\"");
                ui.app_id = JsonUtil2.getStringValue(json, "\"app_id\"");
                ui.user_id = JsonUtil2.getStringValue(json, "\"user_id\"");
                ui.phone = JsonUtil2.getStringValue(json, "\"phone\"");
                return ui;
            } catch (Exception ex) {
                Logger.logException(ex);
            }
            return null;
        }

        /**
         * Write order is timestamp, imei, app_id, user_id, phone; the buffer is sized by
         * getByteLen, which must match what LocDataDef.putString writes or ByteBuffer will throw.
         */
        byte[] toByteArray() {
            ByteBuffer bf = ByteBuffer.allocate(getByteLen());
            bf.putLong(timestamp);
            LocDataDef.putString(imei, bf);
            LocDataDef.putString(app_id, bf);
            LocDataDef.putString(user_id, bf);
            LocDataDef.putString(phone, bf);
            return bf.array();
        }

        /**
         * Allows 8 bytes for the timestamp plus 2 and LocDataDef.byteLength per string: four
         * strings of 10 bytes each give 8 + 4 × 12 = 56. The sum is cast to short.
         */
        short getByteLen() {
            return (short) (8 + 2 + LocDataDef.byteLength(imei) + 2 + LocDataDef.byteLength(app_id) + 2 + LocDataDef.byteLength(user_id) + 2 + LocDataDef.byteLength(phone));
        }

        long timestamp;
        String app_id;
        String imei;
        String user_id;
        String phone;
        String modellevel;
        String app_version;
    }
