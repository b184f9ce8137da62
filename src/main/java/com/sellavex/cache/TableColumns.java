package com.sellavex.cache;

/**
 * The shelf table of novel.db. Its columns carry the names of the Book fields; these four were
 * added by later database versions (see DatabaseHelper.onUpgrade).
 */
final class TableColumns {
	static final String TABLE_NAME = "book";
	static final String ADDED_COLUMN_V2 = "update_status";
	static final String ADDED_COLUMN_V3 = "bad_nid";
	static final String ADDED_COLUMN_V5 = "sequence_time";
	static final String ADDED_COLUMN_V6 = "gsort";
}
