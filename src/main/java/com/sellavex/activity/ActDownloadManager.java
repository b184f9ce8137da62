/*
 * Shows the download task list inside a DownloadPager and lets the user open a book or pause a
 * task. loadDownloads is called on each resume. When a download service is held by ProApplication,
 * it adds a task for every stored book and then copies the service's task list into the pager.
 * Without a service, it binds one; onServiceConnected stores it in ProApplication, reruns
 * loadDownloads and releases the binding. A connectivity receiver is registered only between
 * onStart and onStop.
 */
package com.sellavex.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sellavex.adapter.AdpDownloadManager;
import com.sellavex.app.ProApplication;
import com.sellavex.bean.Book;
import com.sellavex.cache.BookStore;
import com.sellavex.service.DownloadService;
import com.sellavex.service.DownloadServiceBinder;
import com.sellavex.util.BookDownloadHelper;
import com.sellavex.view.DownloadPager;
import com.pachong.R;

import java.util.ArrayList;

/**
 * The activity is its own ServiceConnection for the bind made in loadDownloads.
 */
public class ActDownloadManager extends ActivityFrame implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		ServiceConnection {
	/** 下载服务 */
	public DownloadService downloadService;
	/** 返回按钮 */
	private TextView backButton;
	/** 视图容器 */
	private ViewGroup contentLayout;
	/** 下载页面 */
	public DownloadPager downloadPager;
	/** 下载管理数据 */
	private ArrayList downloads;
	AdpDownloadManager downloadAdapter;
	/** 数据库 */
	private BookStore dataStore;
	/** 当前活动状态 */
	public static boolean active = false;
	/** 下载提示 */
	private AlertDialog dialog;
	Book book;
	boolean selecting = false;
	/** Set by the connectivity receiver. */
	boolean offline = false;

	/**
	 * 广播接收器，获取网络状态的变化
	 */
	private BroadcastReceiver connectivityReceiver = new DownloadNetworkReceiver(
			this);

	/**
	 * Does nothing until a download service has been obtained.
	 */
	public final void pauseDownload(int gid) {
		// 停止下载
		if (downloadService != null) {
			downloadService.pauseTaskById(gid);
		}
	}

	/**
	 * 显示下载选项
	 */
	public final void showDownloadDialog(Book book) {
		// The book is kept on the activity, which is the object DownloadChoiceListener receives.
		// The two options sit at indices 0 and 1.
		this.book = book;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[] { "全本下载", "从当前章节下载" },
				new DownloadChoiceListener(this));
		// The dialog is kept so that the back key can cancel it.
		dialog = builder.create();
		dialog.show();
	}

	public final boolean isOffline() {
		return offline;
	}

	public final boolean isSelecting() {
		return selecting;
	}

	public final void refreshList() {
		downloadPager.getAdapter().notifyDataSetChanged();
	}

	/**
	 * 加载下载任务
	 */
	public final void loadDownloads() {
		// The service is re-read on every call, because it may have been stored in ProApplication
		// after an earlier bind.
		downloadService = ProApplication.getDownloadService();
		if (downloadService != null) {
			if (dataStore == null) {
				dataStore = BookStore.getInstance(this);
			}
			final ArrayList books = dataStore.getAllBooks();
			for (int i = 0, size = books.size(); i < size; i++) {
				BookDownloadHelper.addDownloadTask(this,
						(Book) books.get(i), this.downloadPager, true);
			}
			if (downloadService != null) {
				ArrayList tasks = downloadService.getAllTasks();
				// Clearing and refilling keeps the same downloads list object that the pager was
				// built with in onCreate.
				if (downloads != null && tasks != null && downloadPager != null) {
					downloads.clear();
					downloads.addAll(tasks);
					downloadPager.setTasks(downloads);
				}
			}
		} else {
			//绑定下载服务
			BookDownloadHelper.bindDownloadService(this);
			// The list is filled once this screen's own bind comes through.
			bindService(new Intent(this, DownloadService.class), this, BIND_AUTO_CREATE);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The service is published globally before reloading, so this second loadDownloads takes
		// the service branch; the activity's own binding is released straight after.
		ProApplication.setDownloadService(((DownloadServiceBinder) binder).getService());
		loadDownloads();
		unbindService(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_manager);
		this.downloadService = ProApplication.getDownloadService();
		backButton = (TextView) findViewById(R.id.title_back_btn);
		contentLayout = (ViewGroup) findViewById(R.id.content_layout);
		dataStore = BookStore.getInstance(this);
		downloads = new ArrayList();
		downloadPager = new DownloadPager(this, downloads);
		downloadAdapter = (AdpDownloadManager) downloadPager.getAdapter();
		contentLayout.addView(downloadPager);
		// 事件监听
		backButton.setOnClickListener(this);
		this.downloadPager.getListView().setOnItemClickListener(this);
		this.downloadPager.getListView().setOnItemLongClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Positions at or beyond downloads.size() are ignored. The page is opened with the stored
		// book looked up by gid, not the task object.
		if (position < downloads.size() && !DownloadPager.isDeleteMode()) {
			Book book = (Book) downloads.get(position);
			BookDownloadHelper.openBookPage(this, dataStore.getBook(book.gid));
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		if (!DownloadPager.isDeleteMode()) {
			// The pager menu is anchored on the R.id.root view; it is not shown while already in
			// delete mode.
			DownloadPager.showMenu(findViewById(R.id.root));
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// 响应返回事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If the download dialog is open, the back key closes the dialog instead of the
			// screen.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
				handled = true;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The menu key shows the pager's own menu; returning false stops the system options menu
		// from handling it further.
		DownloadPager.showMenu(downloadPager);
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also performs the first load after onCreate, and it rebuilds the list each time the
		// screen returns.
		this.loadDownloads();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 注册网络广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(this.connectivityReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with the registration in onStart.
		if (this.connectivityReceiver != null) {
			unregisterReceiver(this.connectivityReceiver);
		}

	}
}
