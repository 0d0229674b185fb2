/*
 * Keeps users in one SQLite table whose integer id is the primary key. addUser writes all eight
 * columns with insert or replace, so a second row with the same id overwrites the first. vewUser
 * reads one row back into a map keyed by column name. Both calls open and close their own database
 * handle.
 */
package com.example.tjgym.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * UserService over SQLite: one row per stored user, a later addUser with the same id replaces it.
 */
public class UserDao extends SQLiteOpenHelper implements UserService {

	public UserDao(Context context) {
		super(context, "tjgym.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table user(id integer primary key, UserID text, UserNickName text, UserHeadImg text,"
				+ " IMSDKUserId text, IMSDKPassWord text, UserPhone text, Remark text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public boolean addUser(Object[] params) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL("insert or replace into user values(?,?,?,?,?,?,?,?)", params);
			return true;
		} finally {
			db.close();
		}
	}

	@Override
	public Map<String, Object> vewUser(String[] selectionArgs) {
		Map<String, Object> map = new HashMap<String, Object>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from user where id=?", selectionArgs);
		if (cursor.moveToFirst()) {
			// Starting at column 1 leaves the id out, so the map holds the seven named text
			// columns. For example, storing {1, "1", ...} makes vewUser({"1"}).get("UserID")
			// return "1".
			for (int i = 1; i < cursor.getColumnCount(); i++) {
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
		}
		cursor.close();
		db.close();
		return map;
	}
}
