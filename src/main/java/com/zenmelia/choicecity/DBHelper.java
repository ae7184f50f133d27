/*
 * Opens or creates the local city database through SQLiteOpenHelper; the first database open runs
 * onCreate, which builds the city table, and createDataBase is the call that forces that open.
 */
package com.zenmelia.choicecity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * 城市库：表 city(id, name, pinyin)
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "city.db";
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps the statement harmless when the table is already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS city (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, pinyin TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 确保数据库和 city 表已建好
	 */
	public void createDataBase() throws IOException {
		// Opening the writable database is what runs onCreate on first use; the returned handle is
		// not kept.
		getWritableDatabase();
	}
}
