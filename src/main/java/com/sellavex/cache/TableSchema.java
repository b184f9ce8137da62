package com.sellavex.cache;

/**
 * The shelf table as created at database version 6. Defaults stand for the Book fields a caller
 * left unset: sequence -1 means never opened.
 */
final class TableSchema {
	static final String CREATE_TABLE_SQL = "create table IF NOT EXISTS " + TableColumns.TABLE_NAME
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, gid INTEGER UNIQUE, nid INTEGER DEFAULT 0, "
			+ "name VARCHAR, author VARCHAR, category VARCHAR, img_url VARCHAR, status INTEGER DEFAULT 1, "
			+ "chapter_count INTEGER DEFAULT 0, last_chapter_name VARCHAR DEFAULT '', "
			+ "last_updatetime_native long DEFAULT 0, last_sort INTEGER DEFAULT 0, "
			+ "comments_num INTEGER DEFAULT 0, sequence INTEGER DEFAULT -1, offset INTEGER DEFAULT 0, "
			+ TableColumns.ADDED_COLUMN_V2 + " INTEGER DEFAULT 0, "
			+ TableColumns.ADDED_COLUMN_V3 + " VARCHAR DEFAULT '', "
			+ TableColumns.ADDED_COLUMN_V5 + " long DEFAULT 0, "
			+ TableColumns.ADDED_COLUMN_V6 + " INTEGER DEFAULT 0);";
}
