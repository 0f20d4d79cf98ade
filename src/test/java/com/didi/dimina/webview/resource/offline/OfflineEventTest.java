/*
 * Checks that an offline-update broadcast overwrites the existing row for its bundle in the local
 * module database. The test seeds a "home" row at version "1" and state 0 through ModuleDbHelper.
 * It then sends an intent whose type extra names the extra that holds a JSON record, and reads the
 * same row back. OfflineBundleManager is initialised before the broadcast, and the test and
 * whatever handles the broadcast share the "hybridmodules" table.
 */
package com.didi.dimina.webview.resource.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.bralavan.chengxin.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An offline-update broadcast replaces the stored record of its bundle. */
@RunWith(RobolectricTestRunner.class)
public class OfflineEventTest {

    @Test
    public void updateEventReplacesStoredModuleRecord() throws Exception {
        Application app = AppHost.start();
        // Initialised before the broadcast is sent so the manager exists when the event is
        // delivered.
        OfflineBundleManager.getInstance().init(app);
        SQLiteDatabase db = new ModuleDbHelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("bundle_name", "home");
        row.put("version", "1");
        row.put("state", 0);
        db.insert("hybridmodules", null, row);

        JSONObject record = new JSONObject()
                .put("bundle_name", "home").put("version", "2").put("md5", "abc")
                .put("download_url", "https://cdn.example/home_2.zip").put("state", 2);
        // The type value "1" is also the key of the extra carrying the record, so both extras must
        // agree.
        Intent intent = new Intent("fusion_offline_event")
                .putExtra("fusion_offline_event_type", "1")
                .putExtra("1", record.toString());
        app.sendBroadcast(intent);
        // Robolectric delivers broadcasts through the main looper, so without this idle the row
        // would still read version "1" when queried.
        shadowOf(Looper.getMainLooper()).idle();

        try (Cursor cursor = db.rawQuery("SELECT version, md5, state FROM hybridmodules WHERE bundle_name = ?",
                new String[]{"home"})) {
            // Fails if the row was removed and never written again.
            assertTrue(cursor.moveToFirst());
            assertEquals("2", cursor.getString(0));
            assertEquals("abc", cursor.getString(1));
            assertEquals(2, cursor.getInt(2));
        }
    }
}
