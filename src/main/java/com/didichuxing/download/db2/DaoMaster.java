/*
 * Sets up the greenDAO schema for the download-record database, which holds a single table owned
 * by DownloadDbInfoDao. A caller opens the database through UpgradeOpenHelper, wraps the writable
 * handle in a DaoMaster, and asks it for a DaoSession to reach the DAO. A new database gets the
 * table built. Moving from an older schema version drops the table and rebuilds it, so stored
 * download records do not survive a version change.
 */
package com.didichuxing.download.db2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.didichuxing.upgrade.util.Logger;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Passed to both the open helper and AbstractDaoMaster; raising it makes UpgradeOpenHelper
	 * wipe and recreate the table on the next open.
	 */
	public static final int SCHEMA_VERSION = 1;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(Database db, boolean ifNotExists) {
		DownloadDbInfoDao.createTable(db, ifNotExists);
	}
	
	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(Database db, boolean ifExists) {
		DownloadDbInfoDao.dropTable(db, ifExists);
	}
	
	public static abstract class BaseOpenHelper extends DatabaseOpenHelper {
		public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(Database db) {
            Logger.log("UpgradeSDK_Dao","Creating tables for schema version " + SCHEMA_VERSION);
			// false means a plain CREATE TABLE, which suffices because SQLiteOpenHelper calls
			// onCreate only for a database that has no schema yet.
			createAllTables(db, false);
		}
	}
	
	/** Drops all tables on upgrade. */
	public static class UpgradeOpenHelper extends BaseOpenHelper {
		public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}
		
		@Override
		public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Logger.log("UpgradeSDK_Dao","Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			dropAllTables(db, true);
			// Rebuilds right after the drop; the IF EXISTS form lets the drop succeed even on a
			// database where the table was never created.
			onCreate(db);
		}
	}

	public DaoMaster(Database db) {
		super(db, SCHEMA_VERSION);
		// Registration puts this table's config into daoConfigMap, which DaoSession later looks up
		// by class; without it a new session would find no config.
		registerDaoClass(DownloadDbInfoDao.class);
	}

	@Override
	public DaoSession newSession() {
		// Default sessions use a session-wide identity scope, so repeated loads of one key through
		// the same session can return the same cached entity instance.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}
	
}
