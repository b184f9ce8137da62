/*
 * Runs the bookshelf screen: a tabbed view pager hosts a pull-to-refresh list of the books kept in
 * BookStore, topped by a header that shows the book count and how long ago updates were last
 * checked. onCreate builds the views, registers BooksDownloadFinishReceiver, and starts and binds
 * the download and update services. refreshBooks is the one place that reloads the list, rebuilds
 * the per-book update and cached flags, and redraws the header and rows. A pull goes through
 * onPullRefresh, which may send an update task whose answer stops the refresh animation and shows
 * a toast. Deletion flows from RemoveModeController into onDelete, then a confirmation dialog.
 */
package com.sellavex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellavex.adapter.AdpDownloadManager;
import com.sellavex.adapter.BookRackAdapter;
import com.sellavex.adapter.DataCallback;
import com.sellavex.adapter.RemoveModeController;
import com.sellavex.bean.Book;
import com.sellavex.bean.BookUpdateInfo;
import com.sellavex.cache.BookStore;
import com.sellavex.service.CheckNovelUpdateService;
import com.sellavex.service.DownloadService;
import com.sellavex.service.bean.BookList;
import com.sellavex.service.bean.UpdateListener;
import com.sellavex.util.AppLog;
import com.sellavex.util.AppUtils;
import com.sellavex.util.BookDownloadHelper;
import com.sellavex.util.DeleteFolderRemover;
import com.sellavex.util.CommonUtils;
import com.sellavex.util.NetworkState;
import com.sellavex.util.DeletedBookCleaner;
import com.sellavex.view.PullToRefreshListView;
import com.sellavex.view.TabPageIndicator;
import com.pachong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Bookshelf screen. It lists the stored books in a pull-to-refresh list and asks
 * CheckNovelUpdateService for new chapters. Results come back through onUpdated or onUpdateFailed.
 * DownloadService activity drives the loading indicator.
 */
public class ActMainBooks extends ActivityFrame
	implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener, DataCallback, UpdateListener {

	static final String[] tabTitles = new String[] { "我的书架", "应用推荐" };
	
	static String TAG = "ActMain";
	BookStore bookStore;
	private BooksDownloadFinishReceiver downloadFinishReceiver;
	private TextView titleSetBtn;
	private TextView titleFindBtn;
	private ListView listView;
	private Button allCacheBtn;
	private BookRackAdapter bookAdapter;
	CheckNovelUpdateService updateService;
	/**
	 * The same list object the adapter was built with; refreshBooks clears and refills it in
	 * place, so the adapter always shows its current contents.
	 */
	ArrayList books;
	/**
	 * Maps gid to the BookUpdateInfo of each book that onUpdated found with new chapters; entries
	 * are only ever added here.
	 */
	private HashMap updatedBooks;
	/**
	 * Maps gid to Boolean, true when the stored book has update_status 1; opening a book sets it
	 * back to false, and the map is handed to the adapter on every refresh.
	 */
	private HashMap updateStatusMap;
	private ImageView loadingProgress;
	private DeleteFolderRemover folderRemover;
	RelativeLayout noBookLayout;
	private ImageView noBookImage;
	DownloadService downloadService;
	public RemoveModeController removeModeController;
	PullToRefreshListView pullToRefreshList;
	ViewPager viewPager;
	TabPageIndicator tabIndicator;
	RelativeLayout mainView;
	/**
	 * Counts back presses that were not taken by closing the popup; the second one finishes the
	 * activity.
	 */
	int exitCount;
	boolean firstRun = true;
	/**
	 * Set on the first exit so that further presses before the activity goes away do not call
	 * restoreSystemSettings and finish again.
	 */
	private boolean exiting = false;
	/**
	 * Message codes for handler. The back key posts 12 with a 2000 ms delay. The header toggle
	 * posts 20 for an empty shelf and 22 otherwise.
	 */
	final int msgUpdateNotice = 10;
	final int msgExit = 12;
	final int msgLoadBooks = 13;
	private final int msgShowNoBook = 20;
	private final int msgRefreshFail = 21;
	final int msgHideNoBook = 22;
	final int msgBooksDeleted = 23;
	private View headerView;
	private RelativeLayout headerLayout;
	/**
	 * Maps gid to true when the book's download state is FINISH and to false otherwise; it is
	 * handed to the adapter as the cached flags.
	 */
	private HashMap downloadedMap;
	private TextView topLeftText;
	private TextView topRightText;
	private String topTip = "";
	private String topTimeText = "";
	/**
	 * False until the first onResume, and set false again in onDestroy; while it is false,
	 * refreshBooks with books present also starts the pull animation or shows the network error.
	 */
	boolean resumed = false;
	RelativeLayout downloadLayout;
	/**
	 * Reset to false each time the delete dialog opens, before the checkbox listener is attached.
	 */
	boolean cacheChecked = false;
	/**
	 * Incremented on every pull and reset only in onDestroy, so the "first pull" test in
	 * onPullRefresh holds once per activity instance.
	 */
	private int pullCount = 0;
	private Timer timer;
	/**
	 * Time in ms of the last update result, kept in the preference "bookrack_update_time" so that
	 * it survives restarts and drives the "ago" text in the header.
	 */
	private long lastUpdateTime;
	/**
	 * The window, in ms, in which repeated pulls do not start a new update check.
	 */
	private final int pullIntervalMs = 30000;
	
	/**
	 * These connections are created with the activity, so they are never null and onDestroy always
	 * unbinds both.
	 */
	private ServiceConnection updateConnection = new BooksUpdateServiceConnection(this);
	private ServiceConnection downloadConnection = new BooksDownloadServiceConnection(this);
	
	/**
	 * Message codes posted by updateTopBar and onKeyDown are handled by BooksMessageHandler.
	 */
	Handler handler = new Handler(new BooksMessageHandler(this));

	/**
	 * With zero books, pulling is disabled, the header is hidden and the empty-shelf message is
	 * posted. Otherwise the tip is prefix + count + suffix, so 3 books give prefix + "3" + suffix,
	 * and the time text is lastUpdateTime formatted as time ago plus a suffix.
	 */
	private void updateTopBar(int bookCount) {
		if (bookCount == 0) {
			this.pullToRefreshList.setPullEnabled(false);
			// A negative top padding as tall as the header shifts it out of view, and GONE on the
			// inner layout keeps it from taking space.
			this.headerView.setPadding(0, -1 * this.headerView.getMeasuredHeight(), 0, 0);
			this.headerLayout.setVisibility(View.GONE);
			this.handler.obtainMessage(this.msgShowNoBook).sendToTarget();
		} else {
			this.pullToRefreshList.setPullEnabled(true);
			this.handler.obtainMessage(this.msgHideNoBook).sendToTarget();
			this.topTip = new StringBuilder(String.valueOf(this
					.getResources()
					.getString(R.string.mian_rack_top_tips))).append(bookCount)
					.append(this
							.getResources()
							.getString(R.string.main_rack_top_tips_second))
					.toString();
			long updateTime = this.lastUpdateTime;
			this.topTimeText = new StringBuilder(
					String.valueOf(CommonUtils.formatTimeAgo(
							AppUtils.dateFormat, updateTime))).append(
					this.getResources().getString(R.string.main_rack_top_time)).toString();
			this.headerView.setPadding(0, 0, 0, 0);
			this.headerLayout.setVisibility(View.VISIBLE);
			this.topLeftText.setText(this.topTip);
			this.topRightText.setText(this.topTimeText);
		}

	}

	/**
	 * Requires a non-empty updates list, since it reads element 0. The name comes from the first
	 * entry's gid, with the unknown-name string when the store has no such book. For count 1 the
	 * toast gives that book's updateCount; otherwise it gives the entry count and the summed
	 * chapters, so entries with 2 and 5 new chapters give size 2 and total 7.
	 */
	private void showUpdateToast(int count, ArrayList updates) {
		BookUpdateInfo first = (BookUpdateInfo) updates.get(0);
		Book book = this.bookStore.getBook(first.gid);
		String bookName;
		if (book == null) {
			bookName = this
					.getResources()
					.getString(R.string.mian_more_toast_unknow_bookname);
		} else {
			bookName = book.name;
		}

		if (count == 1) {
			this.showLongToast("《"
					+ bookName
					+ this.getResources().getString(
							R.string.mian_more_toast_update_count)
					+ first.updateCount
					+ this.getResources().getString(
							R.string.mian_more_toast_update_count_last));
		} else {
			int size = updates.size();
			int total = 0;

			for (int i = 0; i < size; ++i) {
				total += ((BookUpdateInfo) updates.get(i)).updateCount;
			}

			this.showLongToast("《"
					+ bookName
					+ this.getResources().getString(
							R.string.mian_more_toast_update_count_more) + size
					+ this.getResources().getString(
							R.string.mian_more_toast_update_count_center)
					+ total
					+ this.getResources().getString(
							R.string.mian_more_toast_update_count_last));
		}

	}

	// Hides the loading indicator when every book is in the list, then hands the list to a worker thread.
	final void deleteBooks(ArrayList list) {
		int size = list.size();
		if (size == this.books.size()) {
			this.setLoading(false);
		}
		new Thread(new BooksDeleteRunnable(this, size, list)).start();
	}

	/**
	 * Reads every stored book, refreshes the list, the cache button and both flag maps, and then
	 * pushes everything to the adapter. onCreate, onResume, onUpdated and the broadcast receiver
	 * all call it.
	 */
	final void refreshBooks() {
		ArrayList storedBooks = this.bookStore.getAllBooks();
		// The list is only refilled once the adapter exists; onCreate creates the adapter before
		// its first call here.
		if (this.bookAdapter != null) {
			this.books.clear();
			this.books.addAll(storedBooks);
		}

		if (this.allCacheBtn != null) {
			// The download-manager button is shown only while the shelf holds at least one book.
			if (this.books.size() == 0) {
				this.allCacheBtn.setVisibility(View.GONE);
			} else {
				this.allCacheBtn.setVisibility(View.VISIBLE);
			}
		}

		int count = this.books.size();
		if (count != 0) {
			for (int i = 0; i < count; ++i) {
				Book book = (Book) this.books.get(i);
				if (book != null) {
					// Only update_status 1 counts as updated; every other value gives false.
					if (book.update_status == 1) {
						this.updateStatusMap.put(book.gid, true);
					} else {
						this.updateStatusMap.put(book.gid, false);
					}
				}

				// A book counts as cached only when its state, judged from the number of chapters
				// downloaded for it, is FINISH.
				if (BookDownloadHelper.getDownloadState(book, BookDownloadHelper.getDownloadedCount(this, book)) == AdpDownloadManager.DownloadState.FINISH) {
					this.downloadedMap.put(book.gid, true);
				} else {
					this.downloadedMap.put(book.gid, false);
				}
			}

			// Only the call from onCreate runs before resumed is set, so an automatic refresh
			// starts once at launch when there are books; a networkType of -1 stops it and shows
			// the network error instead.
			if (!this.resumed) {
				if (NetworkState.networkType == -1) {
					this.pullToRefreshList.stopRefresh();
					this.showToast(this.getResources().getString(
							R.string.main_refresh_net_error));
				} else {
					this.pullToRefreshList.startRefresh();
				}
			}
		}

		this.updateTopBar(count);
		this.bookAdapter.setUpdatedMap(this.updateStatusMap);
		this.bookAdapter.setCachedMap(this.downloadedMap);
		this.bookAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onUpdated(BookList result) {
		int newCount = 0;
		if (this.pullToRefreshList != null) {
			this.pullToRefreshList.stopRefresh();
		}

		ArrayList newBooks = new ArrayList();
		if (result != null && result.books != null) {
			ArrayList infos = result.books;
			int size = infos.size();
			if (result != null && size > 0) {
				int index = 0;

				int found;
				for (found = 0; index < size; ++index) {
					BookUpdateInfo info = (BookUpdateInfo) infos.get(index);
					if (info.gid != 0 && info.updateCount > 0) {
						this.updatedBooks.put(info.gid, info);
						++found;
						newBooks.add(info);
					}
				}

				newCount = found;
			}

			if (newCount != 0) {
				this.showUpdateToast(newCount, newBooks);
			} else {
				this.showToast(this.getResources().getString(
						R.string.main_update_no_new));
			}
		} else {
			this.showToast(this.getResources().getString(
					R.string.main_update_no_new));
		}

		// The time is stored even when nothing new was found, so the header's "ago" text starts
		// over after every answer.
		this.lastUpdateTime = System.currentTimeMillis();
		AppUtils.putPrefLong(this, "bookrack_update_time",
				Long.valueOf(this.lastUpdateTime));
		this.refreshBooks();
	}

	@Override
	public final void onDelete(HashMap checked) {
		ArrayList selected = new ArrayList();
		int size = this.books.size();

		for (int i = 0; i < size; ++i) {
			// The lookup boxes i as an Integer, so it only matches maps keyed by Integer
			// positions.
			if (checked.get(i) != null
					&& ((Boolean) checked.get(i)).booleanValue()) {
				Book book = (Book) this.books.get(i);
				selected.add(book);
			}
		}

		if (selected.size() > 0) {
			this.cacheChecked = false;
			View view = LayoutInflater.from(this).inflate(
					R.layout.check_box_view, null);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
			checkBox.setText(this.getResources().getString(
					R.string.mian_delete_cache_checkbox));
			checkBox.setOnCheckedChangeListener(new BooksCheckedChangeListener(this));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getResources().getString(
					R.string.mian_delete_cache_dialog_title));
			builder.setMessage(this.getResources().getString(
					R.string.mian_delete_cache_dialog_message));
			builder.setView(view);
			builder.setPositiveButton(
					this.getResources().getString(
							R.string.mian_delete_cache_dialog_positive),
					new BooksDeleteDialogListener(this, selected));
			builder.setNegativeButton(
					this.getResources().getString(
							R.string.mian_delete_cache_dialog_negative),
					null);
			builder.show();
		} else {
			Toast.makeText(
					this,
					this.getResources().getString(
							R.string.mian_delete_cache_no_choose),
					Toast.LENGTH_SHORT).show();
		}

	}

	public final void setLoading(boolean loading) {
		if (loading) {
			AppUtils.showLoading(this, this.loadingProgress);
		} else {
			AppUtils.hideView(this.loadingProgress);
		}

	}

	@Override
	public final void onCancel() {
		this.bookAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onPopupToggled() {
		this.bookAdapter.notifyDataSetChanged();
	}

	/**
	 * Throttles manual refreshes. If the list's last-updated time lies within 30000 ms, only the first pull
	 * since creation requests a check; later pulls get the "no new" toast. Past 30000 ms, every
	 * pull requests one. A request also needs a bound updateService and at least one stored book.
	 */
	public final void onPullRefresh() {
		++this.pullCount;
		long now = System.currentTimeMillis();
		// The time is measured from the list's own last-updated time, not from lastUpdateTime. For
		// example, if that was 10 s ago and this is the second pull, the refresh stops and the "no
		// new" toast is shown.
		long elapsed = now - this.pullToRefreshList.getLastUpdatedTime();
		AppLog.d(TAG, "start_pull_time====" + now);
		AppLog.d(TAG, "pullCount====" + this.pullCount);
		// With no network the refresh stops and nothing is requested.
		if (NetworkState.networkType == -1) {
			this.pullToRefreshList.stopRefresh();
			return;
		}

		// The animation starts before the branch, so every path that sends no request either stops
		// it here or leaves it to the update callbacks.
		this.pullToRefreshList.startRefresh();
		if (elapsed <= this.pullIntervalMs) {
			AppLog.d(TAG, "pullDelay====" + (now - this.pullToRefreshList.getLastUpdatedTime()));
			if (this.pullCount == 1) {
				if (this.updateService != null && this.bookStore.getBookCount() > 0) {
					AppLog.d(TAG, "pullFromTop -updateService====" + this.updateService);
					AppLog.d(TAG, "手动下拉 更新服务");
					ArrayList updateBooks = this.bookStore.getUpdatableBooks();
					this.updateService.checkUpdate(BookDownloadHelper
							.createBookUpdateTask(updateBooks, this));
				}
			} else {
				this.pullToRefreshList.stopRefresh();
				this.showToast(this.getResources().getString(
						R.string.main_update_no_new));
				AppLog.d(TAG, "手动下拉 间隔小于30秒");
			}
		} else if (this.updateService != null && this.bookStore.getBookCount() > 0) {
			AppLog.d(TAG, "pullFromTop -updateService====" + this.updateService);
			AppLog.d(TAG, "手动下拉 更新服务");
			ArrayList updateBooks = this.bookStore.getUpdatableBooks();
			this.updateService.checkUpdate(BookDownloadHelper.createBookUpdateTask(updateBooks,
					this));
		}

	}

	@Override
	public final void onUpdateFailed() {
		if (this.pullToRefreshList != null) {
			this.pullToRefreshList.stopRefresh();
		}

		this.showToast(this.getResources().getString(
				R.string.main_refresh_net_error));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_set_btn:
			this.startActivity(new Intent(this, ActSetting.class));
			break;
		case R.id.title_find_btn:
			Intent findIntent = new Intent(this, ActFindBooks.class);
			Bundle extras = new Bundle();
			extras.putBoolean("from_bookrack", false);
			findIntent.putExtras(extras);
			this.startActivity(findIntent);
			break;
		case R.id.all_cache_btn:
			Intent downloadIntent = new Intent();
			downloadIntent.setClass(this, ActDownloadManager.class);
			this.startActivity(downloadIntent);
		}

	}

	/**
	 * The maps and the adapter must exist before refreshBooks. The header views
	 * must be assigned before updateTopBar(0).
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.act_main_book);
		// The bookshelf page is inflated separately, without a parent; the list, buttons, loading
		// view and empty-shelf views are looked up in mainView, not in the activity window.
		this.mainView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.main_book, null);
		this.tabIndicator = (TabPageIndicator) this.findViewById(R.id.indicator);
		this.viewPager = (ViewPager) this.findViewById(R.id.vp_find_book);
		this.viewPager.setAdapter(new BooksPagerAdapter(this));
		this.tabIndicator.setViewPager(this.viewPager);
		this.initAdsPlaceholder();
		this.bookStore = BookStore.getInstance(this);
				
		downloadFinishReceiver = new BooksDownloadFinishReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sellavex.download_all_finish");
		filter.addAction("com.sellavex.update_notify");
		filter.addAction("com.sellavex.download_finish");
		this.registerReceiver(this.downloadFinishReceiver, filter);

		this.updatedBooks = new HashMap();
		this.updateStatusMap = new HashMap();
		this.downloadedMap = new HashMap();
		// With no saved time, the current time is used, so a first launch shows the header as just
		// updated.
		this.lastUpdateTime = AppUtils.getPrefLong(this, "bookrack_update_time", System.currentTimeMillis());
		this.pullToRefreshList = (PullToRefreshListView) this.mainView.findViewById(R.id.refresh_list);
		this.pullToRefreshList.init();
		this.pullToRefreshList.load();

		this.listView = (ListView) this.pullToRefreshList.getRefreshableView();
		this.listView.setBackgroundColor(this.getResources().getColor(R.color.whole_bg));
		this.listView.setPadding(0, 0, 0, 0);
		if (this.headerView != null) {
			this.listView.removeHeaderView(this.headerView);
			this.listView.setAdapter(null);
		}

		this.headerView = LayoutInflater.from(this).inflate(R.layout.book_rack_top, null);
		this.headerLayout = (RelativeLayout) this.headerView.findViewById(R.id.book_rack_lin);
		this.topLeftText = (TextView) this.headerView.findViewById(R.id.bookrack_top_left);
		this.topRightText = (TextView) this.headerView.findViewById(R.id.bookrack_top_right);
		// The header is added before setAdapter and is not selectable, so list positions are
		// shifted by the header count, which onItemClick subtracts.
		this.listView.addHeaderView(this.headerView, null, false);
		// The header stays hidden until refreshBooks knows how many books there are.
		this.updateTopBar(0);
		this.books = new ArrayList();
		this.bookAdapter = new BookRackAdapter(this, this.books);
		this.removeModeController = new RemoveModeController(this, this.bookAdapter);
		this.removeModeController.setDataListener(this);
		this.removeModeController.setListView(this.listView);
		this.listView.setAdapter(this.bookAdapter);
		this.removeModeController.setToggleListener(new BooksEditModeListener(this));
		this.titleSetBtn = (TextView) this.findViewById(R.id.title_set_btn);
		this.titleFindBtn = (TextView) this.findViewById(R.id.title_find_btn);
		this.downloadLayout = (RelativeLayout) this.mainView.findViewById(R.id.ff_download);
		this.downloadLayout.setPadding(0, 0, 0, 0);
		this.allCacheBtn = (Button) this.mainView.findViewById(R.id.all_cache_btn);
		this.loadingProgress = (ImageView) this.mainView.findViewById(R.id.loading_progress);
		this.noBookLayout = (RelativeLayout) this.mainView.findViewById(R.id.rl_nobook_layout);
		this.noBookImage = (ImageView) this.mainView.findViewById(R.id.iv_nobook);
		this.noBookLayout.setVisibility(View.GONE);
		this.noBookImage.setImageResource(R.drawable.nobook);
		this.titleSetBtn.setOnClickListener(this);
		this.titleFindBtn.setOnClickListener(this);
		this.allCacheBtn.setOnClickListener(this);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnItemLongClickListener(this);
		this.pullToRefreshList.setOnPullListener(new BooksPullListener(this));
		// resumed is still false here, so with books on the shelf this call also starts the first
		// refresh.
		this.refreshBooks();
		// Both service fields are still null on a fresh instance, so both services are started and
		// bound here.
		if (this.downloadService == null) {
			Intent downloadIntent = new Intent();
			downloadIntent.setClass(this, DownloadService.class);
			this.startService(downloadIntent);
			// The service is also started, so it keeps running
			// after this activity unbinds.
			this.bindService(downloadIntent, this.downloadConnection, Context.BIND_AUTO_CREATE);
		}

		if (this.updateService == null) {
			Intent updateIntent = new Intent();
			updateIntent.setClass(this, CheckNovelUpdateService.class);
			this.startService(updateIntent);
			this.bindService(updateIntent, this.updateConnection, Context.BIND_AUTO_CREATE);
		}
		
		(new DeletedBookCleaner(this)).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.timer != null) {
			this.timer.cancel();
		}

		// Resets the first-pull and first-load state kept in fields.
		this.resumed = false;
		this.pullCount = 0;
		if (this.downloadFinishReceiver != null) {
			this.unregisterReceiver(this.downloadFinishReceiver);
		}

		if (this.downloadConnection != null) {
			this.unbindService(this.downloadConnection);
		}

		if (this.updateConnection != null) {
			this.unbindService(this.updateConnection);
		}

		if (this.noBookImage != null) {
			AppUtils.recycleBitmap(this.noBookImage);
		}

		if (this.books != null) {
			this.books.clear();
		}

		if (this.folderRemover != null) {
			this.folderRemover.release();
		}

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		AppLog.d(TAG, "headercount--->" + this.listView.getHeaderViewsCount());
		AppLog.d(TAG, "position--->" + position);
		if (this.books != null && position >= 0 && position <= this.books.size()
				&& !this.bookAdapter.isDeleteMode() && this.books != null && this.books.size() > 0) {
			int index = position - this.listView.getHeaderViewsCount();
			AppLog.d(TAG, "index--->" + index);
			if (index <= this.books.size()) {
				Book book = (Book) this.books.get(index);
				this.updateStatusMap.put(book.gid, false);
				BookDownloadHelper.openBookPage(this, book);
			}

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		if (!this.removeModeController.isDeleteMode()) {
			this.removeModeController.togglePopup(this.mainView.findViewById(R.id.relate));
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (this.removeModeController.hidePopup()) {
				return handled;
			}

			++this.exitCount;
			if (this.exitCount == 1) {
				this.showToast(this.getResources().getString(R.string.mian_click_tiwce_exit));
			} else if (this.exitCount > 1 && !this.exiting) {
				this.exiting = true;
				this.restoreSystemSettings();
				this.finish();
			}

			Message message = this.handler.obtainMessage(0);
			message.what = this.msgExit;
			this.handler.sendMessageDelayed(message, 2000L);
		}

		return false;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		this.removeModeController.togglePopup(this.mainView.findViewById(R.id.relate));
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.removeModeController.hidePopup();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.resumed = true;
		this.refreshBooks();
		if (this.downloadService != null) {
			AppLog.d(TAG, "downloadService.isDowning()="
					+ this.downloadService.hasActiveTask());
		}

		if (this.downloadService != null
				&& this.downloadService.hasActiveTask()) {
			this.setLoading(true);
		} else {
			this.setLoading(false);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
