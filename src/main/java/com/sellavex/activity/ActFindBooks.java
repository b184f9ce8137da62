/*
 * Shows a book-discovery screen: a pager with rank, category and label lists, plus a search bar
 * that takes over the content when it gains focus. onCreate builds four SubscribeView pages,
 * stores them in pageViews and starts each page's first load through bindTab. Sparse arrays keyed
 * by page index hold the current server page, whether a load is pending and the total count for
 * each page. Load callbacks append results to the shared item lists and refresh the adapters.
 * Search mode begins when the edit text gains focus and ends through back or the left button, both
 * of which call exitSearchMode.
 */
package com.sellavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sellavex.adapter.ClassifyAdapter;
import com.sellavex.adapter.LabelAdapter;
import com.sellavex.adapter.RankAdapter;
import com.sellavex.bean.FindBookClassify;
import com.sellavex.bean.FindBookClassifyGrop;
import com.sellavex.bean.FindBookLables;
import com.sellavex.bean.FindBookLablesGrop;
import com.sellavex.bean.FindBookRank;
import com.sellavex.bean.FindBookRankGrop;
import com.sellavex.view.EsViewPager;
import com.sellavex.view.SearchPanel;
import com.sellavex.view.SubscribeView;
import com.sellavex.view.TabPageIndicator;
import com.pachong.R;

import java.util.ArrayList;

public class ActFindBooks extends ActivityFrame implements
		ViewPager.OnPageChangeListener, View.OnClickListener, View.OnFocusChangeListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	String tag = "ActFindBooks";

	private Button leftButton;
	private Button rightButton;
	private RelativeLayout categoryLayout;
	EsViewPager viewPager;
	TabPageIndicator tabIndicator;

	/**
	 * Keyed 0 to 3 to match pager positions; onScrollStateChanged looks up the current page
	 * through viewPager.getCurrentItem().
	 */
	SparseArray pageViews;
	SparseIntArray pageNumbers;
	/**
	 * Per page, true while a next-page load started by scrolling is pending.
	 */
	SparseBooleanArray loadingFlags;
	SparseIntArray totalCounts;

	static final String[] tabTitles = { "榜单", "分类", "标签" };
	protected final int tabCount = 10;
	int pageSize = 20;

	// Data
	RankAdapter rankAdapter;
	ClassifyAdapter classifyAdapter;
	LabelAdapter labelAdapter;
	ArrayList rankItems;
	ArrayList classifyItems;
	ArrayList labelItems;

	FindBookRankGrop rankGroup;
	FindBookClassifyGrop classifyGroup;
	FindBookLablesGrop labelGroup;

	/**
	 * True when the extras say this screen was opened from the bookshelf; backOrExit then just
	 * finishes instead of starting ActMain.
	 */
	private boolean fromBookRack = false;

	@Override
	protected final void onInit() {
		super.onInit();
	}

	/**
	 * Set when the search box gains focus and cleared by exitSearchMode; it decides what the left
	 * and right buttons do.
	 */
	private boolean searching;
	private RelativeLayout searchBar;
	EditText searchEdit;
	private ListView searchList;
	private SearchPanel searchPanel;
	Button clearButton;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.act_find_book);

		RelativeLayout barLayout = (RelativeLayout) findViewById(R.id.rl_title_find_book);
		barLayout.setBackgroundResource(R.drawable.bar);
		leftButton = (Button) findViewById(R.id.btn_left_find_book);
		leftButton.setBackgroundResource(R.drawable.btn_title_bar_go_back);
		leftButton.setVisibility(View.VISIBLE);
		rightButton = (Button) findViewById(R.id.btn_right_find_book);
		rightButton.setBackgroundResource(R.drawable.btn_title_bar_book_shelf);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		viewPager = (EsViewPager) findViewById(R.id.vp_find_book);
		// The adapter is set before setViewPager, as the indicator builds its tabs from the
		// pager's adapter.
		viewPager.setAdapter(new FindBooksPagerAdapter(this));
		tabIndicator.setViewPager(viewPager);

		clearButton = (Button) findViewById(R.id.btn_search_clear_find_book);
		clearButton.setVisibility(View.GONE);
		searchBar = (RelativeLayout) findViewById(R.id.rl_et_search_find_book);
		categoryLayout = (RelativeLayout) findViewById(R.id.activity_findbook_category_layout);
		searchEdit = (EditText) findViewById(R.id.et_center_find_book);
		searchEdit.clearFocus();
		searchList = (ListView) findViewById(R.id.activity_findbook_search_listview);
		searchPanel = new SearchPanel();
		searchPanel.attach(searchList, searchEdit);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null)
				fromBookRack = extras.getBoolean("from_bookrack");
		}
		// 数据设置
		rankItems = new ArrayList();
		classifyItems = new ArrayList();
		labelItems = new ArrayList();
		rankAdapter = new RankAdapter(this, rankItems);
		classifyAdapter = new ClassifyAdapter(this, classifyItems);
		labelAdapter = new LabelAdapter(this, labelItems);
		this.loadingFlags = new SparseBooleanArray(4);
		this.pageNumbers = new SparseIntArray(4);
		this.totalCounts = new SparseIntArray(4);
		this.pageViews = new SparseArray(4);
		// Four pages are built, each starting at server page 1 with no load pending, and this
		// activity receives item clicks and scrolls from all of them. Page 3 shows its alternate
		// view, and bindTab starts no load for it.
		for (int i = 0; i < 4; ++i) {
			SubscribeView subscribeview = new SubscribeView(this);
			subscribeview.setOnItemClickListener(this);
			subscribeview.setOnScrollListener(this);
			if (i == 3)
				subscribeview.switchView(subscribeview.getAlternateView());
			pageViews.put(i, subscribeview);
			loadingFlags.put(i, false);
			pageNumbers.put(i, 1);
			this.bindTab(subscribeview, 1, i);
		}
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		tabIndicator.setOnPageChangeListener(this);
		searchBar.setOnClickListener(this);
		// 设置搜索编辑框清空的监听函数
		clearButton.setOnClickListener(this);
		// 设置搜索编辑框获得焦点的监听函数
		searchEdit.setOnFocusChangeListener(this);
		//搜索框
		searchEdit.setOnClickListener(this);

		searchEdit.addTextChangedListener(new FindBooksSearchWatcher(this));

	}

	/**
	 * Starts the load task that matches the page index (0 ranks, 1 categories, 2 labels) for the
	 * given server page, then attaches an end action bound to this view. Index 3 falls to default
	 * and only receives the end action.
	 */
	private void bindTab(SubscribeView subscribeView,
			int page, int tabIndex) {
		switch (tabIndex) {
		default:
			break;
		case 0:
			subscribeView.getLoadingPage().runLoadTask(
					new FindBooksRankCallable(this, page, tabIndex));
			break;
		case 1:
			subscribeView.getLoadingPage().runLoadTask(
					new FindBooksClassifyCallable(this, page, tabIndex));
			break;
		case 2:
			subscribeView.getLoadingPage().runLoadTask(
					new FindBooksLabelCallable(this, page, tabIndex));
			break;
		}
		subscribeView.getLoadingPage().setEndAction(
				new FindBooksSubscribeRunnable(this, subscribeView));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (rankItems != null)
			rankItems.clear();
		if (classifyItems != null)
			classifyItems.clear();
		if (labelItems != null)
			labelItems.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
		searchEdit.clearFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (rankAdapter != null) {
			rankAdapter.notifyDataSetChanged();
		}
		if (classifyAdapter != null) {
			classifyAdapter.notifyDataSetChanged();
		}
		if (labelAdapter != null) {
			labelAdapter.notifyDataSetChanged();
		}
		if (searchList.getVisibility() == View.VISIBLE)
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
		case R.id.btn_left_find_book:
			// In search mode the left button clears focus first, which hides the keyboard through
			// onFocusChange, then restores the category layout.
			if (searching) {
				searchEdit.clearFocus();
				exitSearchMode();
			} else
				backOrExit();
			break;
		case R.id.btn_right_find_book:
			// While searching, the right button submits: empty text just refocuses the box,
			// otherwise the word goes into history and ActSearchResult opens with it. Outside
			// search mode it behaves like back.
			if (this.searching) {
				if (searchEdit.getText().toString().trim().equals(""))
					searchEdit.requestFocus();
				else {
					String word = searchEdit.getText().toString();
					if (word != null && !word.equals("")) {
						searchPanel.saveSearchWord(word);
						intent = new Intent(this, ActSearchResult.class);
						intent.putExtra("word", word);
						this.startActivity(intent);
					}
				}
			} else
				backOrExit();
			break;
		// 搜索框获得焦点时
		case R.id.et_center_find_book:
		case R.id.rl_et_search_find_book:
			searchEdit.requestFocus();
			break;
		case R.id.btn_search_clear_find_book:
			searchEdit.setText("");
			clearButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Undoes what onFocusChange set up on entering search mode; callers clear the edit text's
	 * focus first.
	 */
	private void exitSearchMode() {
		if (this.searching)
			this.searching = false;
		rightButton.setBackgroundResource(R.drawable.btn_title_bar_book_shelf);
		rightButton.setText(R.string.search_bookshelf);
		searchList.setVisibility(View.GONE);
		categoryLayout.setVisibility(View.VISIBLE);
	}

	private void backOrExit() {
		if (fromBookRack)
			finish();
		else {
			Intent intent = new Intent();
			intent.setClass(this, ActMain.class);
			this.startActivity(intent);
			finish();
		}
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

	/**
	 * 分类数据加载完成
	 */
	final void onClassifyLoaded(FindBookClassifyGrop group, int page, int tabIndex) {
		// A null or failed group changes nothing. Results are appended to classifyItems, and the
		// first page also records the server total under key 1.
		if (pageViews.get(1) != null && group != null && group.isSuccess) {
			for (FindBookClassify classify : (ArrayList<FindBookClassify>) group.classify_list) {
				classifyItems.add(classify);
			}
			classifyAdapter.setItems(classifyItems);
			classifyAdapter.notifyDataSetChanged();
			// The first page returns before touching loadingFlags, which onCreate left false;
			// later pages clear the flag for tabIndex so scrolling can request more.
			if (page == 1) {
				totalCounts.put(1, group.total);
				return;
			}
			loadingFlags.put(tabIndex, false);
		}
	}

	/**
	 * 标签数据加载完成
	 */
	final void onLabelsLoaded(FindBookLablesGrop group, int page, int tabIndex) {
		// Same flow as onClassifyLoaded, with the total stored under key 3. On success, page 2 for
		// tabIndex 2 appends its labels and sets loadingFlags[2] back to false.
		if (pageViews.get(3) != null && group != null && group.isSuccess) {
			for (FindBookLables lables : (ArrayList<FindBookLables>) group.lable_list) {
				labelItems.add(lables);
			}
			labelAdapter.setItems(labelItems);
			labelAdapter.notifyDataSetChanged();
			if (page == 1) {
				totalCounts.put(3, group.total);
				return;
			}
			loadingFlags.put(tabIndex, false);
		}
	}

	/**
	 * 榜单数据加载完成
	 */
	final void onRankLoaded(FindBookRankGrop group, int page, int tabIndex) {
		// Same flow for ranks: results are appended to rankItems, and page 1 stores the total
		// under key 0.
		if (pageViews.get(0) != null && group != null && group.isSuccess) {
			for (FindBookRank rank : (ArrayList<FindBookRank>) group.rank_list) {
				rankItems.add(rank);
			}
			rankAdapter.setItems(rankItems);
			rankAdapter.notifyDataSetChanged();
			if (page == 1) {
				totalCounts.put(0, group.total);
				return;
			}
			loadingFlags.put(tabIndex, false);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus enters search mode: the right button becomes a search button and the
		// history list replaces the categories. Losing focus only hides the keyboard.
		if (hasFocus) {
			if (!this.searching)
				this.searching = true;
			rightButton.setBackgroundResource(R.drawable.btn_title_bar_search);
			rightButton.setText(R.string.search_button);
			categoryLayout.setVisibility(View.GONE);
			searchPanel.showList();
			showSoftKeyboard(searchEdit);
		} else {
			hideInputMethod(searchEdit);
		}
	}

	public void showSoftKeyboard(View editText) {
		// The keyboard is shown after a 500 ms delay, while hiding is posted with no delay.
		handler.postDelayed(new FindBooksShowInputRunnable(this, editText), 500);
	}

	public void hideInputMethod(View editText) {
		handler.post(new FindBooksHideInputRunnable(this, editText));
	}

	/**
	 * Opens search results as type 7 with the label group string; the category path in onItemClick
	 * uses type 2 instead.
	 */
	public final void openSearchResult(String word) {
		Intent intent = new Intent(this, ActSearchResult.class);
		intent.putExtra("type", 7);
		intent.putExtra("word", word);
		intent.putExtra("group", this.getResources().getString(R.string.findbook_group_type_label));
		this.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Here a visible history list marks search mode, rather than the searching flag the left
		// button checks.
		if (searchList.getVisibility() == View.VISIBLE) {
			searchEdit.clearFocus();
			this.exitSearchMode();
		} else
			this.backOrExit();
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		int i = this.viewPager.getCurrentItem();
		SubscribeView pageView = (SubscribeView) this.pageViews.get(i);
		// Only the label page (index 2) is paged by the server. It loads its next page only when
		// the last item is visible, its footer is hidden and no load is pending. An unset flag
		// reads as false.
		if (i == 2 && pageView.isLastItemVisible() && pageView.getFooterView().getVisibility() != View.VISIBLE
				&& !loadingFlags.get(i)) {
			pageView.showFooterLoading();
			loadingFlags.put(i, true);
			// pageNumbers starts at 1, so the first qualifying scroll on the label page calls
			// bindTab(pageView, 2, 2); the flag set just above stays true until onLabelsLoaded
			// clears it.
			int nextPage = 1 + this.pageNumbers.get(i);
			this.pageNumbers.put(i, nextPage);
			bindTab(pageView, nextPage, i);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		Intent intent;
		// Taps are routed by the current pager page: ranks open ActFindBookDetail with group type
		// 1, the only type that screen loads, and categories open ActSearchResult as type 2 with
		// the category name. position indexes the item lists directly, and other pages ignore
		// taps.
		switch (viewPager.getCurrentItem()) {
		case 0:

			FindBookRank rank = (FindBookRank) rankItems.get(position);
			intent = new Intent(this, ActFindBookDetail.class);
			Bundle bundle = new Bundle();
			bundle.putInt("book_group_type", 1);
			bundle.putString("group_name", getResources().getString(R.string.findbook_group_type_rank));
			bundle.putSerializable("rank_item", rank);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 0);
			break;
		case 1:
			FindBookClassify classify = (FindBookClassify) classifyItems.get(position);
			intent = new Intent(this, ActSearchResult.class);
			intent.putExtra("type", 2);
			intent.putExtra("word", classify.classify_name);
			intent.putExtra("group", getResources().getString(R.string.findbook_group_type_classify));
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Initialized at construction, before onCreate runs, so the keyboard helpers can post to it
	 * from onCreate onward.
	 */
	Handler handler = new Handler(new FindBooksMessageHandler(this));

}
