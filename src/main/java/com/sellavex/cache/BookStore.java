package com.sellavex.cache;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.sellavex.bean.Book;
import com.sellavex.bean.Bookmark;

/**
 * The shelf and the bookmarks, kept in novel.db. One instance serves the whole app.
 */
public class BookStore {
	/**
	 * addBook refuses a book past this count; ActNovel then shows "书架已满". The code names no
	 * size, so this is a plain limit.
	 */
	static final int MAX_BOOKS = 100;

	private static BookStore instance;
	private final DatabaseHelper helper;

	private BookStore(Context context) {
		helper = DatabaseHelper.getInstance(context.getApplicationContext());
	}

	public static synchronized BookStore getInstance(Context context) {
		if (instance == null) {
			instance = new BookStore(context);
		}
		return instance;
	}

	/**
	 * Opens novel.db, creating or upgrading it, so the shelf is ready before the first screen.
	 */
	public void load() {
		helper.getWritableDatabase();
	}

	public int getBookCount() {
		return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TableColumns.TABLE_NAME);
	}

	/**
	 * Every shelf book, the one read last first; books never read follow, the newest added first.
	 */
	public ArrayList getAllBooks() {
		return queryBooks(null, null);
	}

	/**
	 * The books an update check asks about: a finished book (status 2) gets no new chapters.
	 */
	public ArrayList getUpdatableBooks() {
		return queryBooks("status != ?", new String[] { "2" });
	}

	/** The shelf book with this gid, or null. */
	public Book getBook(int gid) {
		ArrayList books = queryBooks("gid = ?", new String[] { String.valueOf(gid) });
		return books.isEmpty() ? null : (Book) books.get(0);
	}

	public boolean isBookOnShelf(int gid) {
		return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TableColumns.TABLE_NAME,
				"gid = ?", new String[] { String.valueOf(gid) }) > 0;
	}

	/**
	 * Puts the book on the shelf; fields left unset take the column defaults. False when the
	 * shelf is full. A book already there stays as it is.
	 */
	public synchronized boolean addBook(Book book) {
		if (isBookOnShelf(book.gid)) {
			return true;
		}
		if (getBookCount() >= MAX_BOOKS) {
			return false;
		}
		ContentValues values = toValues(book);
		values.put("gid", book.gid);
		return helper.getWritableDatabase().insert(TableColumns.TABLE_NAME, null, values) != -1;
	}

	/**
	 * Writes the fields the caller set (see Book) into the shelf row with the book's gid. A book
	 * that is not on the shelf is not added.
	 */
	public void updateBook(Book book) {
		ContentValues values = toValues(book);
		if (values.size() > 0) {
			helper.getWritableDatabase().update(TableColumns.TABLE_NAME, values, "gid = ?",
					new String[] { String.valueOf(book.gid) });
		}
	}

	public void deleteBooks(Integer[] gids) {
		SQLiteDatabase db = helper.getWritableDatabase();
		for (Integer gid : gids) {
			db.delete(TableColumns.TABLE_NAME, "gid = ?", new String[] { String.valueOf(gid) });
		}
	}

	/** Drops every bookmark of the book; its shelf row stays. */
	public void deleteBookmarks(int gid) {
		helper.getWritableDatabase().delete("book_mark", "gid = ?", new String[] { String.valueOf(gid) });
	}

	/** Drops the bookmarks with these ids (Bookmark.id). */
	public void deleteBookmarks(ArrayList ids) {
		SQLiteDatabase db = helper.getWritableDatabase();
		for (Object id : ids) {
			db.delete("book_mark", "_id = ?", new String[] { String.valueOf(id) });
		}
	}

	public void addBookmark(Bookmark mark) {
		ContentValues values = new ContentValues();
		values.put("gid", mark.gid);
		values.put("nid", mark.nid);
		values.put("sequence", mark.sequence);
		values.put("offset", mark.offset);
		values.put("book_url", mark.book_url);
		values.put("sort", mark.sort);
		values.put("last_time", mark.last_time);
		values.put("chapter_name", mark.chapter_name);
		values.put("chapter_content", mark.chapter_content);
		helper.getWritableDatabase().insert("book_mark", null, values);
	}

	public boolean isBookmarked(int gid, int sequence, int offset) {
		return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "book_mark",
				"gid = ? and sequence = ? and offset = ?", markArgs(gid, sequence, offset)) > 0;
	}

	public void deleteBookmark(int gid, int sequence, int offset) {
		helper.getWritableDatabase().delete("book_mark", "gid = ? and sequence = ? and offset = ?",
				markArgs(gid, sequence, offset));
	}

	/** The book's bookmarks in reading order. */
	public ArrayList<Bookmark> getBookmarks(int gid) {
		ArrayList<Bookmark> marks = new ArrayList<Bookmark>();
		Cursor c = helper.getReadableDatabase().query("book_mark", null, "gid = ?",
				new String[] { String.valueOf(gid) }, null, null, "sequence, offset");
		try {
			while (c.moveToNext()) {
				Bookmark mark = new Bookmark();
				mark.id = getInt(c, "_id");
				mark.gid = getInt(c, "gid");
				mark.nid = getInt(c, "nid");
				mark.sequence = getInt(c, "sequence");
				mark.offset = getInt(c, "offset");
				mark.book_url = getString(c, "book_url");
				mark.sort = getInt(c, "sort");
				mark.last_time = c.getLong(c.getColumnIndexOrThrow("last_time"));
				mark.chapter_name = getString(c, "chapter_name");
				mark.chapter_content = getString(c, "chapter_content");
				marks.add(mark);
			}
		} finally {
			c.close();
		}
		return marks;
	}

	private static String[] markArgs(int gid, int sequence, int offset) {
		return new String[] { String.valueOf(gid), String.valueOf(sequence), String.valueOf(offset) };
	}

	private ArrayList queryBooks(String selection, String[] args) {
		ArrayList<Book> books = new ArrayList<Book>();
		Cursor c = helper.getReadableDatabase().query(TableColumns.TABLE_NAME, null, selection, args,
				null, null, "sequence_time desc, _id desc");
		try {
			while (c.moveToNext()) {
				Book book = new Book();
				book.gid = getInt(c, "gid");
				book.nid = getInt(c, "nid");
				book.name = getString(c, "name");
				book.author = getString(c, "author");
				book.category = getString(c, "category");
				book.img_url = getString(c, "img_url");
				book.status = getInt(c, "status");
				book.update_status = getInt(c, "update_status");
				book.chapter_count = getInt(c, "chapter_count");
				book.last_chapter_name = getString(c, "last_chapter_name");
				book.last_updatetime_native = c.getLong(c.getColumnIndexOrThrow("last_updatetime_native"));
				book.last_sort = getInt(c, "last_sort");
				book.gsort = getInt(c, "gsort");
				book.bad_nid = getString(c, "bad_nid");
				book.comments_num = getInt(c, "comments_num");
				book.sequence = getInt(c, "sequence");
				book.offset = getInt(c, "offset");
				book.sequence_time = c.getLong(c.getColumnIndexOrThrow("sequence_time"));
				books.add(book);
			}
		} finally {
			c.close();
		}
		return books;
	}

	/** The fields set on the book: unset ones are -1 (ints, longs) or null (Strings). */
	private static ContentValues toValues(Book book) {
		ContentValues values = new ContentValues();
		put(values, "nid", book.nid);
		put(values, "name", book.name);
		put(values, "author", book.author);
		put(values, "category", book.category);
		put(values, "img_url", book.img_url);
		put(values, "status", book.status);
		put(values, "update_status", book.update_status);
		put(values, "chapter_count", book.chapter_count);
		put(values, "last_chapter_name", book.last_chapter_name);
		put(values, "last_updatetime_native", book.last_updatetime_native);
		put(values, "last_sort", book.last_sort);
		put(values, "gsort", book.gsort);
		put(values, "bad_nid", book.bad_nid);
		put(values, "comments_num", book.comments_num);
		put(values, "sequence", book.sequence);
		put(values, "offset", book.offset);
		put(values, "sequence_time", book.sequence_time);
		return values;
	}

	private static void put(ContentValues values, String column, long value) {
		if (value != -1L) {
			values.put(column, value);
		}
	}

	private static void put(ContentValues values, String column, String value) {
		if (value != null) {
			values.put(column, value);
		}
	}

	static int getInt(Cursor c, String column) {
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	static String getString(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}
}
