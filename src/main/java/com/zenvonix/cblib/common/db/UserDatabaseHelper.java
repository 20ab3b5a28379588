/*
 * Defines a USER table of profile fields and recreates it on upgrade. SQLiteOpenHelper calls
 * onCreate when the file has no schema yet, and onUpgrade when the stored version is below the one
 * given here.
 */
package com.zenvonix.cblib.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDatabaseHelper extends SQLiteOpenHelper {

	public UserDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is the autoincrement row key, separate from the userID column. SQLite does not
		// enforce VARCHAR lengths, so longer text is still stored.
		StringBuilder userSql = new StringBuilder();
		userSql.append("CREATE TABLE USER (");
		userSql.append("id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL , ");
		userSql.append("userID INTEGER, ");
		userSql.append("gender INTEGER, ").append("skinType INTEGER,")
				.append("age INTEGER,").append("userName VARCHAR(20),")
				.append("local VARCHAR(20),").append("avatarUrl VARCHAR,")
				.append("phone VARCHAR(20),").append("loginName VARCHAR(20),")
				.append("account VARCHAR(20),").append("token VARCHAR(50),")
				.append("email VARCHAR(20),").append("birthDate VARCHAR(20),")
				.append("roleName VARCHAR(20),")
				.append("roleEnname VARCHAR(20),").append("skin VARCHAR(20))");
		db.execSQL(userSql.toString());
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table and every stored user row are dropped, e.g. when going from version 1 to 2,
		// and onCreate rebuilds it empty, so no data survives a version change.
		db.execSQL("DROP TABLE if exists USER");
		onCreate(db);
	}

}
