/*
 * Maps DownloadDbInfo to the DOWNLOAD_DB_INFO table for greenDAO. DaoMaster's open helper drives
 * the static createTable and dropTable. AbstractDao calls the instance methods to bind an entity
 * into insert or update statements and to rebuild entities from cursor rows. Column order ties
 * these together: the Properties ordinals, the CREATE TABLE column list, the bind indexes (ordinal
 * plus one) and the cursor offsets must all agree.
 */
package com.didichuxing.download.db2;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DownloadDbInfoDao extends AbstractDao<DownloadDbInfo, Long> {

    public static final String TABLENAME = "DOWNLOAD_DB_INFO";

    /**
     * Properties of entity DownloadDbInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; the column is named _id, the usual Android
         * cursor key, not ID.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property threadId = new Property(1, int.class, "threadId", false, "THREAD_ID");
        public final static Property url = new Property(2, String.class, "url", false, "URL");
        public final static Property start = new Property(3, long.class, "start", false, "START");
        public final static Property end = new Property(4, long.class, "end", false, "END");
        public final static Property progress = new Property(5, long.class, "progress", false, "PROGRESS");
        public final static Property fileSize = new Property(6, long.class, "fileSize", false, "FILE_SIZE");
        /**
         * Adding a column means extending this list, createTable, both bindValues methods and both
         * readEntity methods, all in the same order.
         */
        public final static Property size = new Property(7, long.class, "size", false, "SIZE");
    }


    public DownloadDbInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is AUTOINCREMENT, so SQLite does not reuse the id of a deleted row; URL is the only
        // nullable non-key column, which is why only id and url get null checks in the bind and
        // read methods.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_DB_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"THREAD_ID\" INTEGER NOT NULL ," + // 1: threadId
                "\"URL\" TEXT," + // 2: url
                "\"START\" INTEGER NOT NULL ," + // 3: start
                "\"END\" INTEGER NOT NULL ," + // 4: end
                "\"PROGRESS\" INTEGER NOT NULL ," + // 5: progress
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 6: fileSize
                "\"SIZE\" INTEGER NOT NULL );"); // 7: size
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_DB_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadDbInfo entity) {
        // Statements are cached and reused, so bindings from the previous entity must be cleared;
        // otherwise a null id or url would keep the last entity's value instead of binding NULL.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            // Bind index 1 is the _id slot; it stays NULL when id is null so SQLite assigns the
            // next row id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.threadId);

        String url = entity.url;
        if (url != null) {
            stmt.bindString(3, url);
        }
        stmt.bindLong(4, entity.start);
        stmt.bindLong(5, entity.end);
        stmt.bindLong(6, entity.progress);
        stmt.bindLong(7, entity.fileSize);
        stmt.bindLong(8, entity.size);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadDbInfo entity) {
        // Same binding as the DatabaseStatement variant above, for paths that pass a raw
        // SQLiteStatement; the two must stay identical.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.threadId);

        String url = entity.url;
        if (url != null) {
            stmt.bindString(3, url);
        }
        stmt.bindLong(4, entity.start);
        stmt.bindLong(5, entity.end);
        stmt.bindLong(6, entity.progress);
        stmt.bindLong(7, entity.fileSize);
        stmt.bindLong(8, entity.size);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; it is nonzero when the
        // row also holds other columns, e.g. offset 3 reads the key from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadDbInfo readEntity(Cursor cursor, int offset) {
        // Each value is read by position, offset plus the property ordinal, so the selected column
        // order must match Properties.
        DownloadDbInfo entity = new DownloadDbInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // threadId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
                cursor.getLong(offset + 3), // start
                cursor.getLong(offset + 4), // end
                cursor.getLong(offset + 5), // progress
                cursor.getLong(offset + 6), // fileSize
                cursor.getLong(offset + 7) // size
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadDbInfo entity, int offset) {
        // Refills an existing instance in place instead of allocating a new one, with the same
        // offsets and null handling as the method above.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.threadId = cursor.getInt(offset + 1);
        entity.url = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.start = cursor.getLong(offset + 3);
        entity.end = cursor.getLong(offset + 4);
        entity.progress = cursor.getLong(offset + 5);
        entity.fileSize = cursor.getLong(offset + 6);
        entity.size = cursor.getLong(offset + 7);
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadDbInfo entity, long rowId) {
        // Copies the row id SQLite returned back onto the entity so later updates and deletes can
        // find the row; e.g. the first insert into an empty table sets id to 1.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(DownloadDbInfo entity) {
        // A null entity yields a null key here, whereas hasKey below dereferences entity and so
        // needs a non-null argument.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadDbInfo entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets AbstractDao issue UPDATE statements for this entity, which
        // DownloadDbManager.insert uses when an id is already set.
        return true;
    }

}
