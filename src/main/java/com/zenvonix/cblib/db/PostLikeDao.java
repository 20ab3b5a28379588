/*
 * Stores PostLike objects in POST_LIKE, a table keyed by post id with one user id per row. The DAO
 * converts between entities and rows in both directions, through statement bindings on the way in
 * and cursor reads at a column offset on the way out.
 */
package com.zenvonix.cblib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvonix.cblib.common.model.dsc.PostLike;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PostLikeDao extends AbstractDao<PostLike, Long> {
    public static final String TABLENAME = "POST_LIKE";

    public static class Properties {
        /**
         * Being the primary key in _id, a post id occupies one row at most; a second row with the
         * same post id breaks the key constraint.
         */
        public final static Property postId = new Property(0, long.class, "postId", true, "_id");
        public final static Property userId = new Property(1, long.class, "userId", false, "USER_ID");
    }


    public PostLikeDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"POST_LIKE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: postId
                "\"USER_ID\" INTEGER NOT NULL );"); // 1: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POST_LIKE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PostLike entity) {
        // Cleared first so no value from an earlier entity stays bound on the reused statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPostId());
        stmt.bindLong(2, entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PostLike entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getPostId());
        stmt.bindLong(2, entity.getUserId());
    }

    @Override
    protected final Long updateKeyAfterInsert(PostLike entity, long rowId) {
        // The rowid returned by the insert is the _id value, since _id is the rowid alias, so it
        // is written back as the post id.
        entity.setPostId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PostLike entity) {
        if(entity != null) {
            return entity.getPostId();
        } else {
            return null;
        }
    }
    
    @Override
    public PostLike readEntity(Cursor cursor, int offset) {
        // Column offset + 0 holds postId and offset + 1 holds userId; with offset 0, these are
        // columns 0 and 1.
        PostLike entity = new PostLike( //
            cursor.getLong(offset + 0), // postId
            cursor.getLong(offset + 1) // userId
        );
        return entity;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    
    
    @Override
    public void readEntity(Cursor cursor, PostLike entity, int offset) {
        entity.setPostId(cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
    }

    @Override
    public boolean hasKey(PostLike entity) {
        return getKey(entity) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
