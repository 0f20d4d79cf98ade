/*
 * Opens the SQLite database of offline module records at version 1 and creates its single table
 * the first time the database is opened.
 */
package com.didi.dimina.webview.resource.offline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of offline web modules: one row per bundle in table hybridmodules.
 */
public class ModuleDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "dimina_offline_modules.db";
    private static final int DB_VERSION = 1;

    public ModuleDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // bundle_name is the primary key, so the table holds at most one row per bundle. state and
        // download_mode are stored as integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS hybridmodules ("
                + "bundle_name TEXT PRIMARY KEY, origin_url TEXT, download_url TEXT, version TEXT, "
                + "md5 TEXT, state INTEGER, download_mode INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
