/*
 * Round-trips the wire record classes through their JSON form and checks their binary layout.
 * cell_info_t must parse scalar fields and its two nested lists from JSON. Its byte array must
 * place each nested list behind a short holding that list's byte length. The other records must
 * read back what toJson wrote and size their byte arrays as traced below. A JSON string missing a
 * field, or with a wrongly typed field, must give null rather than throw.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class WireRecordsTest {

    @Test
    public void cellRecordReadsNestedListsAndWritesItsBinaryLayout() {
        String json = "{\"mcc\":460,\"mnc_sid\":0,\"lac_nid\":4301,\"cellid_bsid\":20571,\"rssi\":-71,\"type\":1,"
                + "\"lon_cdma\":116.4,\"lat_cdma\":39.9,"
                + "\"neighcells\":[{\"lac\":4301,\"cid\":20572,\"rssi\":-80},{\"lac\":4302,\"cid\":20573,\"rssi\":-90}],"
                + "\"pre_cell\":[{\"mcc\":460,\"mnc_sid\":0,\"lac_nid\":4300,\"cellid_bsid\":20500,\"type\":1,\"dt\":3,\"rssi\":-75}]}";
        // The two neighbour entries and the one pre-cell entry come from the "neighcells" and
        // "pre_cell" arrays. The parsed list field is named precells, not pre_cell.
        cell_info_t cell = cell_info_t.toObject(json);
        assertEquals(460, cell.mcc);
        assertEquals(20571, cell.cellid_bsid);
        assertEquals(116.4, cell.lon_cdma, 0);
        assertEquals(2, cell.neighcells.size());
        assertEquals(20573, cell.neighcells.get(1).cid);
        assertEquals(-90, cell.neighcells.get(1).rssi);
        assertEquals(1, cell.precells.size());
        assertEquals(3, cell.precells.get(0).dt);

        byte[] bytes = cell.toByteArray();
        // 64 bytes of fields, a short and 2 * 24 neighbour bytes, a short and 56 pre-cell bytes
        assertEquals(64 + 2 + 48 + 2 + 56, bytes.length);
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        // ByteBuffer reads big-endian by default, and the first long at offset 0 must be mcc
        // (460).
        assertEquals(460, buffer.getLong(0));
        // The short at offset 64 is the neighbour block's byte count, 48 = 2 × 24, not the number
        // of neighbours.
        assertEquals(48, buffer.getShort(64));
        // The next prefix sits at 64 + 2 + 48 = 114 and holds 56, the size of the single pre-cell.
        assertEquals(56, buffer.getShort(64 + 2 + 48));
    }

    @Test
    public void recordsReadBackWhatTheyWriteAndMissingFieldsGiveNull() {
        neigh_cell_t neigh = new neigh_cell_t();
        neigh.lac = 7;
        neigh.cid = 8;
        neigh.rssi = -60;
        neigh_cell_t neighBack = neigh_cell_t.toObject(neigh.toJson());
        assertEquals(8, neighBack.cid);
        assertEquals(-60, neighBack.rssi);

        wifi_info_t wifi = new wifi_info_t();
        wifi.mac = "aa:bb:cc:dd:ee:ff";
        wifi.level = -55;
        wifi_info_t wifiBack = wifi_info_t.toObject(wifi.toJson());
        assertEquals("aa:bb:cc:dd:ee:ff", wifiBack.mac);
        assertEquals(-55, wifiBack.level);
        // 2-byte length, 17 bytes of mac, two longs
        assertEquals(2 + 17 + 16, wifi.toByteArray().length);

        location_user_info_t user = new location_user_info_t();
        user.timestamp = 1700000000000L;
        user.imei = "imei";
        user.phone = "138";
        location_user_info_t userBack = location_user_info_t.toObject(user.toJson());
        assertEquals(1700000000000L, userBack.timestamp);
        assertEquals("138", userBack.phone);
        assertNull(userBack.app_id);
        // The total is 23 bytes: the timestamp long (8), "imei" with its length (6), two unset
        // strings that write only a 2-byte length each, and "138" with its length (5).
        assertEquals(8 + (2 + 4) + 2 + 2 + (2 + 3), user.toByteArray().length);

        // A record missing required fields gives null rather than a half-filled object.
        assertNull(pre_cells_t.toObject("{\"mcc\":460}"));
        // A string where an int is expected also gives null, not an exception.
        assertNull(neigh_cell_t.toObject("{\"lac\":\"x\",\"cid\":1,\"rssi\":1}"));
    }
}
