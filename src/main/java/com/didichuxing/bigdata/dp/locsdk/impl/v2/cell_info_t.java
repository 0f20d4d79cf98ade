/*
 * Holds one serving-cell record with its neighbour and previous-cell lists. It converts the record
 * to and from a hand-built JSON string, and to a big-endian binary layout. toJson and toObject
 * agree on key names, including storing precells under "pre_cell", and both hand list items to
 * neigh_cell_t and pre_cells_t. toByteArray sizes its buffer with getByteLen, so the two must
 * agree on field order and on the per-item lengths.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import com.didichuxing.bigdata.dp.locsdk.JsonUtil2;
import com.didichuxing.bigdata.dp.locsdk.Logger;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

class cell_info_t implements Serializable {
    long mcc;
    long mnc_sid;
    long lac_nid;
    long cellid_bsid;
    long rssi;
    long type;
    double lon_cdma;
    double lat_cdma;
    /**
     * Never reassigned in this class. toObject appends parsed items to these lists, and
     * toByteArray and getByteLen iterate them directly.
     */
    List<neigh_cell_t> neighcells = new ArrayList<>();
    List<pre_cells_t> precells = new ArrayList<>();

    String toJson() {
        StringBuilder neighSB = new StringBuilder("[");
        // A null or empty list gives "[]", so the key is always present in the output.
        if (neighcells != null && neighcells.size() > 0) {
            for (int i = 0; i < neighcells.size(); ++i) {
                if (0 == i) {
                    neighSB.append(neighcells.get(i).toJson());
                } else {
                    neighSB.append(",").append(neighcells.get(i).toJson());
                }
            }
        }
        String neighJson = neighSB.append("]").toString();
        String precellJson = "[";
        if (precells != null && precells.size() > 0) {
            for (int i = 0; i < precells.size(); ++i) {
                if (0 == i) {
                    precellJson += precells.get(i).toJson();
                } else {
                    precellJson += "," + precells.get(i).toJson();
                }
            }
        }
        precellJson += "]";
        StringBuilder sb = new StringBuilder("{")
                .append("\"mcc\"").append(":").append(mcc).append(",")
                .append("\"mnc_sid\"").append(":").append(mnc_sid).append(",")
                .append("\"lac_nid\"").append(":").append(lac_nid).append(",")
                .append("\"cellid_bsid\"").append(":").append(cellid_bsid).append(",")
                .append("\"rssi\"").append(":").append(rssi).append(",")
                .append("\"type\"").append(":").append(type).append(",")
                .append("\"lon_cdma\"").append(":").append(lon_cdma).append(",")
                .append("\"lat_cdma\"").append(":").append(lat_cdma).append(",")
                .append("\"neighcells\"").append(":").append(neighJson).append(",")
                .append("\"pre_cell\"").append(":").append(precellJson).append("}");
        return sb.toString();
    }

    /**
     * Any exception while parsing, such as a NumberFormatException for a non-numeric value, is
     * logged and null is returned. A partly filled object is never returned, so callers must
     * handle null.
     */
    static cell_info_t toObject(String json) {
        try {
            cell_info_t obj = new cell_info_t();
            obj.mcc = Long.parseLong(JsonUtil2.getValue(json, "\"mcc\""));
            obj.mnc_sid = Long.parseLong(JsonUtil2.getValue(json, "\"mnc_sid\""));
            obj.lac_nid = Long.parseLong(JsonUtil2.getValue(json, "\"lac_nid\""));
            obj.cellid_bsid = Long.parseLong(JsonUtil2.getValue(json, "\"cellid_bsid\""));
            obj.rssi = Long.parseLong(JsonUtil2.getValue(json, "\"rssi\""));
            obj.type = Long.parseLong(JsonUtil2.getValue(json, "\"type\""));
            obj.lon_cdma = Double.parseDouble(JsonUtil2.getValue(json, "\"lon_cdma\""));
            obj.lat_cdma = Double.parseDouble(JsonUtil2.getValue(json, "\"lat_cdma\""));
            String neighJson = JsonUtil2.getValue(json, "\"neighcells\"");
            List<String> neighJsonList = JsonUtil2.splitArray(neighJson);
            for (String str : neighJsonList) {
                neigh_cell_t neighcell = neigh_cell_t.toObject(str);
                obj.neighcells.add(neighcell);
            }
            String preJson = JsonUtil2.getValue(json, "\"pre_cell\"");
            List<String> preJsonList = JsonUtil2.splitArray(preJson);
            for (String str : preJsonList) {
                pre_cells_t precell = pre_cells_t.toObject(str);
                obj.precells.add(precell);
            }
            return obj;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    byte[] toByteArray() {
        // The capacity comes from getByteLen, and the length prefixes below are summed the same
        // way. They match the bytes written only if each item's toByteArray length equals its
        // getByteLen.
        short byteLen = getByteLen();
        short neighcellsLen = 0;
        for (int i = 0; i < neighcells.size(); ++i) {
            neighcellsLen += neighcells.get(i).getByteLen();
        }
        short cellLen = 0;
        for (int i = 0; i < precells.size(); ++i) {
            cellLen += precells.get(i).getByteLen();
        }
        // ByteBuffer writes big-endian by default. After every put, bf.array() is exactly byteLen
        // bytes long.
        ByteBuffer bf = ByteBuffer.allocate(byteLen);
        bf.putLong(mcc);
        bf.putLong(mnc_sid);
        bf.putLong(lac_nid);
        bf.putLong(cellid_bsid);
        bf.putLong(rssi);
        bf.putLong(type);
        bf.putDouble(lon_cdma);
        bf.putDouble(lat_cdma);
        // The prefix is a count of bytes across all neighbour records, not a count of items.
        bf.putShort(neighcellsLen);
        for (int i = 0; i < neighcells.size(); ++i) {
            bf.put(neighcells.get(i).toByteArray());
        }
        bf.putShort(cellLen);
        for (int i = 0; i < precells.size(); ++i) {
            bf.put(precells.get(i).toByteArray());
        }
        return bf.array();
    }

    short getByteLen() {
        short neighcellsLen = 0;
        for (int i = 0; i < neighcells.size(); ++i) {
            neighcellsLen += neighcells.get(i).getByteLen();
        }
        short cellLen = 0;
        for (int i = 0; i < precells.size(); ++i) {
            cellLen += precells.get(i).getByteLen();
        }
        // The 64 covers six longs and two doubles at 8 bytes each, and each 2 is a short length
        // prefix. For example, empty lists give 68 bytes, and neighbour items totalling 40 bytes
        // give 108. The sum is cast to short, so a total above 32767 wraps negative, and
        // ByteBuffer.allocate then throws IllegalArgumentException.
        return (short) (64 + 2 + neighcellsLen + 2 + cellLen);
    }
}
