/*
 * Maps TestDbBean objects to the TEST_DB_BEAN table, which has an int key in a column named ID and
 * two nullable text columns, name and age. Unlike the other DAOs here, its key type is Integer and
 * its key column is not _id, and updateKeyAfterInsert returns the entity's own id.
 */
package com.zenvonix.cblib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvonix.cblib.common.model.user.TestDbBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TestDbBeanDao extends AbstractDao<TestDbBean, Integer> {
    public static final String TABLENAME = "TEST_DB_BEAN";

    public static class Properties {
        /**
         * ID is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and each value may appear only
         * once.
         */
        public final static Property id = new Property(0, int.class, "id", true, "ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property age = new Property(2, String.class, "age", false, "AGE");
    }


    public TestDbBeanDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEST_DB_BEAN\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"AGE\" TEXT);"); // 2: age
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEST_DB_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TestDbBean entity) {
        // Reset before binding, because a null name or age is left unbound and would otherwise
        // keep the previous entity's value.
        stmt.clearBindings();
        // The id is always bound, so the inserted row takes the entity's own id rather than one
        // chosen by SQLite.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String age = entity.getAge();
        if (age != null) {
            // age is kept as text, matching its TEXT column, so it is bound as a string.
            stmt.bindString(3, age);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TestDbBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(3, age);
        }
    }

    @Override
    protected final Integer updateKeyAfterInsert(TestDbBean entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public Integer getKey(TestDbBean entity) {
        if(entity != null) {
            // Returns null only for a null entity; hasKey checks exactly this result.
            return entity.getId();
        } else {
            return null;
        }
    }
    
    @Override
    public TestDbBean readEntity(Cursor cursor, int offset) {
        // The key is read with getInt to match the Integer key type; with offset 0, id is column
        // 0, name is column 1 and age is column 2.
        TestDbBean entity = new TestDbBean( //
            cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // age
        );
        return entity;
    }
    
    @Override
    public Integer readKey(Cursor cursor, int offset) {
        // Reads just the ID column so the identity scope can be checked before the rest of the
        // row.
        return cursor.getInt(offset + 0);
    }    
    
    @Override
    public void readEntity(Cursor cursor, TestDbBean entity, int offset) {
        // Refreshes all three fields of an existing instance in place, keeping SQL NULL as Java
        // null for the text fields.
        entity.setId(cursor.getInt(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAge(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public boolean hasKey(TestDbBean entity) {
        return getKey(entity) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
