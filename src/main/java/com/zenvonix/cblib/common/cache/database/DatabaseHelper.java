/*
 * Keeps one process-wide SQLiteOpenHelper for the current user and shares one open SQLiteDatabase
 * among callers by counting references. initialize, or getInstance on first use, builds the
 * helper. Each openDatabase must be matched by a closeDatabase, and the connection closes when the
 * last holder releases it.
 */
package com.zenvonix.cblib.common.cache.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvonix.cblib.common.utils.AppUtil;
import com.zenvonix.cblib.common.utils.AppUtils2;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper {
	private AtomicInteger referenceCount = new AtomicInteger();
    private static SQLiteOpenHelper helper;
    private static DatabaseHelper instance;
    private SQLiteDatabase database;
    
    private static long currentUserId = -1;
    
    public static synchronized void initialize(Context context) {
    	long userId = AppUtil.getCurrentUserId();
    	if(currentUserId != userId){
    		currentUserId = userId;
    	}
		// createInstance does nothing while an instance exists, so reset clears it first and a new
		// helper is built for the user id just read.
		reset();

    	createInstance(new CacheOpenHelper(context, userId));
    }
    
    private static synchronized void createInstance(SQLiteOpenHelper openHelper) {
        if (instance == null) {
            instance = new DatabaseHelper();
            helper = openHelper;
        }
    }

    public static synchronized DatabaseHelper getInstance() {
    	if (instance == null) {
    		initialize(AppUtils2.getContext());
            if (instance == null) {
                throw new IllegalStateException(DatabaseHelper.class.getSimpleName() +
                        " is not initialized, call initializeInstance(..) method first.");
            }
        }
        return instance;
    }
    
    public synchronized SQLiteDatabase openDatabase() {
        // Only the first of overlapping openers fetches the database; later callers share the same
        // object until the count returns to zero.
        if (referenceCount.incrementAndGet() == 1) {
            try {
                database = helper.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Retries when the first fetch failed above. If this fetch also throws, the count is
        // rolled back, because the caller will not reach closeDatabase.
        if (database == null) {
            try {
                database = helper.getWritableDatabase();
            } catch (RuntimeException e) {
                referenceCount.decrementAndGet();
                throw e;
            }
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // Only the release that brings the count to zero closes the connection; earlier releases
        // leave it open for other holders.
        if (referenceCount.decrementAndGet() == 0) {
            database.close();
        }
    }
    
    public synchronized void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
    
	public static void reset() {
		instance = null;
		helper = null;
	}
}
