package com.sellavex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.sellavex.api.NovelRepository;
import com.sellavex.bean.Book;
import com.sellavex.bean.BookUpdateInfo;
import com.sellavex.cache.BookStore;
import com.sellavex.receiver.PushClickReceiver;
import com.sellavex.service.bean.BookList;
import com.sellavex.service.bean.BookUpdateTaskData;
import com.sellavex.service.bean.UpdateTaskFrom;
import com.sellavex.util.UpdateItem;
import com.sellavex.util.UpdateListMerger;
import com.pachong.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Checks the shelf's books for new chapters, one check at a time on its own thread. Bound shelves
 * hand it their checks and get the results on the main thread. Started with
 * ACTION_CHECK_UPDATE, it checks the shelf itself and reports new chapters by a notification and
 * the "com.sellavex.update_notify" broadcast.
 */
public class CheckNovelUpdateService extends Service {
	public static final String ACTION_CHECK_UPDATE = "com.sellavex.action_check_update";

	/**
	 * The update notification now showing; PushClickReceiver clears it when it is tapped.
	 */
	public static Notification updateNotice;
	public static int notificationId = "novel_update_notice".hashCode();
	/**
	 * Books and new-chapter counts of the notification now showing.
	 */
	public static ArrayList<UpdateItem> updateList;

	private Handler handler;
	private ExecutorService executor;
	/**
	 * Queued checks, at most one per source (BookUpdateTaskData compares by source).
	 */
	private final LinkedHashSet<BookUpdateTaskData> pending = new LinkedHashSet<BookUpdateTaskData>();

	public static void start(Context context) {
		Intent intent = new Intent(context, CheckNovelUpdateService.class);
		intent.setAction(ACTION_CHECK_UPDATE);
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		executor = Executors.newSingleThreadExecutor(new PriorityThreadFactory(this));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new CheckServiceBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_CHECK_UPDATE.equals(intent.getAction())) {
			ArrayList books = BookStore.getInstance(this).getUpdatableBooks();
			if (!books.isEmpty()) {
				BookUpdateTaskData data = new BookUpdateTaskData();
				data.books = books;
				data.source = UpdateTaskFrom.FROM_SELF;
				data.listener = new UpdateCallback(this);
				addUpdateTask(data);
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		executor.shutdownNow();
		super.onDestroy();
	}

	/**
	 * Queues a check unless one from the same source is already waiting.
	 */
	public void addUpdateTask(BookUpdateTaskData data) {
		synchronized (pending) {
			if (!pending.add(data)) {
				return;
			}
		}
		executor.execute(new UpdateTaskRunner(this, data));
	}

	/**
	 * A check the user asked for: always run.
	 */
	public void checkUpdate(BookUpdateTaskData data) {
		executor.execute(new UpdateTaskRunner(this, data));
	}

	/**
	 * Runs on the worker thread; the result or the failure goes to data.listener on the main thread.
	 */
	void updateTask(BookUpdateTaskData data) {
		synchronized (pending) {
			pending.remove(data);
		}
		try {
			BookList list = new BookList();
			list.books = NovelRepository.checkNovelUpdates(this, data.books);
			handler.post(new UpdateResultTask(this, data, list));
		} catch (Exception e) {
			handler.post(new UpdateErrorTask(this, data, e));
		}
	}

	/**
	 * The end of the service's own checks: books with new chapters join the notification's list,
	 * the notification is shown and open shelves are told to redraw.
	 */
	void checkFinish(BookList list) {
		ArrayList<UpdateItem> items = new ArrayList<UpdateItem>();
		if (list != null && list.books != null) {
			for (Object o : list.books) {
				BookUpdateInfo info = (BookUpdateInfo) o;
				Book book = BookStore.getInstance(this).getBook(info.gid);
				if (info.updateCount > 0 && book != null) {
					items.add(new UpdateItem(book.name, info.gid, info.updateCount));
				}
			}
		}
		if (items.isEmpty()) {
			return;
		}
		// A tapped notification starts a new list.
		if (updateNotice == null) {
			updateList = null;
		}
		updateList = UpdateListMerger.mergeUpdateList(items);
		showNotice();
		sendBroadcast(new Intent("com.sellavex.update_notify"));
	}

	private void showNotice() {
		UpdateItem first = updateList.get(0);
		int chapters = 0;
		for (UpdateItem item : updateList) {
			chapters += item.count;
		}
		String text = updateList.size() == 1
				? getString(R.string.update_notice_one, first.name, first.count)
				: getString(R.string.update_notice_more, first.name, updateList.size(), chapters);
		Intent intent = new Intent(this, PushClickReceiver.class);
		intent.putExtra("push_type", 1);
		intent.putExtra("gid", updateList.size() == 1 ? first.gid : 0);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		updateNotice = new Notification.Builder(this).setSmallIcon(R.drawable.icon).setTicker(text)
				.setWhen(System.currentTimeMillis()).setContentTitle(getString(R.string.update_notice_title))
				.setContentText(text).setContentIntent(pendingIntent).setAutoCancel(true).build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, updateNotice);
	}
}
