/*
 * Shows one book's chapter list and its bookmarks as two tabs, and passes the chosen position on
 * to the reader. The chosen position is either started in ActNovel or returned as the activity
 * result. onCreate reads the book and position from the intent extras and loads chapters through
 * ChapterLoader. If no chapters exist locally, it runs a LoadingPage task before the bookmark
 * step. Bookmarks begin as an empty list and are refreshed through a message to messageHandler.
 * RemoveModeController calls back into onDelete, onCancel and onPopupToggled to drive bookmark
 * deletion. A floating hint window shows the first visible chapter number while the list is being
 * dragged.
 */
package com.sellavex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavex.adapter.BookmarkAdapter;
import com.sellavex.adapter.CatalogAdapter;
import com.sellavex.adapter.DataCallback;
import com.sellavex.adapter.RemoveModeController;
import com.sellavex.bean.Book;
import com.sellavex.bean.Bookmark;
import com.sellavex.bean.Chapter;
import com.sellavex.cache.BookStore;
import com.sellavex.cache.ChapterLoader;
import com.sellavex.receiver.OffLineDownLoadReceiver;
import com.sellavex.util.BookDownloadHelper;
import com.sellavex.util.NetworkState;
import com.sellavex.view.LoadingPage;
import com.pachong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The activity is its own listener for tab clicks, list scrolling, item clicks and long clicks,
 * and it is the DataCallback that RemoveModeController reports to.
 */
public class ActCatalogList extends ActivityFrame implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, DataCallback {
	private TextView novelNameText, emptyViewRefresh;
	// 章节列表
	ListView catalogListView;
	private ListView bookmarkListView;
	private FrameLayout catalogTab, bookmarkTab;
	TextView chapterCountText;
	TextView bookmarkCountText;
	private TextView catalogTitleText, bookmarkTitleText;
	/**
	 * Last scroll state reported by onScrollStateChanged.
	 */
	int scrollState;
	CatalogAdapter chapterAdapter;
	BookmarkAdapter bookmarkAdapter;
	private WindowManager windowManager;
	private Handler hideHintHandler;
	private CatalogHideRunnable hideHintTask;
	/**
	 * Chapter sequence from the extras; it is used as the highlight and selection position and is
	 * returned by the back key.
	 */
	int sequence;
	// 书籍章节数
	private int chapterTotal;
	TextView hintView;
	int nid;

	public RemoveModeController removeModeController;
	private ImageView gobackImage;
	private FrameLayout bookmarkNoneLayout;
	/**
	 * 章节数据
	 */
	ArrayList chapters;
	/**
	 * 书签数据
	 */
	ArrayList bookmarks;
	/**
	 * When true, the catalog is highlighted and positioned at chapters.size() instead of at
	 * sequence.
	 */
	boolean isLastChapter;
	BookStore dataStore;
	/**
	 * Only when true does the back key return sequence, cover and selectedChapter as a result.
	 */
	private boolean resultChanged = false;
	private Chapter selectedChapter;
	final int MSG_LOAD_CHAPTERS = 10, MSG_REFRESH_BOOKMARKS = 20,
			MSG_LOG_INFO = 30;
	private OffLineDownLoadReceiver offlineReceiver;// 离线下载广播
	/**
	 * 章节加载工具
	 */
	private ChapterLoader chapterStore;
	Book book;
	/**
	 * Chooses whether an item click starts ActNovel directly or returns a result to the caller.
	 */
	private boolean fromCover = false;

	/**
	 * 简单的消息处理
	 */
	Handler messageHandler = new CatalogListHandler(this);

	/**
	 * 删除选中的书签，并重新读取该书的书签列表
	 */
	static void removeBookmarks(ActCatalogList activity, ArrayList markIds, List marks) {
		// A static method cannot rely on onCreate having run, so the store is fetched here if it
		// is missing.
		if (activity.dataStore == null) {
			activity.dataStore = BookStore.getInstance(activity);
		}
		// Deletion happens first so that the re-read below no longer contains the removed
		// bookmarks.
		activity.dataStore.deleteBookmarks(markIds);
		// marks is the same list object as bookmarks (see onDelete), so the gid must be read
		// here, before bookmarks.clear() empties it. marks must hold at least one entry.
		ArrayList remaining = activity.dataStore.getBookmarks(((Bookmark) marks.get(0)).gid);
		// Refill the same list object rather than assigning a new one, because bookmarks is the
		// list handed to BookmarkAdapter and RemoveModeController.
		activity.bookmarks.clear();
		if (remaining != null) {
			for (Bookmark bookmark : (ArrayList<Bookmark>) remaining) {
				activity.bookmarks.add(bookmark);
			}
		}
		// Once the list is refilled, the adapter is redrawn, the removal popup is closed, and a
		// refresh message is queued. The empty-state layout is updated last, against the new list
		// size.
		activity.bookmarkAdapter.notifyDataSetChanged();
		activity.removeModeController.hidePopup();
		activity.sendRefreshMessage();
		activity.updateBookmarkEmpty();
	}

	/**
	 * Queues MSG_REFRESH_BOOKMARKS (20) on messageHandler, so the refresh runs later on that
	 * handler rather than inside the caller.
	 */
	final void sendRefreshMessage() {
		Message msg = new Message();
		msg.what = MSG_REFRESH_BOOKMARKS;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Requires bookmarks to be non-null; an empty list shows the placeholder layout and any entry
	 * hides it.
	 */
	final void updateBookmarkEmpty() {
		if (bookmarks.size() == 0) {
			// 无书签时，显示提示
			bookmarkNoneLayout.setVisibility(View.VISIBLE);
		} else {
			bookmarkNoneLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Called when deletion is cancelled; redrawing lets the adapter drop its selection state from
	 * the rows.
	 */
	@Override
	public final void onCancel() {
		bookmarkAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除书签回调
	 */
	@Override
	public final void onDelete(HashMap map) {
		// Map keys are Integer row positions and values are Boolean selected flags; a null or
		// empty map does nothing.
		if (map != null && map.size() > 0 && this.bookmarks != null) {
			List list = this.bookmarks;
			ArrayList markIds = new ArrayList();
			// 获取所有选中条目的书签ID
			for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
				// Unselected rows are skipped. For example, {0:true, 2:false, 5:true} over 3
				// bookmarks collects only row 0's id, because row 2 is unselected and 5 is out of
				// range.
				if ((Boolean) entry.getValue()) {
					Integer index = (Integer) entry.getKey();
					// 检查索引有效性
					if (index >= 0 && index < list.size()) {
						Bookmark bookmark = (Bookmark) list.get(index);
						if (bookmark != null) {
							markIds.add(bookmark.id);
						}
					}
				}
			}
			// 有选中条目
			if (markIds.size() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ActCatalogList.this);
				builder.setMessage(R.string.remove_mark_title);
				// The confirm listener receives the collected ids and the live bookmarks list
				// itself, not a copy.
				builder.setPositiveButton(R.string.remove_p, new CatalogConfirmListener(this, markIds, list));
				builder.setNegativeButton(R.string.cancel, new CatalogDismissListener(this));
				builder.create().show();
			} else {
				// 提示请选择书签
				showToast(R.string.please_select_item);
			}
		}
	}

	/**
	 * Does nothing if called before onCreate has created the adapter.
	 */
	public final void refreshChapters() {
		if (chapterAdapter != null) {
			chapterAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onPopupToggled() {
		bookmarkAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.novel_content_catalog_cataloglayout:
			catalogTab.setBackgroundResource(R.drawable.tab_catalogue_press);
			bookmarkTab.setBackgroundResource(R.drawable.tab_bookmark_normal);
			// 显示目录
			catalogListView.setVisibility(ListView.VISIBLE);
			// 隐藏书签
			bookmarkListView.setVisibility(ListView.GONE);
			// 设置文字颜色
			catalogTitleText.setTextColor(getResources().getColor(
					R.color.catalogbookmark_tab_press));
			bookmarkTitleText.setTextColor(getResources().getColor(
					R.color.catalogbookmark_tab_normal));
			// The placeholder belongs to the bookmark tab, so it is always hidden when the catalog
			// is shown.
			bookmarkNoneLayout.setVisibility(View.GONE);
			break;
		case R.id.novel_content_catalog_bookmarklayout:
			bookmarkTab.setBackgroundResource(R.drawable.tab_bookmark_press);
			catalogTab.setBackgroundResource(R.drawable.tab_catalogue_normal);
			// 显示书签
			bookmarkListView.setVisibility(ListView.VISIBLE);
			// 隐藏目录
			catalogListView.setVisibility(ListView.GONE);
			// 设置文字颜色
			bookmarkTitleText.setTextColor(getResources().getColor(
					R.color.catalogbookmark_tab_press));
			catalogTitleText.setTextColor(getResources().getColor(
					R.color.catalogbookmark_tab_normal));
			// The placeholder is shown only when the bookmark tab opens with an empty list.
			updateBookmarkEmpty();
			break;
		case R.id.novel_contentcagalog_goback_image:
			finish();
			// The same animation is used for both the enter and exit transitions.
			overridePendingTransition(R.anim.default_toleft,
					R.anim.default_toleft);
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.novel_content_catalog_panel);

		initAdsPlaceholder();

		novelNameText = (TextView) findViewById(R.id.novel_name_text);
		catalogListView = (ListView) findViewById(R.id.novel_catalog_listview);
		bookmarkListView = (ListView) findViewById(R.id.novel_bookmark_listview);
		catalogTitleText = (TextView) findViewById(R.id.novel_content_catalog_catalog_title_text);
		bookmarkTitleText = (TextView) findViewById(R.id.novel_content_catalog_bookmark_title_text);
		chapterCountText = (TextView) findViewById(R.id.chapter_count_text);
		bookmarkCountText = (TextView) findViewById(R.id.novel_content_catalog_bookmark_count_text);
		emptyViewRefresh = (TextView) findViewById(R.id.empty_view_refresh);
		catalogTab = (FrameLayout) findViewById(R.id.novel_content_catalog_cataloglayout);
		bookmarkTab = (FrameLayout) findViewById(R.id.novel_content_catalog_bookmarklayout);
		gobackImage = (ImageView) findViewById(R.id.novel_contentcagalog_goback_image);
		bookmarkNoneLayout = (FrameLayout) findViewById(R.id.novel_content_catalog_bookmark_none);
		// The hint is inflated without a parent and added straight to the WindowManager as an
		// overlay. It starts invisible and is sized to its text.
		hintView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.popup_char_hint, null);
		hintView.setVisibility(TextView.INVISIBLE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// The hint is not focusable or touchable, so touches pass through to the list; it sits at
		// the top, pushed 180 pixels down.
		params.gravity = Gravity.TOP;
		params.y = 180;
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Because this view is in the window manager rather than the layout, onDestroy must remove
		// it.
		windowManager.addView(hintView, params);

		emptyViewRefresh.setOnClickListener(this);
		catalogListView.setOnItemClickListener(this);
		catalogListView.setOnScrollListener(this);
		catalogTab.setOnClickListener(this);
		bookmarkTab.setOnClickListener(this);
		bookmarkListView.setOnItemClickListener(this);
		gobackImage.setOnClickListener(this);
		bookmarkListView.setOnItemLongClickListener(this);

		// getExtras() must be non-null; missing "sequence" or "nid" entries read as 0.
		dataStore = BookStore.getInstance(this);
		Bundle bundle = getIntent().getExtras();
		// 章节 ID
		sequence = bundle.getInt("sequence");
		// 快照ID
		nid = bundle.getInt("nid");
		isLastChapter = bundle.getBoolean("is_last_chapter", false);
		fromCover = bundle.getBoolean("fromCover");
		// 小说
		book = (Book) bundle.getSerializable("cover");
		if (book!=null) {
			novelNameText.setText(book.name);
		}
		
		if (book!=null) {
			// The "cover" book is required: chapterStore is used unconditionally below, and so is
			// book.gid when the bookmark adapter is built.
			this.chapterStore = new ChapterLoader(this, book.gid);
		}
		// 读取本地章节
		
		chapters=new ArrayList();
		chapters= chapterStore.getChapterList();
		// 书籍章节总数
		chapterTotal = chapters.size();
		if (chapters != null && !chapters.isEmpty()) {
			// The count text is set only when there are chapters; otherwise the layout's default
			// text stays.
			chapterCountText.setText(chapters.size() + "");
		}

		this.hideHintTask = new CatalogHideRunnable(this);
		this.hideHintHandler = new Handler();
		// 目录为空，需要通过首页数据初始化目录
		if (chapterTotal == 0) {
			LoadingPage loader = new LoadingPage(ActCatalogList.this);
			loader.runLoadTask(new CatalogLoader(this));
			// 预加载完成后在处理书签列表
			loader.setEndAction(new CatalogBookmarkRunnable(ActCatalogList.this));
		}

		// The adapter wraps the same chapters list object that onDestroy clears and onScroll
		// indexes.
		chapterAdapter = new CatalogAdapter(ActCatalogList.this, chapters);
		this.catalogListView.setAdapter(this.chapterAdapter);
		// 如果需要显示最新章节，则高亮并定位到列表末尾
		if (isLastChapter) {
			// For example, with 120 chapters, isLastChapter highlights and selects position 120,
			// whereas sequence 37 would highlight and select position 37.
			chapterAdapter.setHighlightPosition(chapters.size());
			catalogListView.setSelection(this.chapters.size());
		} else {
			chapterAdapter.setHighlightPosition(sequence);
			catalogListView.setSelection(sequence);
		}
		// The list starts empty; sendRefreshMessage at the end of onCreate is what triggers
		// filling it.
		bookmarks = new ArrayList();
		bookmarkAdapter = new BookmarkAdapter(ActCatalogList.this, bookmarks, book.gid);
		bookmarkListView.setAdapter(bookmarkAdapter);
		// The controller wraps the bookmark adapter, calls back into this activity, and watches
		// bookmarkListView for the removal popup.
		removeModeController = new RemoveModeController(ActCatalogList.this, bookmarkAdapter);
		removeModeController.setDataListener(this);
		removeModeController.setListView(bookmarkListView);

		sendRefreshMessage();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single placeholder item keeps the options menu from being empty; the menu key is
		// handled in onMenuOpened instead.
		menu.add("menu");
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Each cleanup here undoes a setup step: the overlay from onCreate and the receiver from
		// onStart. The shared chapter list is emptied as well.
		if (windowManager != null && hintView != null) {
			windowManager.removeView(hintView);
		}
		if (offlineReceiver!=null) {
			//取消广播监听
			unregisterReceiver(offlineReceiver);
		}
		if (chapters!=null) {
			chapters.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// While bookmarks are in delete mode, taps select rows instead of navigating.
		if (!this.bookmarkAdapter.isDeleteMode()) {
			// 回调信息
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			// 目录模式
			if (parent == catalogListView) {
				if (chapters != null && !chapters.isEmpty()) {
					// If a chapter has no downloaded file while NetworkState.networkType is -1, a
					// toast is shown and the screen stays open.
					if (!BookDownloadHelper
							.hasChapterFile(((Chapter) this.chapters
									.get(position)).sequence, book.gid)
							&& NetworkState.networkType == -1) {
						showToast(getString(R.string.no_net));
						return;
					}
					// 记录快照ID
					bundle.putInt("nid", this.nid);
					// 记录目录索引
					bundle.putInt("sequence",
							((Chapter) chapters.get(position)).sequence);
				}
			} else if (parent == this.bookmarkListView) {
				// 书签模式
				Bookmark bookmark = (Bookmark) this.bookmarks.get(position);
				// A bookmark also carries an offset into the chapter and its own nid, so it
				// reopens at the saved point.
				if (bookmark != null) {
					bundle.putInt("sequence", bookmark.sequence);
					bundle.putInt("offset", bookmark.offset);
					bundle.putInt("nid", bookmark.nid);
				}
			}
			// 记录当前书籍
			bundle.putSerializable("book", this.book);
			// 设置附加信息
			intent.putExtras(bundle);
			// 从封面页进入目录，直接跳转至内容，否则返回结果
			if (fromCover) {
				// Opened from the cover page, the reader is started here; otherwise the caller
				// gets the bundle as its result. Both paths then finish.
				intent.setClass(this, ActNovel.class);
				startActivity(intent);
			} else {
				setResult(RESULT_OK, intent);
			}
			// 关闭当前页面
			finish();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// A long press toggles the removal popup only outside delete mode; returning false leaves
		// the event unconsumed.
		if (!this.bookmarkAdapter.isDeleteMode()) {
			removeModeController.togglePopup(this.bookmarkListView);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;

		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 已更改
			if (resultChanged) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("sequence", sequence);
				bundle.putSerializable("cover", book);
				bundle.putSerializable("data", selectedChapter);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			}
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// 如果是书签页面
		if (bookmarkListView.getVisibility() == ListView.VISIBLE) {
			removeModeController.togglePopup(bookmarkListView);
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the theme changed while the screen was away, onInit is run again.
		if (hasThemeChanged()) {
			this.onInit();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (chapters != null && !chapters.isEmpty()) {
			// The hint shows the first visible chapter's sequence plus one; sequence 0 is shown as
			// 1 through the chapter_sort format.
			hintView.setText(String.format(getString(R.string.chapter_sort),
					((Chapter) chapters.get(firstVisibleItem)).sequence + 1));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// Only the touch-scroll state (neither idle nor fling) shows the hint. Idle or fling
		// replaces any pending hide with a new one 1.5 s later, so each stop restarts the delay.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			hintView.setVisibility(View.VISIBLE);
		} else {
			hideHintHandler.removeCallbacks(hideHintTask);
			hideHintHandler.postDelayed(hideHintTask, 1500L);
		}

	}
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is created once and registered on every start; its only unregister call is
		// in onDestroy.
		if (offlineReceiver==null) {
			offlineReceiver = new OffLineDownLoadReceiver(this);
		}
		//注册广播监听
		offlineReceiver.register();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
