/*
 * Maps SingleCityData to the SINGLE_CITY_DATA table for greenDAO and attaches each entity it
 * handles to the session so the entity can delete itself. Unlike the POI table, the key here is
 * supplied by the caller and always bound, so every stored entity needs a non-null id. The generic
 * callbacks cast to SingleCityData and delegate to typed helpers whose bind positions and cursor
 * offsets follow the Properties ordinals.
 */
package com.sdk.address.address.selector.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sdk.address.address.selector.SingleCityData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * SingleCityData的dao
 */

public class SingleCityDataDao extends AbstractDao {

    public static final String TABLENAME = "SINGLE_CITY_DATA";

    /**
     * SingleCityData表字段
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property saveStartTime = new Property(1, long.class, "save_start_time", false, "save_start_time");
        public final static Property saveEndTime = new Property(2, long.class, "save_end_time", false, "save_end_time");
        public final static Property searchId = new Property(3, String.class, "search_id", false, "search_id");

    }

    /**
     * Kept so attachSingleCityData can hand the session to each entity.
     */
    private DaoSession daoSession;

    public SingleCityDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db) {
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the row id and takes the
        // bound city id; the two times are NOT NULL, matching their primitive long fields.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"SINGLE_CITY_DATA\" (\"_id\" INTEGER PRIMARY KEY,"
                + "\"save_start_time\" INTEGER NOT NULL,\"save_end_time\" INTEGER NOT NULL,\"search_id\" TEXT);");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindSingleCityData(stmt, (SingleCityData) entity);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        bindSingleCityData(stmt, (SingleCityData) entity);
    }

    /**
     * id为主键
     */
    @Override
    public Object getKey(Object entity) {
        return getId((SingleCityData) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasId((SingleCityData) entity);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readId(cursor, offset);
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return readSingleCityData(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readSingleCityDataFields(cursor, (SingleCityData) entity, offset);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return setIdAfterInsert((SingleCityData) entity, rowId);
    }

    protected final void bindSingleCityData(SQLiteStatement stmt, SingleCityData entity) {
        stmt.clearBindings();
        // entity.id is a Long unboxed here, so a null id throws NullPointerException before any
        // SQL runs; for example insertOrReplace on a fresh new SingleCityData() fails at this
        // line.
        stmt.bindLong(1, entity.id);//注意有顺序，1是id，不能搞错
        stmt.bindLong(2, entity.saveStartTime);
        stmt.bindLong(3, entity.saveEndTime);
        String searchId = entity.searchId;
        if (searchId != null) {
            // searchId is the only nullable column; the clearBindings call above makes a null here
            // store NULL rather than the previous entity's value.
            stmt.bindString(4, searchId);
        }
    }

    protected final void bindSingleCityData(DatabaseStatement stmt, SingleCityData entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);//注意有顺序，1是id，不能搞错
        stmt.bindLong(2, entity.saveStartTime);
        stmt.bindLong(3, entity.saveEndTime);
        String searchId = entity.searchId;
        if (searchId != null) {
            stmt.bindString(4, searchId);
        }
    }

    @Override
    protected void attachEntity(Object entity) {
        // greenDAO calls this when it attaches an entity; besides the identity-scope handling in
        // super, it gives the entity its session so delete() works.
        attachSingleCityData((SingleCityData) entity);
    }

    protected final void attachSingleCityData(SingleCityData entity) {
        super.attachEntity(entity);
        entity.attachDaoSession(daoSession);
    }

    /**
     * @return 主键id的值
     */
    public Long readId(Cursor cursor, int offset) {
        // The key column is the row id and is never NULL in a stored row, so no null check is
        // made.
        return cursor.getLong(offset + 0); //注意有顺序，offset + 0是id
    }

    public SingleCityData readSingleCityData(Cursor cursor, int offset) {
        SingleCityData entity = new SingleCityData(
                cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // saveStartTime
                cursor.getLong(offset + 2), // saveEndTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // searchId
        );
        return entity;
    }

    public void readSingleCityDataFields(Cursor cursor, SingleCityData entity, int offset) {
        // Refreshes every field of an existing entity in place from the row.
        entity.id = cursor.getLong(offset + 0);
        entity.saveStartTime = cursor.getLong(offset + 1);
        entity.saveEndTime = cursor.getLong(offset + 2);
        entity.searchId = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    protected final Long setIdAfterInsert(SingleCityData entity, long rowId) {
        // Stores the SQLite row id back into the entity; with _id as INTEGER PRIMARY KEY this
        // equals the city id that was bound.
        entity.id = rowId;
        return rowId;
    }

    public Long getId(SingleCityData entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    public boolean hasId(SingleCityData entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
}
