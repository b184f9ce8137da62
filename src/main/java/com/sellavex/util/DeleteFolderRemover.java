/*
 * The work runs on the thread that start creates. DelFileSizeChecker runs first, and only if
 * hasBytesToDelete is then set is each ".delete" entry under path deleted, depth first.
 * LeftToDeleteReporter finally lists what remains and passes it to the listener. release
 * interrupts the thread, which then stops before the next folder and skips the report.
 */
package com.sellavex.util;

import java.io.File;
import java.util.ArrayList;

/**
 * Removes, on its own thread, the "<gid>.delete" and "<gid>.<n>.delete" folders that
 * BookDownloadHelper.deleteBookFiles leaves under path, then tells listener what could not be
 * removed.
 */
public final class DeleteFolderRemover implements Runnable {
	static String logTag = "CacheCleaner";

	String path;
	boolean hasBytesToDelete;
	ArrayList<LeftToDeleteItem> results;
	LeftToDeleteListener listener;
	private Thread thread;

	/**
	 * A folder left to delete.
	 */
	static final class DeletedFolder implements LeftToDeleteItem {
		final File file;

		DeletedFolder(File file) {
			this.file = file;
		}
	}

	DeleteFolderRemover(String path, LeftToDeleteListener listener) {
		this.path = path;
		this.listener = listener;
	}

	final void start() {
		thread = new Thread(this);
		thread.start();
	}

	public final void release() {
		if (thread != null) {
			thread.interrupt();
		}
	}

	@Override
	public final void run() {
		new DelFileSizeChecker(this).run();
		if (hasBytesToDelete) {
			for (LeftToDeleteItem folder : listDeletedFolders(path)) {
				// Interruption is only checked between folders: a folder already being deleted is
				// finished, and the listener is never told.
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				delete(((DeletedFolder) folder).file);
			}
		}
		new LeftToDeleteReporter(this).run();
	}

	/**
	 * True when the folders left to delete under path hold any bytes.
	 */
	static boolean hasDeletedBytes(String path) {
		long size = 0;
		for (LeftToDeleteItem folder : listDeletedFolders(path)) {
			size += size(((DeletedFolder) folder).file);
		}
		return size > 0;
	}

	static ArrayList<LeftToDeleteItem> listDeletedFolders(String path) {
		ArrayList<LeftToDeleteItem> folders = new ArrayList<LeftToDeleteItem>();
		// listFiles gives null when path is missing or not a directory, which yields an empty
		// list.
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".delete")) {
					folders.add(new DeletedFolder(file));
				}
			}
		}
		return folders;
	}

	private static long size(File file) {
		// Adds the entry's own length to the sizes of all its children, counted recursively; a
		// folder holding files of 10 and 20 bytes gives its own length plus 30.
		long size = file.length();
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += size(child);
			}
		}
		return size;
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				delete(child);
			}
		}
		// Children are removed first because File.delete fails on a non-empty directory; a failure
		// is only logged and the walk goes on.
		if (!file.delete()) {
			AppLog.debug(logTag, file + " delete failure");
		}
	}
}
