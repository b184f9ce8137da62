/*
 * Opens the app's SQLite database through one shared helper. On a fresh install it creates three
 * tables. Older files are migrated step by step to version 6: Android calls onCreate when the file
 * is missing and onUpgrade when its stored version is lower.
 */
package com.sellavex.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper instance;

	private DatabaseHelper(Context c) {
		super(c, "novel.db", null, 6);
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper; later calls ignore their
	 * context and return the helper built from the first one.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(TableSchema.CREATE_TABLE_SQL);
		db.execSQL("create table IF NOT EXISTS site_pattern(_id INTEGER PRIMARY KEY AUTOINCREMENT, site varchar(250) not null, pattern varchar);");

		db.execSQL("create table if not exists book_mark(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "gid " + "INTEGER DEFAULT -1, " + "nid " + "INTEGER DEFAULT -1, " + "sequence " + "INTEGER DEFAULT -1, " + "offset INTEGER , " + "book_url VARCHAR , " + "sort INTEGER , " + "last_time LONG , " + "chapter_name VARCHAR("
				+ "250" + ") , " + "chapter_content VARCHAR " + ");");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step tests oldVersion alone, so the steps run in sequence: a version 1 file gets
		// all five, while a version 4 file gets only the version 5 and 6 columns.
		if (oldVersion < 2) {
			db.execSQL("alter table " + TableColumns.TABLE_NAME + " add " + TableColumns.ADDED_COLUMN_V2 + " INTEGER");
		}
		if (oldVersion < 3) {
			db.execSQL("alter table " + TableColumns.TABLE_NAME + " add " + TableColumns.ADDED_COLUMN_V3 + " VARCHAR");
		}
		if (oldVersion < 4) {
			db.execSQL("create table if not exists book_mark(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "gid " + "INTEGER DEFAULT -1, " + "nid " + "INTEGER DEFAULT -1, " + "sequence " + "INTEGER DEFAULT -1, " + "offset INTEGER , " + "book_url VARCHAR , " + "sort INTEGER , " + "last_time LONG , " + "chapter_name VARCHAR("
					+ "250" + ") , " + "chapter_content VARCHAR " + ");");
		}
		if (oldVersion < 5) {
			db.execSQL("alter table " + TableColumns.TABLE_NAME + " add " + TableColumns.ADDED_COLUMN_V5 + " long");
		}
		if (oldVersion < 6) {
			db.execSQL("alter table " + TableColumns.TABLE_NAME + " add " + TableColumns.ADDED_COLUMN_V6 + " INTEGER");
		}
	}
}
