/*
 * Shows one paginated list of books for a ranking picked on the previous screen, with a search bar
 * that can take the place of the title. onCreate runs initView, initData and register in that
 * order. initData starts the first load through the LoadingPage, and its callback later calls
 * onDetailLoaded to append items and adjust the footer. Scrolling to the bottom advances page and
 * loads again, guarded by the loading flag that onDetailLoaded clears. Search mode is tracked by
 * searchMode and by which of the title bar, search bar and content layout are visible; back and
 * the left button leave search mode before closing the screen.
 */
package com.sellavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellavex.adapter.BookDetailAdapter;
import com.sellavex.bean.Book;
import com.sellavex.bean.FindBookDetailGroupItem;
import com.sellavex.bean.FindBookDetailItem;
import com.sellavex.bean.FindBookRank;
import com.sellavex.cache.BookStore;
import com.sellavex.util.BookDownloadHelper;
import com.sellavex.view.LoadingPage;
import com.sellavex.view.SearchPanel;
import com.pachong.R;

import java.util.ArrayList;

public class ActFindBookDetail extends ActivityFrame implements
		View.OnClickListener, View.OnFocusChangeListener, ViewTreeObserver.OnScrollChangedListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	String tag = "ActFindBookDetail";

	// View
	private Button leftButton;
	private Button rightButton;
	private RelativeLayout titleBar;
	private TextView leftTitle;
	private TextView rightTitle;
	private TextView footerText;
	private ProgressBar footerProgress;

	// 方法顺序： initview - > initdata - > register
	ListView listView;
	private RelativeLayout searchBar;
	EditText searchEdit;
	private ListView searchList;
	private SearchPanel searchPanel;
	Button clearButton;
	LinearLayout footerView;
	private RelativeLayout searchLayout;
	private LoadingPage loadingPage;

	// Data
	ArrayList items;
	FindBookDetailGroupItem groupItem;
	BookDetailAdapter bookAdapter;
	private BookStore bookShelf;
	/**
	 * True from the moment a next-page load starts until onDetailLoaded runs, so repeated
	 * scroll-state events cannot queue more loads.
	 */
	boolean loading;
	/**
	 * One-based index of the last requested page, compared with the page count derived from the
	 * server total to decide when the footer is detached.
	 */
	int page;
	/**
	 * Items per page, used only to turn the server's total into a page count.
	 */
	int pageSize;
	protected final int initialCount = 10;
	protected final int maxCount = initialCount + 1;
	FindBookRank rank;
	/**
	 * Group kind read from the intent extras; 1 is the ranking case, the only one that sets titles
	 * and triggers loading.
	 */
	private int groupType = -1;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.act_find_book_detail_rank_subject);
		initView();
		initData();
		register();

	}

	private void initView() {
		leftButton = (Button) findViewById(R.id.btn_left_book_detail_rank_sub);
		rightButton = (Button) findViewById(R.id.btn_right_book_detail_rank_sub);
		rightButton.setBackgroundResource(R.drawable.btn_title_bar_book_shelf);
		titleBar = (RelativeLayout) findViewById(R.id.rl_center_title_book_detail_rank_sub);
		leftTitle = (TextView) findViewById(R.id.et_center_left_book_detail_rank_sub);
		rightTitle = (TextView) findViewById(R.id.et_center_right_book_detail_rank_sub);
		listView = (ListView) findViewById(R.id.list_book_detail_rank_sub);
		searchLayout = (RelativeLayout) findViewById(R.id.rl_book_detail_layout);
		titleBar.setVisibility(View.VISIBLE);
		// The footer is inflated and added here, before initData calls setAdapter, because older
		// ListView versions reject addFooterView once an adapter is set; this is one reason
		// initView must run before initData.
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.listview_loading_footer, null);
		footerText = (TextView) footerView
				.findViewById(R.id.pulldown_footer_text);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.pulldown_footer_loading);
		// Removing before adding keeps a single footer attached if this runs again.
		if (footerView != null) {
			listView.removeFooterView(footerView);
		}
		listView.addFooterView(footerView);
		// LoadingPage wraps searchLayout, the content area, and runs the load tasks started by
		// loadPage.
		loadingPage = new LoadingPage(this, searchLayout);
		searchBar = (RelativeLayout) findViewById(R.id.ff_center_title_book_detail_rank_sub);
		searchBar.setVisibility(View.GONE);
		clearButton = (Button) findViewById(R.id.btn_search_clear_find_book_detail);
		clearButton.setVisibility(View.GONE);
		searchEdit = (EditText) findViewById(R.id.et_center_find_book_detail);
		searchEdit.clearFocus();
		searchList = (ListView) findViewById(R.id.lv_search_list);
		searchPanel = new SearchPanel();
		searchPanel.attach(searchList, searchEdit);
		hideInputMethod(searchEdit);
	}

	private void initData() {

		bookShelf = BookStore.getInstance(this);
		page = 1;
		pageSize = 20;
		loading = false;
		// getExtras is assumed non-null; the caller supplies group_name, book_group_type and, for
		// type 1, a serialized rank_item.
		Bundle bundle = getIntent().getExtras();

		groupName = bundle.getString("group_name");
		groupType = bundle.getInt("book_group_type");
		switch (groupType) {
		case 1:
			rank = (FindBookRank) bundle.getSerializable("rank_item");
			// Each title part is set only when non-empty; the right title is the count followed by
			// a fixed suffix string.
			if (rank.rank_name != null
					&& !TextUtils.isEmpty(rank.rank_name))
				leftTitle.setText(rank.rank_name);
			if (rank.rank_count != null
					&& !TextUtils.isEmpty(rank.rank_count))
				rightTitle.setText((rank.rank_count) + getResources().getString(R.string.find_book_title_right_last) );
			// The argument is the load type, not a page; page is already 1 here. For any group
			// type other than 1 nothing loads and the list stays empty.
			this.loadPage(1);
			break;
		default:
			break;
		}

		items = new ArrayList();
		bookAdapter = new BookDetailAdapter(this, items);
		bookAdapter.setGroupType(groupType);
		listView.setAdapter(bookAdapter);
	}

	private void register() {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		titleBar.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		// 设置搜索编辑框清空的监听函数
		clearButton.setOnClickListener(this);
		// 设置搜索编辑框获得焦点的监听函数
		searchEdit.setOnFocusChangeListener(this);
		// 设置搜索栏点击函数
		searchBar.setOnClickListener(this);
		//搜索框
		searchEdit.setOnClickListener(this);
		searchEdit.addTextChangedListener(new FindBookDetailTextWatcher(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.items != null)
			this.items.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideInputMethod(searchEdit);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows on return, and reloads the history list only when it is currently
		// showing.
		bookAdapter.notifyDataSetChanged();		
		if(searchList.getVisibility()==View.VISIBLE)
			searchPanel.refreshList();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 返回按钮
		case R.id.btn_left_book_detail_rank_sub:
			backOrExitSearch();
			break;
		case R.id.btn_right_book_detail_rank_sub:
			// In search mode the right button acts as the search key: empty text shows the history
			// list in place of the content, otherwise the word is saved to history and
			// ActSearchResult opens with it. Outside search mode it jumps to ActMain and closes
			// this screen.
			if (searchMode) {
				searchEdit.requestFocus();
				if (titleBar.getVisibility() != View.GONE) {
					titleBar.setVisibility(View.GONE);
				}
				if (searchBar.getVisibility() != View.VISIBLE) {
					searchBar.setVisibility(View.VISIBLE);
				}
				if (searchEdit.getText().toString().trim().equals("")) {
					searchPanel.showList();
					searchLayout.setVisibility(View.GONE);
				} else {
					String word = searchEdit.getText().toString();
					if (word != null && !word.equals("")) {
						searchPanel.saveSearchWord(word);
						intent = new Intent(this, ActSearchResult.class);
						intent.putExtra("word", word);
						startActivity(intent);
					}

				}
			} else {
				intent = new Intent();
				intent.setClass(this, ActMain.class);
				startActivity(intent);
				finish();
			}
			break;
		// 切换到搜索
		case R.id.rl_center_title_book_detail_rank_sub:
			// Tapping the title enters search mode: the search bar replaces the title bar and the
			// right button turns into a search button.
			searchMode = true;
			if (titleBar.getVisibility() != View.GONE) {
				titleBar.setVisibility(View.GONE);
			}
			if (searchBar.getVisibility() != View.VISIBLE) {
				searchBar.setVisibility(View.VISIBLE);
				searchEdit.requestFocus();
			}
			rightButton.setBackgroundResource(R.drawable.btn_title_bar_search);
			rightButton.setText(R.string.search_button);
			showSearchHistory();
			break;
		// 搜索框获得焦点时
		case R.id.et_center_find_book_detail:
		case R.id.ff_center_title_book_detail_rank_sub:
			searchEdit.requestFocus();
			showSearchHistory();
			break;
		case R.id.btn_search_clear_find_book_detail:
			searchEdit.setText("");
			clearButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Each view is changed only when it is not already in the target state, so repeated taps do
	 * not re-show the list.
	 */
	private void showSearchHistory() {
		if (searchLayout.getVisibility() != View.GONE)
			searchLayout.setVisibility(View.GONE);
		if (searchList.getVisibility() != View.VISIBLE)
			searchPanel.showList();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Re-shows the keyboard whenever the window regains focus, but only while the history list
		// is visible.
		if (hasFocus && searchList.getVisibility() == View.VISIBLE) {
			showSoftKeyboard(searchEdit);
		}
	}

	/**
	 * Search mode is recognised by both the content layout and the title bar being hidden; in that
	 * case the normal layout is restored and the screen stays open, otherwise the activity
	 * finishes.
	 */
	private void backOrExitSearch() {
		if (searchLayout.getVisibility() != View.VISIBLE
				&& titleBar.getVisibility() != View.VISIBLE) {
			searchMode = false;
			searchEdit.clearFocus();
			searchList.setVisibility(View.GONE);
			searchBar.setVisibility(View.GONE);
			rightButton.setBackgroundResource(R.drawable.btn_title_bar_book_shelf);
			rightButton.setText(R.string.search_bookshelf);
			searchLayout.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.VISIBLE);
		} else
			finish();
	}

	/**
	 * Copies a list item into a Book for the shelf or the reader. book_status must be non-null; it
	 * maps to 2 when it equals the finished-status string and to 1 for any other value.
	 */
	private Book convertToBook(FindBookDetailItem item) {
		Book book = new Book();
		book.gid = item.book_gid;
		book.nid = item.book_nid;
		book.name = item.book_name;
		book.category = item.book_category;
		if (item.book_status.equals(getResources().getString(R.string.find_book_status_over)))
			book.status = 2;
		else
			book.status = 1;
		book.author = item.book_author;
		book.last_chapter_name = item.book_last_chapter_name;
		book.img_url = item.book_cover_url;
		book.chapter_count = item.book_last_count;
		book.last_updatetime_native = item.last_updatetime;
		return book;
	}

	public final void toggleBookShelf(int gid, FindBookDetailItem item,
			boolean isInShelf) {
		// Adding toasts and redraws only when addBook reports success; removal always does both.
		if (!isInShelf) {
			Book book = convertToBook(item);
			if (bookShelf.addBook(book)) {
				showToast(getResources().getString(R.string.find_book_add_success));
				bookAdapter.notifyDataSetChanged();
			}
		} else {
			bookShelf.deleteBooks(new Integer[] { Integer.valueOf(gid) });
			bookAdapter.notifyDataSetChanged();
			showToast(getResources().getString(R.string.find_book_remove_success));
		}
	}

	/**
	 * 处理加载结果：追加数据，最后一页或失败时移除底部加载栏
	 * 
	 * @param result
	 */
	final void onDetailLoaded(FindBookDetailGroupItem result) {
		// Cleared first, whatever the result, so scrolling can trigger the next load; a null
		// result leaves the footer as it is.
		loading = false;
		if (result != null && result.isSuccess) {
			hideFooter();
			int total = result.total;
			// 总页数
			int pageCount = total % pageSize == 0 ? total / pageSize : total / pageSize + 1;
			// Once the requested page equals the page count, the footer is detached so the list
			// ends at its last book.
			if (page == pageCount && footerView != null) {
				listView.removeFooterView(footerView);
			}
			for (FindBookDetailItem detailItem : (ArrayList<FindBookDetailItem>) result.detailList) {
				items.add(detailItem);
			}
			// Items are appended in place and the same list is handed back to the adapter before
			// it redraws.
			bookAdapter.setItems(items);
			bookAdapter.notifyDataSetChanged();
			return;
		}
		// A failed load hides and detaches the footer, which ends paging for this screen.
		if (result != null && !result.isSuccess) {
			hideFooter();
			if (footerView != null) {
				listView.removeFooterView(footerView);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// Positions past the last item, such as the footer row that ListView numbers after the
		// adapter's items, are ignored.
		if (items != null && position >= 0 && position <= items.size() - 1) {
			if (items != null && items.size() > 0) {
				FindBookDetailItem item = (FindBookDetailItem) items.get(position);

				// 本地是否已经存在相同book
				Book book = bookShelf.getBook(item.book_gid);
				// The shelf copy is opened when one exists with a sequence other than -1;
				// otherwise a fresh Book built from the list item is opened.
				if (book != null && book.sequence != -1)
					BookDownloadHelper.openBookPage(this, book);
				else
					BookDownloadHelper.openBookPage(this, convertToBook(item));
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when the last row, which includes the footer, is visible, the footer is
		// not already showing and no load is pending.
		if (view.getLastVisiblePosition() != (view.getCount() - 1)
				|| footerView.getVisibility() == View.VISIBLE || loading)
			return;
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setVisibility(View.VISIBLE);
		footerView.setVisibility(View.VISIBLE);
		loading = true;
		// page is advanced before loading, and loadPage receives the group type, so only type 1
		// lists can page.
		page++;
		loadPage(this.groupType);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollChanged() {

	}

	@Override
	public void onBackPressed() {
		backOrExitSearch();
	}

	private void loadPage(int loadType) {
		// The end action is installed before any task starts; only load type 1 actually starts
		// one.
		loadingPage.setEndAction(new FindBookDetailRunnable(this));
		switch (loadType) {
		case 1:
			loadingPage.runLoadTask(new FindBookDetailCallable(this));
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus swaps the content for search history and shows the keyboard; losing it
		// only hides the keyboard and leaves the layout as it is.
		if (hasFocus) {
			searchLayout.setVisibility(View.GONE);
			searchPanel.showList();
			showSoftKeyboard(searchEdit);
		} else {
			hideInputMethod(searchEdit);
		}
	}

	/**
	 * 显示软键盘
	 * 
	 * @param editText
	 */
	public void showSoftKeyboard(View editText) {
		// Posted to uiHandler so it runs after the current focus or layout change has been
		// handled.
		uiHandler.post(new FindBookDetailSoftInputRunnable(this, editText));
	}

	/**
	 * 不显示软键盘
	 * 
	 * @param editText
	 */
	public void hideInputMethod(View editText) {
		uiHandler.post(new FindBookDetailHideInputRunnable(this, editText));
	}

	final void hideFooter() {
		footerProgress.setVisibility(View.GONE);
		footerText.setVisibility(View.INVISIBLE);
		footerView.setVisibility(View.GONE);
	}

	/**
	 * Instance field initializers run during construction, before onCreate, so uiHandler is ready
	 * when initView calls hideInputMethod even though it is declared last.
	 */
	Handler uiHandler = new Handler(new FindBookDetailHandler(this));
	String groupName = null;
	/**
	 * Set by tapping the title and cleared by backOrExitSearch; the right button reads it to
	 * choose between searching and going to ActMain.
	 */
	boolean searchMode = false;

}
