/*
 * Defines the version 7 schema. Static helpers create or drop all five entity tables. The open
 * helper builds the tables on a fresh file, and its upgrading subclass rebuilds them when the
 * version changes. The schema object registers every DAO class, so newSession can give each
 * session the resulting configuration map.
 */
package com.zenvonix.cblib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * App db 数据库管理。
 */
public class AppDbSchema extends AbstractDaoMaster {

    /**
     * Creates all tables in the database
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, CREATE fails for any table that already exists, so callers
        // working on an existing file must pass true.
        PostCollectDao.createTable(db, ifNotExists);
        PostLikeDao.createTable(db, ifNotExists);
        MirrorFirmwareDao.createTable(db, ifNotExists);
        LoginUserDao.createTable(db, ifNotExists);
        TestDbBeanDao.createTable(db, ifNotExists);
    }

    /**
     * Drops all tables in the database
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        // ifExists true lets this run on a file where some tables are missing.
        PostCollectDao.dropTable(db, ifExists);
        PostLikeDao.dropTable(db, ifExists);
        MirrorFirmwareDao.dropTable(db, ifExists);
        LoginUserDao.dropTable(db, ifExists);
        TestDbBeanDao.dropTable(db, ifExists);
    }

    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // This 7 must match the version in the AbstractDaoMaster constructor; Android compares
            // it with the stored version to choose between onCreate and onUpgrade.
            super(context, name, factory, 7);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 7");
            // onCreate only runs on a new database file, where no table exists yet, so the plain
            // CREATE form is safe.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade and creates them again. */
    public static class UpgradingOpenHelper extends SchemaOpenHelper {
        public UpgradingOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every stored row is lost, since the tables are dropped and recreated empty whatever
            // the two versions are.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public AppDbSchema(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public AppDbSchema(Database db) {
        super(db, 7);
        // Each call adds that class's DaoConfig to daoConfigMap. AppDaoSession reads the map by
        // DAO class, so a class left out here gives it a null entry.
        registerDaoClass(PostCollectDao.class);
        registerDaoClass(PostLikeDao.class);
        registerDaoClass(MirrorFirmwareDao.class);
        registerDaoClass(LoginUserDao.class);
        registerDaoClass(TestDbBeanDao.class);
    }

    public AppDaoSession newSession() {
        return new AppDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public AppDaoSession newSession(IdentityScopeType type) {
        return new AppDaoSession(db, type, daoConfigMap);
    }

}
