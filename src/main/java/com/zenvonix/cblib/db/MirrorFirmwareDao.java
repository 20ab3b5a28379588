/*
 * Maps MirrorFirmware objects to rows of the MIRROR_FIRMWARE table. Properties lists the twelve
 * columns by position, and createTable and dropTable manage the table. The two bindValues
 * overloads write an entity into a statement, while the readEntity pair and readKey turn a cursor
 * row back into an entity or its key. The property ordinal, the column's place in CREATE TABLE,
 * the bind index minus one and the cursor offset all refer to the same column, so they must change
 * together.
 */
package com.zenvonix.cblib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zenvonix.cblib.common.model.mirror.MirrorFirmware;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MirrorFirmwareDao extends AbstractDao<MirrorFirmware, Long> {
    public static final String TABLENAME = "MIRROR_FIRMWARE";

    public static class Properties {
        /**
         * _id is declared INTEGER PRIMARY KEY, which makes it the SQLite rowid; the true flag
         * marks it as the key property.
         */
        public final static Property id = new Property(0, long.class, "id", true, "_id");
        public final static Property version = new Property(1, String.class, "version", false, "VERSION");
        public final static Property childVersion = new Property(2, String.class, "childVersion", false, "CHILD_VERSION");
        public final static Property firmwareUrl = new Property(3, String.class, "firmwareUrl", false, "FIRMWARE_URL");
        public final static Property remark = new Property(4, String.class, "remark", false, "REMARK");
        public final static Property remind = new Property(5, String.class, "remind", false, "REMIND");
        /**
         * int and boolean properties map to NOT NULL INTEGER columns, while String properties map
         * to nullable TEXT columns.
         */
        public final static Property type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property parentId = new Property(7, int.class, "parentId", false, "PARENT_ID");
        public final static Property createOn = new Property(8, String.class, "createOn", false, "CREATE_ON");
        public final static Property updateOn = new Property(9, String.class, "updateOn", false, "UPDATE_ON");
        public final static Property upgradeFlag = new Property(10, boolean.class, "upgradeFlag", false, "UPGRADE_FLAG");
        public final static Property localFilePath = new Property(11, String.class, "localFilePath", false, "LOCAL_FILE_PATH");
    }


    public MirrorFirmwareDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Yields either "CREATE TABLE IF NOT EXISTS" or plain "CREATE TABLE" in front of the
        // quoted name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MIRROR_FIRMWARE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"VERSION\" TEXT," + // 1: version
                "\"CHILD_VERSION\" TEXT," + // 2: childVersion
                "\"FIRMWARE_URL\" TEXT," + // 3: firmwareUrl
                "\"REMARK\" TEXT," + // 4: remark
                "\"REMIND\" TEXT," + // 5: remind
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 7: parentId
                "\"CREATE_ON\" TEXT," + // 8: createOn
                "\"UPDATE_ON\" TEXT," + // 9: updateOn
                "\"UPGRADE_FLAG\" INTEGER NOT NULL ," + // 10: upgradeFlag
                "\"LOCAL_FILE_PATH\" TEXT);"); // 11: localFilePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MIRROR_FIRMWARE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MirrorFirmware entity) {
        // The statement is reused, and null strings are skipped below. Without this clearing, a
        // null remark would keep the remark bound for the previous entity.
        stmt.clearBindings();
        // Bind indexes are one-based, one above the ordinal: id (ordinal 0) goes to 1, remark (4)
        // goes to 5, and localFilePath (11) goes to 12.
        stmt.bindLong(1, entity.getId());
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(2, version);
        }
 
        String childVersion = entity.getChildVersion();
        if (childVersion != null) {
            stmt.bindString(3, childVersion);
        }
 
        String firmwareUrl = entity.getFirmwareUrl();
        if (firmwareUrl != null) {
            stmt.bindString(4, firmwareUrl);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }
 
        String remind = entity.getRemind();
        if (remind != null) {
            stmt.bindString(6, remind);
        }
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getParentId());
 
        String createOn = entity.getCreateOn();
        if (createOn != null) {
            stmt.bindString(9, createOn);
        }
 
        String updateOn = entity.getUpdateOn();
        if (updateOn != null) {
            stmt.bindString(10, updateOn);
        }
        // The boolean is written as 1 or 0, because the column is INTEGER.
        stmt.bindLong(11, entity.getUpgradeFlag() ? 1L: 0L);
 
        String localFilePath = entity.getLocalFilePath();
        if (localFilePath != null) {
            stmt.bindString(12, localFilePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MirrorFirmware entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(2, version);
        }
 
        String childVersion = entity.getChildVersion();
        if (childVersion != null) {
            stmt.bindString(3, childVersion);
        }
 
        String firmwareUrl = entity.getFirmwareUrl();
        if (firmwareUrl != null) {
            stmt.bindString(4, firmwareUrl);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }
 
        String remind = entity.getRemind();
        if (remind != null) {
            stmt.bindString(6, remind);
        }
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getParentId());
 
        String createOn = entity.getCreateOn();
        if (createOn != null) {
            stmt.bindString(9, createOn);
        }
 
        String updateOn = entity.getUpdateOn();
        if (updateOn != null) {
            stmt.bindString(10, updateOn);
        }
        stmt.bindLong(11, entity.getUpgradeFlag() ? 1L: 0L);
 
        String localFilePath = entity.getLocalFilePath();
        if (localFilePath != null) {
            stmt.bindString(12, localFilePath);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(MirrorFirmware entity, long rowId) {
        // Because _id aliases the rowid, the rowid returned by the insert is the stored id, so it
        // is copied back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MirrorFirmware entity) {
        // Returns null only for a null entity; hasKey depends on this result.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    @Override
    public MirrorFirmware readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so a row where other columns
        // come first can still be read. For example, with offset 3, version comes from column 4
        // and localFilePath from column 14.
        MirrorFirmware entity = new MirrorFirmware( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // version
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // childVersion
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firmwareUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // remark
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remind
            cursor.getInt(offset + 6), // type
            cursor.getInt(offset + 7), // parentId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // createOn
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // updateOn
            cursor.getShort(offset + 10) != 0, // upgradeFlag
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // localFilePath
        );
        return entity;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so a cached entity with this key can be found before the
        // whole row is read.
        return cursor.getLong(offset + 0);
    }    
    
    @Override
    public void readEntity(Cursor cursor, MirrorFirmware entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setVersion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChildVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirmwareUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemark(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemind(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setParentId(cursor.getInt(offset + 7));
        entity.setCreateOn(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUpdateOn(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpgradeFlag(cursor.getShort(offset + 10) != 0);
        entity.setLocalFilePath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    public boolean hasKey(MirrorFirmware entity) {
        return getKey(entity) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
