/*
 * Keeps one open helper for the app database file in a static field shared by all instances, and
 * hands subclasses readable or writable SQLite handles from it.
 */
package com.zenvonix.cblib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHolder {

    private Context context;
    /**
     * Static, so every new instance replaces the helper seen by all the others.
     */
    private static AppDbSchema.UpgradingOpenHelper openHelper;

    private DatabaseHolder() {
    }

    protected DatabaseHolder(Context context) {
        this.context = context;
        openHelper = new AppDbSchema.UpgradingOpenHelper(context, "acme_app_db", null);
    }

    protected SQLiteDatabase getReadableDatabase() {
        // Recreated lazily with this instance's context if the field is null.
        if (openHelper == null) {
            openHelper = new AppDbSchema.UpgradingOpenHelper(context, "acme_app_db", null);
        }
        return openHelper.getReadableDatabase();
    }

    protected SQLiteDatabase getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new AppDbSchema.UpgradingOpenHelper(context, "acme_app_db", null);
        }
        return openHelper.getWritableDatabase();
    }

}
