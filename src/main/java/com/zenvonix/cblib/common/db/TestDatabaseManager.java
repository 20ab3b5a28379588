/*
 * Lazily builds one UserDatabaseHelper for the file test.db at schema version 2 and keeps it in a
 * static field; unlike the per-user DAO, it is never rebuilt.
 */
package com.zenvonix.cblib.common.db;

import android.content.Context;

import com.zenvonix.cblib.common.utils.AppUtils2;

/**
 * 用户数据库管理类
 */
public class TestDatabaseManager {
    private String tag = TestDatabaseManager.class.getSimpleName();
    private static TestDatabaseManager instance;
    private UserDatabaseHelper helper;

    public static TestDatabaseManager getInstance() {
        if (instance == null) {
            instance = new TestDatabaseManager(AppUtils2.getContext());
        }
        return instance;
    }

    private TestDatabaseManager(Context context) {
        // Building the helper opens nothing; SQLiteOpenHelper creates or upgrades test.db only on
        // the first database request.
        helper = new UserDatabaseHelper(context, "test.db", null, 2);
    }
}
