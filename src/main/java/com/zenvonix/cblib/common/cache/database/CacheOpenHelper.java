/*
 * Defines the per-user SQLite schema for the cache and brings older files up to version 8.
 * SQLiteOpenHelper calls onCreate on a new file and onUpgrade when the stored version is lower
 * than the one given to the constructor. Each table is created with IF NOT EXISTS, so onUpgrade
 * can end by running onCreate again to add any table an older file lacks. Tables that already
 * exist gain columns only through the ALTER statements in onUpgrade.
 */
package com.zenvonix.cblib.common.cache.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Each user gets a separate database file: userId 42 opens "ZenvoNixCache_42.db". Schema version
 * 8 is the target, and a higher number passed here triggers onUpgrade.
 */
public class CacheOpenHelper extends SQLiteOpenHelper {
    private static long defaultUserId = -1;
    public CacheOpenHelper(Context context, long userId) {
        // The application context keeps the helper from holding an Activity or other short-lived
        // context. Version 8 is fixed here, so onUpgrade always receives newVersion 8.
        super(context.getApplicationContext(), "ZenvoNixCache_" + userId + ".db", null, 8);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One builder is reused for every statement. setLength(0) before each table clears the old
        // text; without it the next CREATE would be appended to the last one and fail to parse.
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append("CREATE TABLE IF NOT EXISTS TestRecordDate (");
        // AUTOINCREMENT makes SQLite hand out ids that keep rising and are not reused after rows
        // are deleted.
        stringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,");
        stringBuilder.append("testGroupIds TEXT, ");
        stringBuilder.append("count INTEGER, " );
        stringBuilder.append("testDate DATE)");
        // SQLiteOpenHelper runs onCreate inside a transaction, so an exception from any statement
        // rolls back all tables and leaves the file without a version.
        db.execSQL(stringBuilder.toString());

        stringBuilder.setLength(0);
        // A new file gets mirrorType, checkType and dimensionArray here directly, so it needs none
        // of the ALTER statements in onUpgrade.
        stringBuilder.append("CREATE TABLE IF NOT EXISTS GroupDimension (");
        stringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,");
        stringBuilder.append("name TEXT, ");
        stringBuilder.append("testType INTEGER, ");
        stringBuilder.append("deviceType INTEGER,");
        stringBuilder.append("partType INTEGER, ");
        stringBuilder.append("score INTEGER, ");
        stringBuilder.append("createTime DATE, ");
        stringBuilder.append("testTime DATE ,");
        stringBuilder.append("serverId INTEGER ,");
        stringBuilder.append("status INTEGER ,");
        stringBuilder.append("mirrorType INTEGER ,");
        stringBuilder.append("checkType INTEGER ,");
        stringBuilder.append("dimensionArray TEXT)");
        db.execSQL(stringBuilder.toString());

        stringBuilder.setLength(0);
        stringBuilder.append("CREATE TABLE IF NOT EXISTS TestRecordImage(");
        // This id has no NOT NULL, but as an INTEGER PRIMARY KEY it is still given a row id when a
        // row is inserted without one.
        stringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT ,");
        stringBuilder.append("imageUrl TEXT, ");
        stringBuilder.append("imagePath TEXT, ");
        stringBuilder.append("imageName TEXT,");
        stringBuilder.append("imageType INTEGER, ");
        stringBuilder.append("takeTime DATE,");
        stringBuilder.append("smallImageUrl TEXT,");
        stringBuilder.append("smallImagePath TEXT, ");
        stringBuilder.append("uploadTime DATE ,");
        stringBuilder.append("groupId INTEGER,");
        stringBuilder.append("status INTEGER ,");
        stringBuilder.append("storeState INTEGER ,");
        stringBuilder.append("version TEXT ,");
        stringBuilder.append("fileDate TEXT,");
        stringBuilder.append("circleResult TEXT)");
        db.execSQL(stringBuilder.toString());

        stringBuilder.setLength(0);
        stringBuilder.append("CREATE TABLE IF NOT EXISTS ChildDimension(");
        stringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , ");
        stringBuilder.append("dimenType INTEGER, ");
        stringBuilder.append("value INTEGER, ");
        stringBuilder.append("score INTEGER, ");
        stringBuilder.append("algorithm TEXT, ");
        stringBuilder.append("imageId INTEGER,");
        stringBuilder.append("testType INTEGER, ");
        stringBuilder.append("groupId INTEGER)");
        db.execSQL(stringBuilder.toString());

        stringBuilder.setLength(0);
        // ProductCache reads and writes state, the four name columns, forSkin, effect, pictureUrl,
        // isFavourite, type and productId, and also reads cachePath and id; it does not touch the
        // other columns.
        stringBuilder.append("CREATE TABLE IF NOT EXISTS Product(");
        stringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
        stringBuilder.append("state TEXT ,");
        stringBuilder.append("brandEnglishName TEXT, ");
        stringBuilder.append("brandChineseName TEXT, ");
        stringBuilder.append("productChineseName TEXT,");
        stringBuilder.append("productEnglishName TEXT, ");
        stringBuilder.append("forSkin TEXT,");
        stringBuilder.append("forAge TEXT,");
        stringBuilder.append("sellPoint TEXT, ");
        stringBuilder.append("element TEXT ,");
        stringBuilder.append("effect TEXT,");
        stringBuilder.append("price TEXT ,");
        stringBuilder.append("picture INTEGER ,");
        stringBuilder.append("pictureUrl TEXT,");
        stringBuilder.append("postId INTEGER,");
        // postUrl has no declared type. SQLite accepts this and stores values in the column as
        // they are given.
        stringBuilder.append("postUrl ,");
        stringBuilder.append("lastUpdate DATE,");
        stringBuilder.append("productType INTEGER ,");
        stringBuilder.append("bannerFlag INTEGER ,");
        stringBuilder.append("bannerOrder INTEGER,");
        stringBuilder.append("cost INTEGER,");
        stringBuilder.append("currency TEXT,");
        stringBuilder.append("productTypeName TEXT, ");
        stringBuilder.append("minPrice INTEGER ,");
        stringBuilder.append("maxPrice INTEGER,");
        stringBuilder.append("isFavourite INTEGER,");
        stringBuilder.append("cachePath TEXT,");
        // type separates products from banners; ProductCache filters and deletes rows by this
        // column.
        stringBuilder.append("type INTEGER,");
        stringBuilder.append("productId INTEGER)");
        db.execSQL(stringBuilder.toString());
        //肌型肌况数据
        stringBuilder.setLength(0);
        // The same statement appears in onUpgrade. On an upgraded file that copy runs first and
        // decides the columns, so both copies must change together or upgraded and new files will
        // differ.
        stringBuilder.append("CREATE TABLE IF NOT EXISTS TrackRecordData (");
        stringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,");
        stringBuilder.append("name TEXT, ");
        stringBuilder.append("testType INTEGER, ");
        stringBuilder.append("deviceType INTEGER,");
        stringBuilder.append("partType INTEGER, ");
        stringBuilder.append("score INTEGER, ");
        stringBuilder.append("createTime DATE,");
        stringBuilder.append("serverId INTEGER ,");
        stringBuilder.append("status INTEGER ,");
        stringBuilder.append("mirrorType INTEGER ,");
        stringBuilder.append("checkType INTEGER ,");
        stringBuilder.append("dimensionArray TEXT,");
        stringBuilder.append("badLabelArray TEXT ,");
        stringBuilder.append("goodLabelArray TEXT ,");
        stringBuilder.append("mood TEXT)");
        db.execSQL(stringBuilder.toString());

        stringBuilder.setLength(0);
        stringBuilder.append("CREATE TABLE IF NOT EXISTS TrackDimenData (");
        stringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,");
        stringBuilder.append("testType INTEGER,");
        stringBuilder.append("partType INTEGER, ");
        stringBuilder.append("score INTEGER, ");
        stringBuilder.append("createTime DATE ,");
        stringBuilder.append("trackRecordId INTEGER)");
        db.execSQL(stringBuilder.toString());

        //肌友日记
        stringBuilder.setLength(0);
        stringBuilder.append("CREATE TABLE IF NOT EXISTS SkinJournal (");
        stringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,");
        stringBuilder.append("name TEXT, ");
        stringBuilder.append("journalId INTEGER, ");
        stringBuilder.append("journalType INTEGER)");
        db.execSQL(stringBuilder.toString());
        //自助体检题库
        stringBuilder.setLength(0);
        stringBuilder.append("CREATE TABLE IF NOT EXISTS SelfCheckQuestion (");
        // id here is a plain INTEGER with no primary key, so it gets no automatic value and rows
        // with the same id are not rejected.
        stringBuilder.append("id INTEGER  ,");
        stringBuilder.append("questions TEXT, ");
        stringBuilder.append("cover TEXT, ");
        stringBuilder.append("content TEXT,");
        stringBuilder.append("result TEXT,");
        stringBuilder.append("remark TEXT)");
        db.execSQL(stringBuilder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Work is done only when the target version is 8. From version 5, mirrorType is added
        // first. From 5, 6 or 7, checkType, dimensionArray and the three tracking and journal
        // tables are added, and any other missing table is created. Versions below 5 get no changes.
        if (newVersion==8){
            // mirrorType is added only when upgrading from exactly 5; files at 6 or 7 skip this
            // ALTER.
            if(oldVersion==5){
                try{
                    // If the column already exists, SQLite throws a duplicate-column error; it is
                    // caught so the steps below still run.
                    db.execSQL("alter table GroupDimension add COLUMN mirrorType INTEGER DEFAULT 0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every failure below is caught and only printed, so the upgrade transaction still
            // commits and the file is marked version 8 even if a statement failed.
            if(oldVersion>=5){
                // Each column is added in its own try, so an existing column does not skip the
                // statements after it.
                try{
                    db.execSQL("ALTER TABLE GroupDimension ADD COLUMN checkType INTEGER DEFAULT 0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                    // dimensionArray is added here with no type, while onCreate declares it TEXT.
                    db.execSQL("ALTER TABLE GroupDimension ADD COLUMN dimensionArray");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The three CREATE statements share one try, so a failure in one skips the rest;
                // the onCreate call below then creates whatever is still missing.
                try{
                    StringBuilder stringBuilder = new StringBuilder();


                    stringBuilder.setLength(0);
                    stringBuilder.append("CREATE TABLE IF NOT EXISTS TrackRecordData (");
                    stringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,");
                    stringBuilder.append("name TEXT, ");
                    stringBuilder.append("testType INTEGER, ");
                    stringBuilder.append("deviceType INTEGER,");
                    stringBuilder.append("partType INTEGER, ");
                    stringBuilder.append("score INTEGER, ");
                    stringBuilder.append("createTime DATE,");
                    stringBuilder.append("serverId INTEGER ,");
                    stringBuilder.append("status INTEGER ,");
                    stringBuilder.append("mirrorType INTEGER ,");
                    stringBuilder.append("checkType INTEGER ,");
                    stringBuilder.append("dimensionArray TEXT,");
                    stringBuilder.append("badLabelArray TEXT ,");
                    stringBuilder.append("goodLabelArray TEXT ,");
                    stringBuilder.append("mood TEXT)");
                    db.execSQL(stringBuilder.toString());

                    stringBuilder.setLength(0);
                    stringBuilder.append("CREATE TABLE IF NOT EXISTS TrackDimenData (");
                    stringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,");
                    stringBuilder.append("testType INTEGER,");
                    stringBuilder.append("partType INTEGER, ");
                    stringBuilder.append("score INTEGER, ");
                    stringBuilder.append("createTime DATE ,");
                    stringBuilder.append("trackRecordId INTEGER)");
                    db.execSQL(stringBuilder.toString());

                    stringBuilder.setLength(0);
                    stringBuilder.append("CREATE TABLE IF NOT EXISTS SkinJournal (");
                    stringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,");
                    stringBuilder.append("name TEXT, ");
                    stringBuilder.append("journalId INTEGER, ");
                    stringBuilder.append("journalType INTEGER)");
                    db.execSQL(stringBuilder.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // IF NOT EXISTS keeps existing tables and their rows as they are, and this call
                // adds no columns to them. It is the only step here that creates SelfCheckQuestion
                // on an upgraded file.
                onCreate(db);
            }
        }
    }
}
