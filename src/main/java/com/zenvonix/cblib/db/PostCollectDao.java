/*
 * Maps PostCollect objects to the two-column POST_COLLECT table, where the post id is the primary
 * key and the user id is a plain column. bindValues writes both values, readEntity and readKey
 * read them back from a given cursor offset, and updateKeyAfterInsert copies the insert rowid into
 * the post id.
 */
package com.zenvonix.cblib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvonix.cblib.common.model.dsc.PostCollect;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PostCollectDao extends AbstractDao<PostCollect, Long> {
    public static final String TABLENAME = "POST_COLLECT";

    public static class Properties {
        /**
         * postId is stored in _id as INTEGER PRIMARY KEY, so each post id can appear in at most
         * one row, whichever user it carries.
         */
        public final static Property postId = new Property(0, long.class, "postId", true, "_id");
        public final static Property userId = new Property(1, long.class, "userId", false, "USER_ID");
    }


    public PostCollectDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"POST_COLLECT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: postId
                "\"USER_ID\" INTEGER NOT NULL );"); // 1: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POST_COLLECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PostCollect entity) {
        // Both columns are NOT NULL longs, so both are bound on every call and no null check is
        // needed.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPostId());
        stmt.bindLong(2, entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PostCollect entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPostId());
        stmt.bindLong(2, entity.getUserId());
    }

    @Override
    protected final Long updateKeyAfterInsert(PostCollect entity, long rowId) {
        // _id aliases the SQLite rowid, so the rowid from the insert equals the stored post id.
        entity.setPostId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PostCollect entity) {
        if(entity != null) {
            return entity.getPostId();
        } else {
            return null;
        }
    }
    
    @Override
    public PostCollect readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin; with offset 2, postId comes from column 2
        // and userId from column 3.
        PostCollect entity = new PostCollect( //
            cursor.getLong(offset + 0), // postId
            cursor.getLong(offset + 1) // userId
        );
        return entity;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so a cached entity can be matched before the full row is
        // read.
        return cursor.getLong(offset + 0);
    }    
    
    @Override
    public void readEntity(Cursor cursor, PostCollect entity, int offset) {
        entity.setPostId(cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
    }

    @Override
    public boolean hasKey(PostCollect entity) {
        return getKey(entity) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
