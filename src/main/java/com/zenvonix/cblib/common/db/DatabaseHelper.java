/*
 * Defines the local SQLite schema: onCreate builds seven tables, and onUpgrade adds
 * INotificationCenter to databases created before version 6. Android's SQLiteOpenHelper decides
 * which of the two runs, based on the version passed to the constructor.
 */
package com.zenvonix.cblib.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The version given here is compared with the one stored in the database file: a new file
     * triggers onCreate, and a lower stored version triggers onUpgrade.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets each statement run against a file that already holds the table
        // without raising an error.
        db.execSQL("CREATE TABLE IF NOT EXISTS T_TestData(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , " +
                "testPlace INTEGER, " +
                "testScore INTEGER ,"+
                "testCreator INTEGER)");

        // No REFERENCES clause is declared, so SQLite does not check that testId matches an id in
        // T_TestData.
        db.execSQL("CREATE TABLE IF NOT EXISTS T_Value(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , " +
                "testId INTEGER, " +
                "water INTEGER, " +
                "oil INTEGER, " +
                "skinColor INTEGER, " +
                "poreSize INTEGER, " +
                "poreBlock INTEGER," +
                "blackEye INTEGER, " +
                "smooth INTEGER,"+
                "acne INTEGER, "+
                "stain INTEGER, " +
                "testTime DATETIME)");

        db.execSQL("CREATE TABLE IF NOT EXISTS TUploadData(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , " +
                "clientId INTEGER, " +
                "data TEXT ,"+
                "enable INTEGER ,"+
                "type INTEGER)");
        // SQLite does not enforce VARCHAR lengths; these columns take TEXT affinity, so longer
        // strings are stored whole.
        db.execSQL("CREATE TABLE IF NOT EXISTS TUploadImageData(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , " +
                "clientId INTEGER, " +
                "serverId VARCHAR(20) ,"+
                "userId INTEGER ,"+
                "organ INTEGER ,"+
                "pictureType VARCHAR(10) ,"+
                "deviceVersion VARCHAR(10) ," +
                "takeTime VARCHAR(20),"+
                "uploadTime VARCHAR(20),"+
                "imagePath VARCHAR(200))");
        db.execSQL("CREATE TABLE IF NOT EXISTS TSkinPlan(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , " +
                "planId INTEGER," +
                "planType INTEGER, " +
                "planStatus INTEGER ,"+
                "begin VARCHAR(20) ,"+
                "end VARCHAR(20) ,"+
                "joinDate VARCHAR(20) ,"+
                "finishDate VARCHAR(20) ," +
                "checkRecord VARCHAR(500)," +
                "isOverTime INTEGER," +
                "reqStatus INTEGER," +
                "remark VARCHAR(20))");
        db.execSQL("CREATE TABLE IF NOT EXISTS TableUserCollected("+
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , "+
                "userId INTEGER , "+
                "type INTEGER , "+
                "postId INTEGER , "+
                "data TEXT, "+
                "flag INTEGER"+
                ");");
        // activityContent has no declared type, so SQLite gives it BLOB affinity and stores values
        // as supplied. The same definition is repeated in onUpgrade, and the two must stay
        // identical so that upgraded and freshly created databases match.
        db.execSQL("CREATE TABLE IF NOT EXISTS INotificationCenter("+
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,"+
                "productId INTEGER,"+
                "type INTEGER,"+
                "pushType INTEGER ,"+
                "title TEXT ,"+
                "activityTitle TEXT ,"+
                "activityContent ,"+
                "cover TEXT ,"+
                "remark TEXT ,"+
                "notificationTime DATE"+//消息的接收时间
                ")");
    }

    /**
     * Only the step to version 6 is handled: any upgrade from below 6 to 6 or later adds
     * INotificationCenter. Other pairs of versions leave the schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion>=6&&oldVersion<6) {
            // This is the same statement as in onCreate; IF NOT EXISTS keeps it harmless if the
            // table is already there.
            db.execSQL("CREATE TABLE IF NOT EXISTS INotificationCenter("+
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,"+
                    "productId INTEGER,"+
                    "type INTEGER,"+
                    "pushType INTEGER ,"+
                    "title TEXT ,"+
                    "activityTitle TEXT ,"+
                    "activityContent ,"+
                    "cover TEXT ,"+
                    "remark TEXT ,"+
                    "notificationTime DATE"+//消息的接收时间
                    ")");
        }
    }

}
