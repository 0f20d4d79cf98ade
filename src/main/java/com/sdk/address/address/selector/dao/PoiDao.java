/*
 * Maps Poi objects to rows of the POI table and back for greenDAO. Column order is fixed in three
 * places that must agree: the ordinals in Properties, the positions bound in bindPoi (ordinal plus
 * one) and the cursor offsets read in readPoi and readPoiFields (offset plus ordinal). The generic
 * AbstractDao callbacks cast their Object argument to Poi and delegate to the typed helpers below.
 * Keys are chosen by SQLite on insert and written back into the entity through setIdAfterInsert.
 */
package com.sdk.address.address.selector.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sdk.address.address.selector.Poi;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Poi的dao
 *
 */
public class PoiDao extends AbstractDao {

    /**
     * Table name used by createTable and by greenDAO when it builds its SQL for this DAO.
     */
    public static final String TABLENAME = "POI";

    /**
     * Poi表字段
     */
    public static class Properties {

        /**
         * Each Property holds ordinal, Java type, property name, primary-key flag and column name;
         * the last argument must match the column in createTable, and it differs from the property
         * name for id, addressType and searchId.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property lat = new Property(1, Double.class, "lat", false, "lat");
        public final static Property lng = new Property(2, Double.class, "lng", false, "lng");

        public final static Property coordinateType = new Property(3, String.class, "coordinate_type", false, "coordinate_type");
        public final static Property poiId = new Property(4, String.class, "poi_id", false, "poi_id");
        public final static Property displayName = new Property(5, String.class, "displayname", false, "displayname");
        public final static Property fullName = new Property(6, String.class, "fullname", false, "fullname");
        public final static Property address = new Property(7, String.class, "address", false, "address");
        public final static Property addressAll = new Property(8, String.class, "addressAll", false, "addressAll");
        /**
         * cityId and addressType are primitive and their columns are NOT NULL, so they are always
         * bound and read without a null check; every other column may be null.
         */
        public final static Property cityId = new Property(9, int.class, "city_id", false, "city_id");
        public final static Property phoneNum = new Property(10, String.class, "phone_num", false, "phone_num");
        public final static Property requestCityId = new Property(11, Long.class, "request_city_id", false, "request_city_id");
        public final static Property addressType = new Property(12, int.class, "addressType", false, "address_type");
        public final static Property cityName = new Property(13, String.class, "city_name", false, "city_name");
        public final static Property searchId = new Property(14, String.class, "searchId", false, "search_id");
    }

    public PoiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db) {
        // _id is AUTOINCREMENT, so SQLite picks a new key whenever a Poi is inserted with a null
        // id and never reuses a deleted key; IF NOT EXISTS lets this run on an existing file
        // without error.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"POI\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,\"lat\" REAL,"
                + "\"lng\" REAL,\"coordinate_type\" TEXT,\"poi_id\" TEXT,\"displayname\" TEXT,\"fullname\" TEXT,"
                + "\"address\" TEXT,\"addressAll\" TEXT,\"city_id\" INTEGER NOT NULL,\"phone_num\" TEXT,"
                + "\"request_city_id\" INTEGER,\"address_type\" INTEGER NOT NULL,\"city_name\" TEXT,\"search_id\" TEXT);");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO run UPDATE statements for Poi rows.
        return true;
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        // Two overloads exist because greenDAO binds through either its own DatabaseStatement
        // wrapper or a raw Android SQLiteStatement; both produce the same column layout.
        bindPoi(stmt, (Poi) entity);
    }


    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindPoi(stmt, (Poi) entity);
    }

    @Override
    public Object getKey(Object entity) {
        // Key greenDAO uses for updates, deletes and its identity scope; null for a Poi not yet
        // inserted.
        return getId((Poi) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        // True once the Poi has an id, whether set by the caller or written back after insert.
        return hasId((Poi) entity);
    }


    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readId(cursor, offset);
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Builds a new Poi from the cursor row; the three-argument form below fills an existing
        // one instead.
        return readPoi(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readPoiFields(cursor, (Poi) entity, offset);
    }


    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        // Called after an insert with the row id SQLite chose, so the in-memory Poi carries the
        // same key as its row.
        return setIdAfterInsert((Poi) entity, rowId);
    }

    protected final void bindPoi(SQLiteStatement stmt, Poi entity) {
        // Clearing first matters because greenDAO reuses its statements: a null field skips its
        // bind, and without the clear the value from the previous entity would be written in its
        // place.
        stmt.clearBindings();

        Long id = entity.id;
        // A null id leaves position 1 as NULL, which makes SQLite assign the next AUTOINCREMENT
        // key; a set id inserts with exactly that key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Double lat = entity.lat;
        if (lat != null) {
            stmt.bindDouble(2, lat);
        }

        Double lng = entity.lng;
        if (lng != null) {
            stmt.bindDouble(3, lng);
        }

        String coordinate_type = entity.coordinateType;
        if (coordinate_type != null) {
            stmt.bindString(4, coordinate_type);
        }

        String poi_id = entity.poiId;
        if (poi_id != null) {
            stmt.bindString(5, poi_id);
        }

        String displayname = entity.displayName;
        if (displayname != null) {
            stmt.bindString(6, displayname);
        }

        String fullname = entity.fullName;
        if (fullname != null) {
            stmt.bindString(7, fullname);
        }

        String address = entity.address;
        if (address != null) {
            stmt.bindString(8, address);
        }

        String addressAll = entity.addressAll;
        if (addressAll != null) {
            stmt.bindString(9, addressAll);
        }

        // Position 10 is ordinal 9 plus one; primitives are bound unconditionally, so an unset
        // cityId is stored as 0.
        int cityId = entity.cityId;
        stmt.bindLong(10, cityId);

        String phoneNum = entity.phoneNum;
        if (phoneNum != null) {
            stmt.bindString(11, phoneNum);
        }

        Long requestCityId = entity.requestCityId;
        if (requestCityId != null) {
            stmt.bindLong(12, requestCityId);
        }

        int addressType = entity.addressType;
        stmt.bindLong(13, addressType);

        String cityName = entity.cityName;
        if (cityName != null) {
            stmt.bindString(14, cityName);
        }

        String searchId = entity.searchId;
        if (searchId != null) {
            stmt.bindString(15, searchId);
        }

    }

    protected final void bindPoi(DatabaseStatement stmt, Poi entity) {
        // Same bindings as the SQLiteStatement overload above, position for position; a change to
        // one must be made in the other.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Double lat = entity.lat;
        if (lat != null) {
            stmt.bindDouble(2, lat);
        }

        Double lng = entity.lng;
        if (lng != null) {
            stmt.bindDouble(3, lng);
        }

        String coordinate_type = entity.coordinateType;
        if (coordinate_type != null) {
            stmt.bindString(4, coordinate_type);
        }

        String poi_id = entity.poiId;
        if (poi_id != null) {
            stmt.bindString(5, poi_id);
        }

        String displayname = entity.displayName;
        if (displayname != null) {
            stmt.bindString(6, displayname);
        }

        String fullname = entity.fullName;
        if (fullname != null) {
            stmt.bindString(7, fullname);
        }

        String address = entity.address;
        if (address != null) {
            stmt.bindString(8, address);
        }

        String addressAll = entity.addressAll;
        if (addressAll != null) {
            stmt.bindString(9, addressAll);
        }

        int cityId = entity.cityId;
        stmt.bindLong(10, cityId);

        String phoneNum = entity.phoneNum;
        if (phoneNum != null) {
            stmt.bindString(11, phoneNum);
        }

        Long requestCityId = entity.requestCityId;
        if (requestCityId != null) {
            stmt.bindLong(12, requestCityId);
        }

        int addressType = entity.addressType;
        stmt.bindLong(13, addressType);

        String cityName = entity.cityName;
        if (cityName != null) {
            stmt.bindString(14, cityName);
        }

        String searchId = entity.searchId;
        if (searchId != null) {
            stmt.bindString(15, searchId);
        }
    }

    /**
     * 获取唯一id
     */
    public Long readId(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, 0 for a plain query and
        // further right when other columns precede them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * 读取Poi表
     */
    public Poi readPoi(Cursor cursor, int offset) {
        // Arguments follow the Poi constructor order, which is the column order; the two int
        // columns are read directly since the schema forbids NULL there.
        Poi entity = new Poi(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // lat
                cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // lng
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // coordinate_type
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // poi_id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // displayname
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fullname
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // address
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // addressAll
                cursor.getInt(offset + 9), // cityId
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // phoneNum
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // requestCityId
                cursor.getInt(offset + 12), // addressType
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // cityName
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // searchId
        );


        return entity;
    }

    /**
     * 读取Poi表字段
     */
    public void readPoiFields(Cursor cursor, com.sdk.address.address.selector.Poi entity, int offset) {
        // Overwrites every field of an existing Poi, so columns read as NULL become null rather
        // than keeping their old values.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0); // id
        entity.lat = cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1); // lat
        entity.lng = cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2); // lng
        entity.coordinateType = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3); // coordinate_type
        entity.poiId = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4); // poi_id
        entity.displayName = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5); // displayname
        entity.fullName = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6); // fullname
        entity.address = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7); // address
        entity.addressAll = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8); // addressAll
        entity.cityId = cursor.getInt(offset + 9); // cityId
        entity.phoneNum = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10); // phoneNum
        entity.requestCityId = cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11); // requestCityId
        entity.addressType = cursor.getInt(offset + 12); // addressType
        entity.cityName = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13); // cityName
        entity.searchId = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14); // searchId

    }

    protected final Long setIdAfterInsert(com.sdk.address.address.selector.Poi entity, long rowId) {
        // rowId is the SQLite row id, which for a table with an INTEGER PRIMARY KEY is the _id
        // value itself.
        entity.id = rowId;
        return rowId;
    }

    public Long getId(com.sdk.address.address.selector.Poi entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    public boolean hasId(com.sdk.address.address.selector.Poi entity) {
        return entity.id != null;
    }
}
