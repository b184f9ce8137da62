/*
 * Shows paged book search results for a word passed in the launching intent. It has a title bar
 * that swaps to a search panel for entering a new word. restartSearch resets the paging state and
 * loads page 1 through a LoadingPage over the list area. Scrolling to the end of the list raises
 * pageIndex and loads the next page on a background thread. handleSearchResult applies each page
 * to the shared resultItems list and its adapter, and updates the footer, the count text and the
 * empty view. The hot, update and finished tabs each set sortType and restart, and a page whose
 * sortType no longer matches is not added.
 */
package com.sellavex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellavex.bean.Book;
import com.sellavex.bean.SearchResult;
import com.sellavex.bean.SearchResultItem;
import com.sellavex.cache.BookStore;
import com.sellavex.view.LoadingPage;
import com.sellavex.view.SearchPanel;
import com.sellavex.view.SearchWordListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ActSearchResult
extends ActivityFrame
implements android.view.View.OnClickListener, android.view.View.OnFocusChangeListener, android.widget.AbsListView.OnScrollListener, SearchWordListener
{

	protected final int msgRemoveFooter;
	protected final int msgShowResult;
	protected final int codeThird;
	Handler handler;
	LinearLayout footerView;
	/**
	 * True from the moment a next page is requested until handleSearchResult runs, so further
	 * scroll events cannot start a second page load meanwhile.
	 */
	boolean loadingMore;
	/**
	 * Set once pageIndex times pageSize reaches the reported total; it stops further page loads
	 * until restartSearch clears it.
	 */
	boolean allLoaded;
	String searchWord;
	String group;
	BookStore dataCache;
	private int pageOffset;
	/**
	 * 1-based number of the last page requested; the value 1 selects the LoadingPage path in
	 * loadPage.
	 */
	int pageIndex = 1;
	// Counts the restarts; a reply carries the count its request began under.
	int searchId;
	/**
	 * Rows per page; together with pageIndex it decides allLoaded.
	 */
	int pageSize = 20;
	SearchResultAdapter adapter;
	/**
	 * The same list the adapter shows: handleSearchResult appends to it and restartSearch clears
	 * it, each followed by notifyDataSetChanged.
	 */
	ArrayList resultItems;
	private RelativeLayout titleLayout;
	private RelativeLayout searchLayout;
	private LinearLayout resultLayout;
	private FrameLayout refreshLayout;
	private Button backButton;
	private Button searchButton;
	Button clearButton;
	private Button hotTab;
	private Button updateTab;
	private Button finishTab;
	EditText searchEditText;
	RelativeLayout noResultLayout;
	private ListView historyListView;
	/**
	 * True while the search panel replaces the title bar; it decides whether the search button
	 * submits the typed word or opens ActMain.
	 */
	boolean searchMode;
	int sourceType = 1;
	/**
	 * 0, 1 or 5, set by the three tabs; a page is kept only if its sortType equals this value.
	 */
	int sortType;
	/**
	 * True until the first non-empty page of a search arrives, which then fills the count text and
	 * scrolls the list to the top.
	 */
	boolean firstLoad;
	private TextView titleText;
	private TextView footerText;
	private ProgressBar footerProgress;
	TextView countText;
	ListView mainListView;
	private SearchPanel suggestPanel;
	private android.widget.AdapterView.OnItemClickListener itemClickListener;

	public ActSearchResult()
	{
		msgRemoveFooter = 10;
		msgShowResult = 11;
		codeThird = 12;
		// The Handler is created on the thread that constructs the activity, so work posted to it,
		// such as the delayed keyboard hide in showResultList, runs on the main thread.
		handler = new Handler(new SearchResultHandler(this));
		searchMode = false;
		itemClickListener = new SearchResultItemClickListener(this);
	}

	/**
	 * Converts a result row into a Book, copying the ids, name, category, chapter data, update
	 * time and image URL field for field.
	 */
	static Book toBook(SearchResultItem item)
	{
		Book book = new Book();
		// Only the one fixed status string maps to status 2; any other value gives 1, and a null
		// status throws here.
		if(item.status.equals("\u5b8c\u672c"))
			book.status = 2;
		else
			book.status = 1;
		book.author = item.author;
		book.gid = item.gid;
		book.nid = item.nid;
		book.name = item.name;
		book.category = item.category;
		book.chapter_count = item.chapterCount;
		book.last_chapter_name = item.lastChapterName;
		book.last_updatetime_native = item.lastTime;
		book.img_url = item.imgUrl;
		return book;
	}

	private void loadPage(int page)
	{
		// Page 1 goes through a LoadingPage laid over refreshLayout, with SearchEndNotifier as its
		// end action. Later pages run SearchResultRunnable on a new plain thread, and the list
		// footer shown by onScrollStateChanged is their only progress sign.
		if(page == 1)
		{
			LoadingPage loadingpage = new LoadingPage(this, refreshLayout);
			loadingpage.setEndAction(new SearchEndNotifier(this));
			loadingpage.runLoadTask(new SearchResultCallable(this));
		} else
		{
			(new Thread(new SearchResultRunnable(this))).start();
		}
	}

	private void showSoftKeyboard(EditText edittext)
	{
		InputMethodManager inputmethodmanager = (InputMethodManager)getSystemService("input_method");
		// Focus is requested first because the input method is shown for the focused view;
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideInputMethod
		// does.
		edittext.requestFocus();
		inputmethodmanager.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Applies one page of results to the activity. loadingMore is cleared before anything else, so
	 * a failed or empty reply still lets paging continue.
	 */
	static void handleSearchResult(ActSearchResult activity, SearchResult searchResult)
	{
		activity.loadingMore = false;
		if(searchResult != null && searchResult.total > 0)
		{
			activity.hideFooter();
			// A page fetched under a sort tab the user has since left is skipped: only the footer
			// is hidden, and the list keeps its rows.
			if(searchResult.sortType == activity.sortType)
			{
				for(SearchResultItem item : (ArrayList<SearchResultItem>)searchResult.items)
					activity.resultItems.add(item);
				activity.adapter.notifyDataSetChanged();
				// For example, pageIndex 3 with pageSize 20 covers 60 rows. Against a total of 55
				// that is everything, so the footer is removed and onScrollStateChanged stops
				// loading.
				activity.allLoaded = activity.pageIndex * activity.pageSize >= searchResult.total;
				if(activity.allLoaded && activity.footerView != null)
					activity.mainListView.removeFooterView(activity.footerView);
				if(activity.firstLoad)
				{
					activity.firstLoad = false;
					activity.countText.setText(String.format("%s\u672c", Integer.valueOf(searchResult.total)));
					activity.showResultList();
					// Selecting position 0 and taking focus puts a fresh search at the top of the
					// list.
					activity.mainListView.setSelection(0);
					activity.mainListView.requestFocus();
				}
				return;
			}
		} else
		{
			// A null result or a zero total ends paging: the footer is taken off the list. On page
			// 1 the empty view appears only if the reply matches the current sort tab.
			activity.showResultList();
			activity.hideFooter();
			if(activity.footerView != null)
				activity.mainListView.removeFooterView(activity.footerView);
			if(activity.pageIndex == 1)
			{
				if(searchResult != null && searchResult.sortType == activity.sortType)
					activity.noResultLayout.setVisibility(View.VISIBLE);
				HashMap map = new HashMap<>();
				map.put("searchword", activity.searchWord);
				map.put("tab", String.valueOf(activity.getSortLabel()));
			}
		}
	}

	static void onRemovedFromShelf(ActSearchResult activity, SearchResultItem item)
	{
		if(activity.sourceType == 2 || activity.sourceType == 7)
		{
			HashMap map = new HashMap<>();
			map.put("type", activity.searchWord);
			map.put("item", item.name);
			map.put("GID", String.valueOf(item.gid));
			map.put("NID", String.valueOf(item.nid));
		}
	}

	static void onAddedToShelf(ActSearchResult activity, SearchResultItem item)
	{
		HashMap map = new HashMap<>();
		if(activity.sourceType != 2 && activity.sourceType != 7)
		{
			map.put("searchword", activity.searchWord);
		} else
		{
			map.put("page", activity.group);
			map.put("type", activity.searchWord);
		}
		map.put("tab", activity.getSortLabel());
		map.put("item", item.name);
		map.put("GID", String.valueOf(item.gid));
		map.put("NID", String.valueOf(item.nid));
	}

	/**
	 * Starts a search from scratch with the current searchWord and sortType. Paging state is reset
	 * to page 1, which makes loadPage use the LoadingPage path. Replies to requests begun
	 * before it (another word or tab) are dropped by their searchId.
	 */
	private void restartSearch()
	{
		noResultLayout.setVisibility(View.GONE);
		countText.setText("");
		showResultList();
		// Clearing the shared list and notifying the adapter empties the screen before the new
		// page 1 arrives.
		if(resultItems != null && resultItems.size() > 0)
			resultItems.clear();
		if(adapter != null)
			adapter.notifyDataSetChanged();
		firstLoad = true;
		pageOffset = 0;
		pageIndex = 1;
		allLoaded = false;
		titleText.setText(searchWord);
		suggestPanel.saveSearchWord(searchWord);
		searchId++;
		loadPage(1);
	}

	/**
	 * Label for the current sort tab: one fixed string each for sortType 0, 1 and 5. Any other
	 * value falls through to the initial empty label.
	 */
	final String getSortLabel()
	{
		String s = "";
		switch(sortType)
		{
		case 0: // '\0'
			s = "\u6309\u70ED\u5EA6";
			break;

		case 1: // '\001'
			s = "\u6309\u66F4\u65B0";
			break;

		case 5: // '\005'
			s = "\u53EA\u770B\u5B8C\u7ED3";
			break;

		default:
			break;
		}
		return s;
	}

	/**
	 * Visibility is only set when it differs from the current value.
	 */
	final void showResultList()
	{
		// Leaves search mode: hides the search bar and history list, restores the title bar and
		// result area, and gives the search button its bookshelf look.
		searchMode = false;
		searchEditText.clearFocus();
		if(searchLayout.getVisibility() != View.GONE)
			searchLayout.setVisibility(View.GONE);
		if(titleLayout.getVisibility() != View.VISIBLE)
			titleLayout.setVisibility(View.VISIBLE);
		if(historyListView.getVisibility() != View.GONE)
			historyListView.setVisibility(View.GONE);
		if(resultLayout.getVisibility() != View.VISIBLE)
			resultLayout.setVisibility(View.VISIBLE);
		searchButton.setBackgroundResource(com.pachong.R.drawable.btn_title_bar_book_shelf);
		searchButton.setText(com.pachong.R.string.search_bookshelf);
		handler.postDelayed(new HideInputRunnable(this), 100L);
	}

	private void showSearchPanel()
	{
		// Enters search mode, the reverse of showResultList: the title bar and result area are
		// hidden, and the search bar is shown with the suggestion list and keyboard. The search
		// button becomes the submit button.
		searchMode = true;
		if(titleLayout.getVisibility() != View.GONE)
			titleLayout.setVisibility(View.GONE);
		if(searchLayout.getVisibility() != View.VISIBLE)
			searchLayout.setVisibility(View.VISIBLE);
		searchEditText.requestFocus();
		if(resultLayout.getVisibility() != View.GONE)
			resultLayout.setVisibility(View.GONE);
		searchButton.setBackgroundResource(com.pachong.R.drawable.btn_title_bar_search);
		searchButton.setText(com.pachong.R.string.search_button);
		suggestPanel.showList();
		showSoftKeyboard(searchEditText);
	}

	private static int darkTextColor()
	{
		return Color.rgb(102, 102, 102);
	}

	private static int lightTextColor()
	{
		return Color.rgb(153, 153, 153);
	}

	/**
	 * Registered with suggestPanel in onCreate as its SearchWordListener; a word delivered here
	 * replaces searchWord and restarts from page 1.
	 */
	@Override
	public final void applySearchWord(String word)
	{
		searchWord = word;
		restartSearch();
	}

	/**
	 * Hides the list footer.
	 */
	public final void hideFooter()
	{
		footerProgress.setVisibility(View.GONE);
		footerText.setVisibility(View.INVISIBLE);
		footerView.setVisibility(View.GONE);
	}

	public void hideInputMethod(View view)
	{
		if(view != null)
			((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
		// The keyboard also stays hidden when the window
		// regains focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onBackPressed()
	{
		// A visible history list means the search panel is open, so back closes the panel instead
		// of the screen.
		if(historyListView.getVisibility() == View.VISIBLE)
			showResultList();
		else
			finish();
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case com.pachong.R.id.activity_searchresult_back_button:
			// The title back button follows the same rule as the system back key in onBackPressed.
			if(historyListView.getVisibility() == View.VISIBLE)
			{
				showResultList();
				break;
			}
			finish();
			break;

		case com.pachong.R.id.activity_searchresult_search_button:
			// In search mode the button submits the typed word; otherwise it opens ActMain and
			// closes this screen.
			if(searchMode)
			{
				String word = searchEditText.getText().toString();
				if(word != null && !word.equals(""))
				{
					suggestPanel.saveSearchWord(word);
					searchWord = word;
					restartSearch();
					break;
				}
				// An empty entry keeps the panel open with focus and suggestions instead of
				// searching.
				searchEditText.requestFocus();
				suggestPanel.showList();
				resultLayout.setVisibility(View.GONE);
				break;
			}
			Intent intent = new Intent();
			intent.setClass(this, ActMain.class);
			startActivity(intent);
			finish();
			break;

		// Tapping the title area or either of its texts switches to the search panel.
		case com.pachong.R.id.activity_searchresult_title_layout:
		case com.pachong.R.id.activity_searchresult_count_text:
		case com.pachong.R.id.activity_searchresult_title_text:
			showSearchPanel();
			break;

		case com.pachong.R.id.activity_searchresult_search_layout:
		case com.pachong.R.id.activity_searchresult_search_edittext:
			showSearchPanel();
			searchEditText.requestFocus();
			suggestPanel.showList();
			break;

		case com.pachong.R.id.activity_searchresult_search_clearbutton:
			searchEditText.setText("");
			break;

		// Each tab darkens its own text, swaps in its pressed background and resets the other two,
		// then restarts with its sortType: hot 0, update 1, finished 5.
		case com.pachong.R.id.activity_searchresult_hot_text:
			hotTab.setTextColor(darkTextColor());
			updateTab.setTextColor(lightTextColor());
			finishTab.setTextColor(lightTextColor());
			hotTab.setBackgroundResource(com.pachong.R.drawable.tab_hot_press);
			updateTab.setBackgroundResource(com.pachong.R.drawable.tab_new_normal);
			finishTab.setBackgroundResource(com.pachong.R.drawable.tab_finish_normal);
			sortType = 0;
			restartSearch();
			break;

		case com.pachong.R.id.activity_searchresult_update_text:
			hotTab.setTextColor(lightTextColor());
			updateTab.setTextColor(darkTextColor());
			finishTab.setTextColor(lightTextColor());
			hotTab.setBackgroundResource(com.pachong.R.drawable.tab_hot_normal);
			updateTab.setBackgroundResource(com.pachong.R.drawable.tab_new_press);
			finishTab.setBackgroundResource(com.pachong.R.drawable.tab_finish_normal);
			sortType = 1;
			restartSearch();
			break;

		case com.pachong.R.id.activity_searchresult_finish_text:
			hotTab.setTextColor(lightTextColor());
			updateTab.setTextColor(lightTextColor());
			finishTab.setTextColor(darkTextColor());
			hotTab.setBackgroundResource(com.pachong.R.drawable.tab_hot_normal);
			updateTab.setBackgroundResource(com.pachong.R.drawable.tab_new_normal);
			finishTab.setBackgroundResource(com.pachong.R.drawable.tab_finish_press);
			sortType = 5;
			restartSearch();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(com.pachong.R.layout.activity_search_result);
		titleLayout = (RelativeLayout)findViewById(com.pachong.R.id.activity_searchresult_title_layout);
		titleLayout.setVisibility(View.VISIBLE);
		titleText = (TextView)findViewById(com.pachong.R.id.activity_searchresult_title_text);
		countText = (TextView)findViewById(com.pachong.R.id.activity_searchresult_count_text);
		backButton = (Button)findViewById(com.pachong.R.id.activity_searchresult_back_button);
		searchButton = (Button)findViewById(com.pachong.R.id.activity_searchresult_search_button);
		searchButton.setBackgroundResource(com.pachong.R.drawable.btn_title_bar_book_shelf);
		clearButton = (Button)findViewById(com.pachong.R.id.activity_searchresult_search_clearbutton);
		clearButton.setVisibility(View.GONE);
		hotTab = (Button)findViewById(com.pachong.R.id.activity_searchresult_hot_text);
		updateTab = (Button)findViewById(com.pachong.R.id.activity_searchresult_update_text);
		searchLayout = (RelativeLayout)findViewById(com.pachong.R.id.activity_searchresult_search_layout);
		searchLayout.setVisibility(View.GONE);
		searchEditText = (EditText)findViewById(com.pachong.R.id.activity_searchresult_search_edittext);
		refreshLayout = (FrameLayout)findViewById(com.pachong.R.id.rl_refresh_list);
		finishTab = (Button)findViewById(com.pachong.R.id.activity_searchresult_finish_text);
		resultLayout = (LinearLayout)findViewById(com.pachong.R.id.activity_searchresult_result_layout);
		historyListView = (ListView)findViewById(com.pachong.R.id.activity_searchresult_history_listview);
		mainListView = (ListView)findViewById(com.pachong.R.id.activity_searchresult_mainlist);
		// The footer is inflated without a parent and added before setAdapter, which older
		// platform versions require. It occupies the last list position, which
		// onScrollStateChanged uses to detect the end.
		footerView = (LinearLayout)LayoutInflater.from(this).inflate(com.pachong.R.layout.listview_loading_footer, null);
		footerText = (TextView)footerView.findViewById(com.pachong.R.id.pulldown_footer_text);
		footerProgress = (ProgressBar)footerView.findViewById(com.pachong.R.id.pulldown_footer_loading);
		mainListView.addFooterView(footerView);
		noResultLayout = (RelativeLayout)findViewById(com.pachong.R.id.activity_searchresult_noresult_layout);
		suggestPanel = new SearchPanel();
		suggestPanel.attach(historyListView, searchEditText);
		suggestPanel.setSearchWordListener(this);
		mainListView.setOnItemClickListener(itemClickListener);
		mainListView.setOnScrollListener(this);
		titleText.setOnClickListener(this);
		countText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		hotTab.setOnClickListener(this);
		updateTab.setOnClickListener(this);
		finishTab.setOnClickListener(this);
		titleLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		searchEditText.setOnClickListener(this);
		searchEditText.setOnFocusChangeListener(this);
		suggestPanel.actionListener = new SearchResultDelegate(this);
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));
		dataCache = BookStore.getInstance(this);
		resultItems = new ArrayList<>();
		adapter = new SearchResultAdapter(this, this, resultItems);
		mainListView.setAdapter(adapter);
		Intent intent = getIntent();
		// The intent must carry a "word" extra, because setSelection below calls length() on it.
		// sourceType defaults to 1, and group may be null.
		searchWord = intent.getStringExtra("word");
		sourceType = intent.getIntExtra("type", 1);
		group = intent.getStringExtra("group");
		searchEditText.setText(searchWord);
		searchEditText.setSelection(searchWord.length());
		// Starts the first search at once, so page 1 loads as the screen opens.
		restartSearch();
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		// Gaining focus in the edit text brings up suggestions and the keyboard; losing focus on
		// any view hides the keyboard.
		if(view == searchEditText && hasFocus)
		{
			suggestPanel.showList();
			showSoftKeyboard(searchEditText);
		}
		if(!hasFocus)
			hideInputMethod(searchEditText);
	}

	@Override
	protected void onResume()
	{
		// Rows are redrawn each time the screen returns to the foreground.
		if(adapter != null)
			adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView abslistview, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView abslistview, int scrollState)
	{
		// Loads the next page when a scroll state change finds the last position (the footer row)
		// visible, the footer not yet shown, no load running and pages remaining. For example,
		// after page 1 of 20 rows plus the footer, getCount is 21, position 20 must be visible,
		// and pageIndex becomes 2.
		if(abslistview.getLastVisiblePosition() == abslistview.getCount() - 1 && footerView.getVisibility() != View.VISIBLE && !loadingMore && !allLoaded)
		{
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
			loadingMore = true;
			pageIndex++;
			loadPage(pageIndex);
		}
	}

}
