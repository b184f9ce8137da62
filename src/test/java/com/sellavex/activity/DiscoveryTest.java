/*
 * Tests finding books, rank detail, search and the book cover against a replacement server that
 * setUp starts fresh for each test. Each test builds real activities with Robolectric and uses
 * waitFor to run the main looper until a background reply has shown up. The BookStore singleton,
 * the static download service in ProApplication and the shared preferences outlive a test, so
 * tearDown resets the first two before stopping the server.
 */
package com.sellavex.activity;

import static com.sellavex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.pachong.R;
import com.sellavex.TestSupport;
import com.sellavex.app.ProApplication;
import com.sellavex.bean.Book;
import com.sellavex.bean.FindBookDetailItem;
import com.sellavex.bean.FindBookRank;
import com.sellavex.bean.SearchResult;
import com.sellavex.bean.SearchResultItem;
import com.sellavex.cache.BookStore;
import com.sellavex.service.DownloadService;
import com.sellavex.util.NetworkState;
import com.sellavex.view.LoadingPage;
import com.sellavex.view.SubscribeView;

import novelserver.NovelApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Finding books, rank detail, search and the cover page, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
	/**
	 * Started in setUp on a free port and stopped in tearDown, so no test reaches another test's
	 * server.
	 */
	NovelApiServer server;
	/**
	 * This is the same singleton the activities write to, so shelf changes made through their
	 * views can be checked here.
	 */
	BookStore store;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// Behind the first-start expiry check (DynamicParamLoader): the first start is done, as the app
		// itself records it after a good first start.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("first_start", false).commit();
		store = BookStore.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Without this, books a test put on the shelf, and a live download service, would still be
		// there when the next test starts.
		TestSupport.emptyShelf(RuntimeEnvironment.getApplication());
		if (ProApplication.getDownloadService() != null)
			ProApplication.getDownloadService().onDestroy();
		ProApplication.setDownloadService(null);
		server.stop();
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views exist before a
	 * test clicks them.
	 */
	static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static ActSearchResult search(String word) {
		// Extra "type" 7 is passed as it stands and goes on to the search request.
		return start(ActSearchResult.class, new Intent().putExtra("word", word).putExtra("type", 7));
	}

	/**
	 * Keeps the order of the shown results, so comparing with a list checks the sort order as well
	 * as the contents.
	 */
	static List<Integer> gids(ActSearchResult search) {
		List<Integer> gids = new ArrayList<Integer>();
		for (Object item : search.resultItems)
			gids.add(((SearchResultItem) item).gid);
		return gids;
	}

	@Test
	public void finderFillsItsTabsAndPagesOnlyTheLabels() throws Exception {
		ActFindBooks finder = start(ActFindBooks.class, new Intent());
		waitFor(() -> finder.rankItems.size() == 4 && finder.classifyItems.size() == 3 && finder.labelItems.size() == 2);
		assertEquals("人气榜", ((FindBookRank) finder.rankItems.get(0)).rank_name);
		SubscribeView ranks = (SubscribeView) finder.pageViews.get(0);
		// An idle scroll on the rank page must not show the loading footer; only the label page
		// loads more.
		finder.onScrollStateChanged(ranks.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertNotEquals(View.VISIBLE, ranks.getFooterView().getVisibility());
		finder.viewPager.setCurrentItem(2);
		SubscribeView labels = (SubscribeView) finder.pageViews.get(2);
		ListView labelList = labels.getListView();
		waitFor(() -> labelList.getChildCount() > 0);
		// Scrolling to the last label and then going idle triggers a second page, which takes the
		// labels from 2 to 3 and hides the footer again.
		labelList.setSelection(finder.labelItems.size() - 1);
		waitFor(() -> labels.isLastItemVisible());
		finder.onScrollStateChanged(labelList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> finder.labelItems.size() == 3 && labels.getFooterView().getVisibility() == View.GONE);
		// Loading labels must not add to the rank list, which stays at 4.
		assertEquals(4, finder.rankItems.size());
		// A reused label row holds only its new item's rows of three labels.
		View row = finder.labelAdapter.getView(0, null, labelList);
		// Reuses the row built for item 0 as the view for item 1; it must drop item 0's label rows
		// and keep only item 1's two rows.
		finder.labelAdapter.getView(1, row, labelList);
		assertEquals(2, ((ViewGroup) row.findViewById(R.id.ll_hot_lable_item)).getChildCount());
	}

	@Test
	public void rankOpensItsBooksAndOneIsAddedToTheShelf() throws Exception {
		ActFindBooks finder = start(ActFindBooks.class, new Intent());
		waitFor(() -> finder.rankItems.size() == 4);
		ListView ranks = ((SubscribeView) finder.pageViews.get(0)).getListView();
		// A click on position 0 opens the first rank, whose detail screen lists six books with
		// 青云剑歌 at the top.
		ranks.performItemClick(null, 0, 0);
		Intent opened = shadowOf(finder).getNextStartedActivity();
		assertEquals(ActFindBookDetail.class.getName(), opened.getComponent().getClassName());
		ActFindBookDetail detail = start(ActFindBookDetail.class, opened);
		waitFor(() -> detail.items.size() == 6);
		FindBookDetailItem top = (FindBookDetailItem) detail.items.get(0);
		assertEquals("青云剑歌", top.book_name);
		// Checking the first row's box is what adds its book to the shelf and shows the success
		// toast.
		detail.bookAdapter.getView(0, null, detail.listView).findViewById(R.id.cb_detail_book_item).performClick();
		assertTrue(store.isBookOnShelf(top.book_gid));
		assertEquals("成功添加到书架！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchSortsPagesFindsNothingAndSearchesAHistoryWord() throws Exception {
		ActSearchResult search = search("热血");
		// The default sort gives 101, 102, 106; the update sort below reorders them to 101, 106,
		// 102.
		waitFor(() -> gids(search).equals(Arrays.asList(101, 102, 106)));
		assertEquals("3本", search.countText.getText().toString());
		search.findViewById(R.id.activity_searchresult_update_text).performClick();
		waitFor(() -> gids(search).equals(Arrays.asList(101, 106, 102)));
		// With a page size of 2, the hot sort first shows 101 and 102, and an idle scroll then
		// fetches 106 as page two.
		search.pageSize = 2;
		search.findViewById(R.id.activity_searchresult_hot_text).performClick();
		waitFor(() -> gids(search).equals(Arrays.asList(101, 102)) && search.mainListView.getChildCount() == 2);
		search.onScrollStateChanged(search.mainListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> gids(search).equals(Arrays.asList(101, 102, 106)));

		// A click on the title bar brings back the search box so that a new word can be typed.
		search.findViewById(R.id.activity_searchresult_title_text).performClick();
		// The title bar's right button says what it does: search here, the shelf again with the results.
		Button button = search.findViewById(R.id.activity_searchresult_search_button);
		assertEquals(search.getString(R.string.search_button), button.getText().toString());
		search.searchEditText.setText("无此标签");
		button.performClick();
		// When a word finds nothing, the no-result layout is shown and the button changes from
		// search to the shelf text.
		waitFor(() -> search.noResultLayout.getVisibility() == View.VISIBLE);
		assertEquals(search.getString(R.string.search_bookshelf), button.getText().toString());
		search.findViewById(R.id.activity_searchresult_title_text).performClick();
		ListView history = search.findViewById(R.id.activity_searchresult_history_listview);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals("热血", history.getItemAtPosition(1));
		// Runs the search again with the history word; pageSize is still 2, so only 101 and 102
		// come back, and the no-result layout is hidden.
		history.performItemClick(null, 1, 1);
		waitFor(() -> gids(search).equals(Arrays.asList(101, 102)));
		assertEquals(View.GONE, search.noResultLayout.getVisibility());
	}

	@Test
	public void coverShowsTheBookAndReadsAddsAndDownloadsIt() throws Exception {
		// The cover starts downloads through the service stored in ProApplication, so one is
		// created and set before the cover opens.
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		ProApplication.setDownloadService(service);
		ActBookCover cover = start(ActBookCover.class, new Intent().putExtra("gid", 105));
		waitFor(() -> "第七号灯塔".equals(cover.titleView.getText().toString()));
		assertEquals("顾远", cover.authorView.getText().toString());
		assertEquals("连载中", cover.statusView.getText().toString());
		cover.findViewById(R.id.source_text).performClick();
		// The site loaded from the server for book 105 opens in a view intent at this address.
		assertEquals("http://www.mozhi.example.com", shadowOf(cover).getNextStartedActivity().getDataString());
		// A site given as a full address opens as it is.
		cover.bookCover.site = "http://www.mozhi.example.com";
		cover.findViewById(R.id.source_text).performClick();
		assertEquals("http://www.mozhi.example.com", shadowOf(cover).getNextStartedActivity().getDataString());
		// The shelf button adds book 105 to the store, and read-now then passes that same book to
		// the reader.
		cover.findViewById(R.id.activity_book_cover_bookshelf).performClick();
		assertTrue(store.isBookOnShelf(105));
		cover.findViewById(R.id.activity_book_cover_readnow).performClick();
		Intent read = shadowOf(cover).getNextStartedActivity();
		assertEquals(ActNovel.class.getName(), read.getComponent().getClassName());
		assertEquals(105, ((Book) read.getSerializableExtra("book")).gid);
		cover.findViewById(R.id.activity_book_cover_download).performClick();
		// A download click creates a task for the book in the service and hides the download
		// button.
		assertNotNull(service.getTask(105));
		assertEquals(View.INVISIBLE, cover.downloadButton.getVisibility());
		// The download ends here, so nothing it posts reaches a later test.
		waitFor(() -> shadowOf(cover.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.sellavex.download_all_finish".equals(i.getAction())));
	}

	@Test
	public void coverOfABookThatDidNotLoadOfflineStaysOpenAndOpensItsCatalog() throws Exception {
		ProApplication.setDownloadService(Robolectric.buildService(DownloadService.class).create().get());
		// A network type of -1 makes the app act offline, so gid 999 cannot load and the cover
		// shows the no_resource toast.
		NetworkState.networkType = -1;
		ActBookCover cover = start(ActBookCover.class, new Intent().putExtra("gid", 999));
		waitFor(() -> cover.getString(R.string.no_resource).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cover.isFinishing());
		cover.findViewById(R.id.source_text).performClick();
		// Without a loaded book the source text opens nothing, but the chapter layout below still
		// opens the catalog.
		assertNull(shadowOf(cover).getNextStartedActivity());
		cover.findViewById(R.id.activity_book_cover_lastchapter_layout).performClick();
		assertEquals(ActCatalogList.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchBooksListsItsNewWordOnReturn() throws Exception {
		ActivityController<ActSearchBooks> controller = Robolectric.buildActivity(ActSearchBooks.class).setup();
		ActSearchBooks books = controller.get();
		books.searchInput.setText("热血");
		books.findViewById(R.id.activity_searchbooks_searchbutton).performClick();
		// Going through stop and restart makes the screen refresh its history on return, so the
		// word just searched is listed first.
		controller.pause().stop().restart().start().resume();
		assertEquals(1, books.historyList.getCount());
		assertEquals("热血", books.historyList.getItemAtPosition(0));
	}

	@Test
	public void loadingPageFromALayoutJoinsOnlyItsLayoutParent() throws Exception {
		ActSearchBooks books = start(ActSearchBooks.class, new Intent());
		// As the inflater does with a page declared in a layout: the attribute-set constructor, then
		// the layout's parent adds it.
		LoadingPage page = new LoadingPage(books, Robolectric.buildAttributeSet().build());
		FrameLayout parent = new FrameLayout(books);
		parent.addView(page);
		page.dismiss();
		// Dismissing the page takes it out of the parent it was added to, leaving it with no
		// parent.
		assertNull(page.getParent());
	}

	@Test
	public void searchDropsRepliesOfAnotherSortOrWordAndPagesAgainAfterRunningOut() throws Exception {
		ActSearchResult search = search("热血");
		waitFor(() -> search.resultItems.size() == 3);
		assertTrue(search.allLoaded);
		SearchResult late = new SearchResult();
		late.total = 9;
		late.sortType = 1;
		late.items = new ArrayList(search.resultItems);
		// This reply has a different sortType and claims 9 books; the activity drops it, so the
		// list stays at 3.
		ActSearchResult.handleSearchResult(search, late);
		assertEquals(3, search.resultItems.size());
		search.pageSize = 2;
		search.findViewById(R.id.activity_searchresult_update_text).performClick();
		// A page size of 2 leaves the third result unloaded, so allLoaded turns false and
		// scrolling can fetch more.
		waitFor(() -> search.resultItems.size() == 2 && search.mainListView.getChildCount() == 2);
		assertFalse(search.allLoaded);
		// The old word's second page has answered when a new word is submitted on the same tab.
		search.onScrollStateChanged(search.mainListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Waits up to 500 × 20 ms, or 10 s, until message 11 (the old word's second page) is
		// queued but not yet handled on the main looper.
		for (int i = 0; i < 500 && !search.handler.hasMessages(11); i++)
			Thread.sleep(20);
		search.findViewById(R.id.activity_searchresult_title_text).performClick();
		search.searchEditText.setText("星际");
		search.findViewById(R.id.activity_searchresult_search_button).performClick();
		// Only the new word's results, 105 and 106, may remain: the late page of the old word is
		// discarded and the count reads 2本.
		waitFor(() -> gids(search).containsAll(Arrays.asList(105, 106)));
		assertEquals(2, search.resultItems.size());
		assertEquals("2本", search.countText.getText().toString());
	}

	@Test
	public void shelfIconOfASearchRowAddsThenRemoves() throws Exception {
		ActSearchResult search = search("星际");
		waitFor(() -> search.resultItems.size() == 2);
		// Takes a fresh row for the first result, so that clicking its icon works on the row's own
		// data.
		ImageView add = search.adapter.getView(0, null, search.mainListView)
				.findViewById(R.id.listitem_searchresult_add_image);
		int gid = gids(search).get(0);
		add.performClick();
		assertTrue(store.isBookOnShelf(gid));
		// The icon switches to listadded after the add and back to listadd_normal after the
		// removal, along with the removal toast.
		assertEquals(R.drawable.listadded, shadowOf(add.getDrawable()).getCreatedFromResId());
		add.performClick();
		assertFalse(store.isBookOnShelf(gid));
		assertEquals(R.drawable.listadd_normal, shadowOf(add.getDrawable()).getCreatedFromResId());
		assertEquals("成功从书架中移除！", ShadowToast.getTextOfLatestToast());
	}
}
