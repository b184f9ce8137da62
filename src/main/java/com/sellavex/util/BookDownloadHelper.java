/*
 * Static helpers that tie book records, numbered chapter files under StoragePaths.bookDir, a
 * "down_index" preferences store and the app-wide DownloadService together. A book's download
 * progress comes from two sources: the saved down index, where chapters before it count as done,
 * plus the chapter files found from that index up to chapter_count. Service calls read the service
 * from ProApplication, which is filled in after bindDownloadService binds. Until then those calls
 * show a toast instead of acting. Deletion is split between store and database records
 * (deleteBooks) and folders or files on disk (deleteBookFiles, deleteChapterFiles).
 */
package com.sellavex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sellavex.activity.ActBookCover;
import com.sellavex.activity.ActNovel;
import com.sellavex.adapter.AdpDownloadManager.DownloadState;
import com.sellavex.app.ProApplication;
import com.sellavex.bean.Book;
import com.sellavex.bean.Chapter;
import com.sellavex.cache.BookStore;
import com.sellavex.cache.ChapterLoader;
import com.sellavex.service.DownloadService;
import com.sellavex.service.bean.BookDownloadTask;
import com.sellavex.service.bean.BookUpdateTaskData;
import com.sellavex.service.bean.UpdateTaskFrom;
import com.sellavex.service.bean.DownloadCallback;
import com.sellavex.service.bean.UpdateListener;
import com.sellavex.stats.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class BookDownloadHelper {
	static String logTag = "BookHelper";

	/**
	 * The same connection instance is used for every bind, so each binding activity publishes the
	 * service into the same ProApplication slot.
	 */
	private static ServiceConnection serviceConnection;

	static {
		serviceConnection = new DownloadServiceConnection();
	}

	/**
	 * Counts files whose name, up to the last dot, parses as an integer in [chapter_start,
	 * chapter_end), with the end excluded. For example, files 3.text, 4.text and 9.text with the
	 * range 3 to 5 give 2. A missing folder makes list() return null, so the count is 0.
	 */
	public static int countDownloadedChapters(int gid, int chapter_start,
			int chapter_end) {
		int ret = 0;
		String strDownFolder = StoragePaths.bookDir + gid + "/";
		File down_folder = new File(strDownFolder);
		String[] files = down_folder.list();
		if (null == files) {
			return ret;
		}

		for (String f : files) {
			try {
				// A name with no dot makes lastIndexOf return -1, so substring throws and the
				// catch skips the file, as it does for non-numeric names.
				String strIndex = f.substring(0, f.lastIndexOf("."));

				int index = Integer.parseInt(strIndex);
				if (index >= chapter_start && index < chapter_end)
					ret++;
			} catch (Exception e) {
				// file names that are not chapter indexes are skipped
			}
		}

		return ret;
	}

	/**
	 * Returns -1 when no index was ever saved for this gid; callers treat a negative value as
	 * never started.
	 */
	public static int getDownIndex(final Context context, int gid) {
		SharedPreferences preferences = context.getSharedPreferences(
				"down_index", Context.MODE_PRIVATE);
		return preferences.getInt(String.valueOf(gid), -1);
	}

	/**
	 * Gives 2 only for a chapter flagged isSuccess whose content is non-empty and not the literal
	 * text "null". Every other case, a null chapter included, gives 0.
	 */
	public static int getChapterStatus(Chapter chapter) {
		int ret = 0;
		if (null != chapter && chapter.isSuccess) {
			if (!TextUtils.isEmpty(chapter.content)
					&& !chapter.content.equals("null")) {
				if (chapter.isSuccess) {
					if (!TextUtils.isEmpty(chapter.content)) {
						ret = 2;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * A negative count stays NOSTART, a count reaching chapter_count is FINISH, and anything
	 * between is PAUSEED. For example, with chapter_count 100, a count of 40 gives PAUSEED, and so
	 * does 0, since only negative counts mean not started.
	 */
	public static DownloadState getDownloadState(Book book, int downed_count) {
		DownloadState state = DownloadState.NOSTART;

		if (downed_count >= 0) {
			if (downed_count >= book.chapter_count) {
				state = DownloadState.FINISH;
			} else {
				state = DownloadState.PAUSEED;
			}

		}

		return state;
	}

	/**
	 * Only wraps the books and listener in a task marked as coming from the book shelf; nothing is
	 * started here.
	 */
	public static BookUpdateTaskData createBookUpdateTask(
			final ArrayList books,
			final UpdateListener listener) {
		BookUpdateTaskData updateTaskData = new BookUpdateTaskData();
		updateTaskData.books = books;
		updateTaskData.source = UpdateTaskFrom.FROM_BOOK_SHELF;
		updateTaskData.listener = listener;

		return updateTaskData;
	}

	/**
	 * Starting the service before binding keeps it running after the activity unbinds. The binder
	 * reaches ProApplication asynchronously, so the service getter can still return null right
	 * after this call.
	 */
	public static void bindDownloadService(final Activity activity) {
		final Intent bindIntent = new Intent();
		bindIntent.setClass(activity, DownloadService.class);
		activity.startService(bindIntent);
		activity.bindService(bindIntent, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	public static void saveDownIndex(final Context context, int gid,
			int downIndex) {
		AppLog.d(logTag, "writeDownIndex -->  downIndex = " + downIndex);

		SharedPreferences preferences = context.getSharedPreferences(
				"down_index", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = preferences.edit();
		// Negative indexes are clamped to 0, so a saved entry never reads back as the -1 that
		// means not started.
		if (downIndex < 0) {
			downIndex = 0;
		}
		// commit writes synchronously, so a later getDownIndex sees the new value.
		prefsEditor.putInt(String.valueOf(gid), downIndex).commit();
	}

	/**
	 * Clears the book's update flag in the store first. It then opens the reader if the book's
	 * chapter database has at least one chapter, and the cover page otherwise.
	 */
	public static void openBookPage(final Context context, final Book book) {
		Book update_book = new Book();
		update_book.gid = book.gid;
		update_book.update_status = 0;
		BookStore.getInstance(context).updateBook(update_book);

		int chapter_downloaded_count = 0;
		if (AppUtils.hasBookChapter(context, book.gid)) {
			chapter_downloaded_count = new ChapterLoader(context, book.gid)
					.getChapterCount();
		}

		if (chapter_downloaded_count > 0) {
			// The reader gets the whole Book plus the saved reading position, sequence and offset.
			Intent intent = new Intent(context, ActNovel.class);
			Bundle bundle = new Bundle();
			bundle.putInt("sequence", book.sequence);
			bundle.putInt("offset", book.offset);
			bundle.putSerializable("book", book);
			bundle.putSerializable("nid", book.nid);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else {
			// The cover page gets only the ids and last_sort, not the Book object.
			Intent intent = new Intent();
			intent.setClass(context, ActBookCover.class);
			Bundle bundle = new Bundle();
			bundle.putInt("gid", book.gid);
			bundle.putInt("nid", book.nid);
			bundle.putInt("sort", book.last_sort);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	public static void startDownload(final Context context, final Book book,
			final int index) {
		DownloadService downloadService = ProApplication.getDownloadService();
		if (null != downloadService) {
			downloadService.startTask(book.gid, index);
		} else {
			Toast.makeText(context, "启动下载服务失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds a task running from a start chapter to chapter_count - 1, with its state derived from
	 * the files already on disk, and hands it to the service.
	 */
	public static void addDownloadTask(final Context context, final Book book,
			final DownloadCallback callback, boolean wholeBook) {
		DownloadService downloadService = ProApplication.getDownloadService();
		if (null != downloadService) {
			int down_index = getDownIndex(context, book.gid);
			BookDownloadTask task = null;
			int downed_count = -1;
			// This follows the same derivation as getDownloadedCount. For example, down_index 10,
			// files 10 to 14 present and chapter_count 50 give 10 + 5 = 15, so the state is
			// PAUSEED.
			if (down_index >= 0) {
				downed_count = countDownloadedChapters(book.gid, down_index,
						book.chapter_count);
				downed_count += down_index;
			}

			DownloadState state = getDownloadState(book, downed_count);

			int chapter_end = book.chapter_count - 1;
			// wholeBook starts at chapter 0; otherwise the task starts at the reader's sequence,
			// with a negative sequence falling back to 0.
			int downIndex = wholeBook ? 0
					: (book.sequence >= 0 ? book.sequence : 0);
			task = new BookDownloadTask(book, state, downIndex, chapter_end,
					callback);

			// A saved index of 0 or -1 leaves progress at the task's own value.
			if (down_index > 0) {
				task.progress = down_index;
			}

			downloadService.addTask(task);
		} else {
			Toast.makeText(context, "启动下载服务失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Removes each book's store record and its chapter database "book_chapter_<gid>"; the chapter
	 * files on disk are left to deleteBookFiles.
	 */
	public static void deleteBooks(final Context context,
			final ArrayList<Book> books) {
		int size = books.size();
		BookStore bookStore = BookStore.getInstance(context);
		for (int i = 0; i < size; ++i) {
			Book book = books.get(i);
			bookStore.deleteBooks(new Integer[] { Integer.valueOf(book.gid) });
			context.deleteDatabase("book_chapter_" + book.gid);
		}
	}

	/**
	 * Returns true whenever the folder existed, even if both the rename and the delete below fail.
	 */
	public static boolean deleteBookFiles(int gid) {
		boolean deleteBook = false;
		final String strDownFolder = StoragePaths.bookDir + gid;
		final String strRenameFolder = StoragePaths.bookDir + gid + ".delete";
		File down_folder = new File(strDownFolder);

		if (down_folder.exists()) {
			deleteBook = true;
			File rename_folder = new File(strRenameFolder);

			try {
				// If the first entry is a directory or cannot be opened, the IOException goes to
				// the catch and the rename is skipped.
				if (down_folder.listFiles().length > 0) {
					FileOutputStream fos = new FileOutputStream(down_folder
							.listFiles()[0]);
					fos.close();
				}

				// find a free "<gid>.<n>.delete" name for the renamed folder
				int suffix = 0;
				// Tries "<gid>.delete" first, then "<gid>.0.delete", "<gid>.1.delete" and so on
				// until a name is free.
				while (rename_folder.exists()) {
					rename_folder = new File(StoragePaths.bookDir + gid + "."
							+ suffix + ".delete");
					suffix++;
				}

				// The fallback delete() removes only an empty directory.
				if (!down_folder.renameTo(rename_folder)) {
					if (!down_folder.delete()) {
						AppLog.e(logTag, rename_folder + " delete failure");
					}
				}
			} catch (IOException e) {
				e.printStackTrace();

				AppLog.e(logTag, rename_folder + " delete failure");
			}
		}

		return deleteBook;
	}

	/**
	 * Checks only that "<sequence>.text" exists in the book folder, not what it contains.
	 */
	public static boolean hasChapterFile(int sequence, int gid) {
		String strDownFolder = StoragePaths.bookDir + gid + "/";

		String filePath = strDownFolder + sequence + ".text";
		File fileChapterContent = new File(filePath);
		return fileChapterContent.exists();
	}

	/**
	 * Returns -1 when no index was saved; otherwise the index plus the files counted from it. For
	 * example, index 0 with 7 files in range gives 7.
	 */
	public static int getDownloadedCount(final Context context, final Book book) {
		int downed_count = 0;
		int downIndex = getDownIndex(context, book.gid);
		if (downIndex >= 0) {
			downed_count = downIndex
					+ countDownloadedChapters(book.gid, downIndex,
							book.chapter_count);
		} else {
			downed_count = -1;
		}

		return downed_count;
	}

	/**
	 * Deletes "<i>.text" for each i in [start, end), with end excluded; missing files are skipped.
	 */
	public static void deleteChapterFiles(int gid, int start, int end) {
		String strDownFolder = StoragePaths.bookDir + gid + "/";
		for (int i = start; i < end; ++i) {
			File file = new File(strDownFolder + i + ".text");
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * After removal getDownIndex returns -1 again, so counts and states read as not started.
	 */
	public static void removeDownIndex(final Context context, final int gid) {
		SharedPreferences preferences = context.getSharedPreferences(
				"down_index", Context.MODE_PRIVATE);
		preferences.edit().remove(String.valueOf(gid)).commit();
	}

	/**
	 * Returns null, after a toast, when the service is not bound; callers must handle null.
	 */
	public static BookDownloadTask getDownloadTask(final Context context,
			int gid) {
		BookDownloadTask task = null;
		DownloadService downloadService = ProApplication.getDownloadService();
		if (null != downloadService) {
			task = downloadService.getTask(gid);
		} else {
			Toast.makeText(context, "启动下载服务失败", Toast.LENGTH_SHORT).show();
		}

		return task;
	}

	/**
	 * Requeues the book's task (resumeTask): the cover, the reader and the download manager call this
	 * to start or continue a download. Pausing goes through DownloadService.pauseTaskById.
	 */
	public static void resumeDownload(final Context context, final Book book) {
		DownloadService downloadService = ProApplication.getDownloadService();
		if (null != downloadService) {
			downloadService.resumeTask(book.gid);
		} else {
			Toast.makeText(context, "启动下载服务失败", Toast.LENGTH_SHORT).show();
		}
	}
}
