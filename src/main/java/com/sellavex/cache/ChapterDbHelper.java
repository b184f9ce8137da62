/*
 * SQLiteOpenHelper for the chapter cache. The database file name comes from its ChapterLoader, so
 * each loader gets its own file. Android calls onCreate or onUpgrade when the database is first
 * opened.
 */
package com.sellavex.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class ChapterDbHelper extends SQLiteOpenHelper {

	public ChapterDbHelper(final ChapterLoader loader, final Context context) {
		// Schema version 3. Raising it makes Android call onUpgrade on existing databases, so
		// onCreate and onUpgrade must change together.
		super(context, loader.databaseName, null, 3);
		this.loader = loader;
	}

	final ChapterLoader loader;

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		// A fresh install gets gsort here directly and never reaches onUpgrade, because the new
		// database is created at version 3.
		db.execSQL("create table IF NOT EXISTS chapter(_id INTEGER PRIMARY KEY AUTOINCREMENT , chapter_name VARCHAR(250), nid INTEGER, sequence INTEGER default -1, sort INTEGER, ctype VARCHAR(250),site VARCHAR(250), curl VARCHAR ,gsort INTEGER)");
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		// gsort column was added in schema version 3
		if (oldVersion < 3) {
			// For example, a database at version 2 gets the column added here, while existing rows
			// get NULL for gsort.
			db.execSQL("alter table chapter add gsort INTEGER");
		}
	}
}
