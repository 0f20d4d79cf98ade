/*
 * Holds one cell record with its neighbour and pre-cell lists, and turns it into JSON text, back
 * from that text, and into a big-endian binary record. toJson and toObject use the same keys,
 * including pre_cell for the precells list, so a record survives a round trip. toByteArray writes
 * the eight scalar fields, then each list after a 2-byte prefix with its summed byte length. It
 * writes into a buffer sized by getByteLen, so the two methods must agree on the layout.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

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
    List<neigh_cell_t> neighcells = new ArrayList<>();
    List<pre_cells_t>precells =new ArrayList<>();
     /**
      * lon_cdma and lat_cdma are written into this JSON, so toObject can read back its output.
      */
     String toJson() {
        // The array is built by hand, with a comma only before the second and later elements, so a
        // null or empty list gives "[]".
        String neicells ="[";
        if(neighcells!=null&&neighcells.size()>0) {
            for (int i = 0; i < neighcells.size(); i++) {
                if (i != 0)
                    neicells += ",";
                neicells += neighcells.get(i).toJson();
            }
        }
        neicells+= "]";

         String precellsStr = "[";
         if(precells!=null&&precells.size()>0) {
             for (int i = 0; i < precells.size(); i++) {
                 if (i != 0)
                     precellsStr += ",";
                 precellsStr += precells.get(i).toJson();
             }
         }
         precellsStr+= "]";

         return "{" +
                "\"mcc\":" + mcc +
                ",\"mnc_sid\":" + mnc_sid +
                ",\"lac_nid\":" + lac_nid +
                ",\"cellid_bsid\":" + cellid_bsid +
                ",\"rssi\":" + rssi +
                ",\"type\":" + type +
                ",\"lon_cdma\":" + lon_cdma +
                ",\"lat_cdma\":" + lat_cdma +
                ",\"neighcells\":" + neicells +
                ",\"pre_cell\":" + precellsStr +
                "}";
    }

    /**
     * Each field is read through JsonUtil2 and parsed. Any exception, such as a malformed number,
     * is logged, and null is returned rather than a partly filled object.
     */
    static cell_info_t toObject(String json) {
        try {
            cell_info_t t=new cell_info_t();
            t.mcc= Long.parseLong(JsonUtil2.getValue(json, "\"mcc\""));
            t.mnc_sid=Long.parseLong(JsonUtil2.getValue(json, "\"mnc_sid\""));
            t.lac_nid= Long.parseLong(JsonUtil2.getValue(json,"\"lac_nid\""));
            t.cellid_bsid= Long.parseLong(JsonUtil2.getValue(json,"\"cellid_bsid\""));
            t.rssi=Long.parseLong(JsonUtil2.getValue(json,"\"rssi\""));
            t.type=Long.parseLong(JsonUtil2.getValue(json,"\"type\""));
            t.lon_cdma= Double.parseDouble(JsonUtil2.getValue(json,"\"lon_cdma\""));
            t.lat_cdma= Double.parseDouble(JsonUtil2.getValue(json,"\"lat_cdma\""));
            for (String p : JsonUtil2.splitArray(JsonUtil2.getValue(json, "\"neighcells\""))) {
                t.neighcells.add(neigh_cell_t.toObject(p));
            }

            for (String p : JsonUtil2.splitArray(JsonUtil2.getValue(json, "\"pre_cell\""))) {
                t.precells.add(pre_cells_t.toObject(p));
            }
            return t;
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    byte[] toByteArray(){
        short neleng=0;
        // celleng covers the whole record, including both lists, so the buffer holds everything
        // written below. With one neighbour of 10 bytes and no pre-cells it is 64 + 2 + 2 + 10 =
        // 78.
        short celleng=getByteLen();
        short pe=0;
        for(int i=0;i<neighcells.size();i++ ){
            neleng+=neighcells.get(i).getByteLen();
        }
        for(int i=0;i<precells.size();i++ ){
            pe+=precells.get(i).getByteLen();
        }

        final ByteBuffer bf =ByteBuffer.allocate(celleng);
        bf.putLong(mcc).putLong(mnc_sid).putLong(lac_nid).putLong(cellid_bsid).putLong(rssi).putLong(type).putDouble(lon_cdma).putDouble(lat_cdma);
        // The prefix is the total byte count of the neighbour entries, not the number of entries.
        bf.putShort(neleng);
        for(int i=0;i<neighcells.size();i++ ){
            bf.put(neighcells.get(i).toByteArray());
        }

        bf.putShort(pe);
        for(int i=0;i<precells.size();i++ ){
            bf.put(precells.get(i).toByteArray());
        }
        // array() returns the whole backing array, which is exactly celleng bytes long because
        // allocate used that size.
        return bf.array();
    }

    short getByteLen(){
        short len=0;
        for(int i=0;i<neighcells.size();i++ ){
            len+=neighcells.get(i).getByteLen();
        }

        short en=0;
        for(int i=0;i<precells.size();i++){
            en+=precells.get(i).getByteLen();
        }

        // eight 8-byte numbers plus two 2-byte length prefixes
        return  (short)( 8*8 + 2 + 2+len+en);
    }

}
