/*
 * Writes ModuleInfo fields into the "hybridmodules" table through ModuleDbHelper, keyed by bundle
 * name.
 */
package com.didi.dimina.webview.resource.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ModuleStore {
    private ModuleDbHelper dbHelper;

    public ModuleStore(Context context) {
        dbHelper = new ModuleDbHelper(context);
    }

    /**
     * Changes only an existing row whose bundle_name matches; with no match nothing is written and
     * no row is inserted, and the changed-row count from db.update is dropped. The bundle name
     * itself is never rewritten.
     */
    public void update(ModuleInfo moduleInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String table = "hybridmodules";
        String whereClause = "bundle_name= ?";
        String[] whereArgs = {moduleInfo.bundleName};
        ContentValues values = new ContentValues();
        values.put("origin_url", moduleInfo.originUrl);
        values.put("download_url", moduleInfo.downloadUrl);
        values.put("version", moduleInfo.version);
        values.put("md5", moduleInfo.md5);
        values.put("state", moduleInfo.state);
        values.put("download_mode", moduleInfo.downloadMode);
        db.update(table, values, whereClause, whereArgs);
    }

    public void close() {
        dbHelper.close();
    }
}
