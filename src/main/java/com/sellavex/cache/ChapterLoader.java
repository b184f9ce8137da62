package com.sellavex.cache;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.sellavex.bean.Chapter;

/**
 * The chapter index of one book, in the database "book_chapter_<gid>". Loaders of the same book
 * share one helper, and all work on chapter databases is done under one lock, because the UI and
 * worker threads make loaders for the same book at once.
 */
public class ChapterLoader {
	private static final HashMap<String, ChapterDbHelper> helpers = new HashMap<String, ChapterDbHelper>();

	final String databaseName;
	private final int gid;
	private final Context context;

	public ChapterLoader(Context context, int gid) {
		this.context = context.getApplicationContext();
		this.gid = gid;
		this.databaseName = "book_chapter_" + gid;
	}

	/**
	 * The database, or null when its file is missing and create is false (reads then find
	 * nothing, and no empty database is left behind). A helper whose file was deleted (the
	 * shelf deletes whole chapter databases) is dropped and made again.
	 */
	private SQLiteDatabase open(boolean create) {
		ChapterDbHelper helper = helpers.get(databaseName);
		boolean exists = context.getDatabasePath(databaseName).exists();
		if (helper != null && !exists) {
			helper.close();
			helpers.remove(databaseName);
			helper = null;
		}
		if (!exists && !create) {
			return null;
		}
		if (helper == null) {
			helper = new ChapterDbHelper(this, context);
			helpers.put(databaseName, helper);
		}
		return helper.getWritableDatabase();
	}

	/** All chapters of the book by sequence; empty when none are stored. */
	public ArrayList getChapterList() {
		synchronized (helpers) {
			return query("sequence", null);
		}
	}

	public int getChapterCount() {
		synchronized (helpers) {
			SQLiteDatabase db = open(false);
			return db == null ? 0 : (int) DatabaseUtils.queryNumEntries(db, "chapter");
		}
	}

	/** The chapter with the highest sequence, or null. */
	public Chapter getLastChapter() {
		synchronized (helpers) {
			ArrayList list = query("sequence desc", "1");
			return list.isEmpty() ? null : (Chapter) list.get(0);
		}
	}

	public boolean hasChapter(int nid, int sort, String chapterName) {
		synchronized (helpers) {
			SQLiteDatabase db = open(false);
			return db != null && DatabaseUtils.queryNumEntries(db, "chapter",
					"nid = ? and sort = ? and chapter_name = ?",
					new String[] { String.valueOf(nid), String.valueOf(sort), String.valueOf(chapterName) }) > 0;
		}
	}

	/**
	 * Appends the chapters after the stored ones, numbering their sequence on from the last, and
	 * writes that sequence and the gid back into each chapter.
	 */
	public void insertChapters(ArrayList<Chapter> chapters) {
		synchronized (helpers) {
			SQLiteDatabase db = open(true);
			db.beginTransaction();
			try {
				int next = (int) DatabaseUtils.longForQuery(db, "select ifnull(max(sequence), -1) + 1 from chapter", null);
				for (Chapter chapter : chapters) {
					chapter.gid = gid;
					chapter.sequence = next++;
					db.insert("chapter", null, toValues(chapter, chapter.sequence));
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/** Drops the chapters from this sequence on. */
	public void deleteChaptersFrom(int sequence) {
		synchronized (helpers) {
			SQLiteDatabase db = open(false);
			if (db != null) {
				db.delete("chapter", "sequence >= ?", new String[] { String.valueOf(sequence) });
			}
		}
	}

	/** Puts the chapter (from another source) in the row at this sequence; null is ignored. */
	public void saveChapter(Chapter chapter, int sequence) {
		if (chapter == null) {
			return;
		}
		synchronized (helpers) {
			open(true).update("chapter", toValues(chapter, sequence), "sequence = ?",
					new String[] { String.valueOf(sequence) });
		}
	}

	private static ContentValues toValues(Chapter chapter, int sequence) {
		ContentValues values = new ContentValues();
		values.put("chapter_name", chapter.chapter_name);
		values.put("nid", chapter.nid);
		values.put("sequence", sequence);
		values.put("sort", chapter.sort);
		values.put("ctype", chapter.ctype);
		values.put("site", chapter.site);
		values.put("curl", chapter.curl);
		values.put("gsort", chapter.gsort);
		return values;
	}

	private ArrayList query(String orderBy, String limit) {
		ArrayList<Chapter> chapters = new ArrayList<Chapter>();
		SQLiteDatabase db = open(false);
		if (db == null) {
			return chapters;
		}
		Cursor c = db.query("chapter", null, null, null, null, null, orderBy, limit);
		try {
			while (c.moveToNext()) {
				Chapter chapter = new Chapter();
				chapter.gid = gid;
				chapter.chapter_name = BookStore.getString(c, "chapter_name");
				chapter.nid = BookStore.getInt(c, "nid");
				chapter.sequence = BookStore.getInt(c, "sequence");
				chapter.sort = BookStore.getInt(c, "sort");
				String ctype = BookStore.getString(c, "ctype");
				chapter.ctype = ctype == null ? "" : ctype;
				chapter.site = BookStore.getString(c, "site");
				chapter.curl = BookStore.getString(c, "curl");
				chapter.gsort = BookStore.getInt(c, "gsort");
				chapters.add(chapter);
			}
		} finally {
			c.close();
		}
		return chapters;
	}
}
