package com.sellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pachong.R;
import com.sellavex.StartApp;
import com.sellavex.TestSupport;
import com.sellavex.api.NovelRepository;
import com.sellavex.bean.Book;
import com.sellavex.bean.Chapter;
import com.sellavex.bean.SearchChapter;
import com.sellavex.cache.BookStore;
import com.sellavex.cache.ChapterLoader;
import com.sellavex.stats.StoragePaths;
import com.sellavex.util.BookDownloadHelper;
import com.sellavex.util.NetworkState;
import com.sellavex.util.ThemeResolver;
import com.sellavex.view.ReadView;

import novelserver.NovelApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Jobs 10 to 14 (reader, reading settings, bookmarks, catalog, change of source) against the replacement server.
 * Robolectric's legacy graphics (native graphics is not built for every platform) measure text as zero wide, so
 * each paragraph makes one line: the short screen lets a chapter span pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w160dp-h96dp")
public class ReaderTest {
	NovelApiServer server;
	Application app;
	BookStore store;
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		store = BookStore.getInstance(app);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// As on the device, binding a service hands over its own binder.
		StartApp.bindServices(app);
		// Behind the first-start expiry check: the first start is done.
		prefs.edit().putBoolean("first_start", false).commit();
		StoragePaths.readMode = 0;
		StoragePaths.fontSize = 20;
		ThemeResolver.themeMode = "";
		deleteTree(new File(StoragePaths.bookDir));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	public static void deleteTree(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteTree(children[i]);
		}
		file.delete();
	}

	static Book book(int gid, int chapters) {
		Book book = new Book();
		book.gid = gid;
		book.nid = gid * 100 + 1;
		book.name = "Book " + gid;
		book.chapter_count = chapters;
		return book;
	}

	Intent reader(Book book, int sequence) {
		return new Intent(app, ActNovel.class).putExtra("book", book).putExtra("sequence", sequence).putExtra("nid", book.nid);
	}

	static ActNovel read(Intent intent) throws Exception {
		ActNovel novel = Robolectric.buildActivity(ActNovel.class, intent).setup().get();
		waitForPage(novel, 1);
		return novel;
	}

	/** Waits until the page counter shows page `page` of a laid-out chapter. */
	static void waitForPage(final ActNovel novel, final int page) throws Exception {
		TestSupport.waitFor(() -> text(novel, R.id.novel_content_page_view).startsWith("本章第" + page + "/"));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int pageCount(ActNovel novel) {
		String counter = text(novel, R.id.novel_content_page_view);
		return Integer.parseInt(counter.substring(counter.indexOf('/') + 1, counter.length() - 1));
	}

	/** The lines the page view draws. */
	@SuppressWarnings("unchecked")
	static List<String> lines(ActNovel novel) throws Exception {
		Field field = ReadView.class.getDeclaredField("lines");
		field.setAccessible(true);
		return (List<String>) field.get(novel.readView);
	}

	/** A tap at a share of the screen's width and height. */
	static void tap(ActNovel novel, float x, float y) {
		long time = SystemClock.uptimeMillis();
		x *= novel.screenWidth;
		y *= novel.screenHeight;
		novel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		novel.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shelfBookOpensAtItsSavedChapterTurnsPagesSavesProgressAndEnds() throws Exception {
		Book saved = book(101, 5);
		store.addBook(saved);
		// An earlier visit stored the chapter list and left the reader in the fourth chapter.
		NovelRepository.loadChapterList(app, 101, 10101);
		saved.sequence = 3;
		saved.offset = 0;
		store.updateBook(saved);
		Activity shelf = Robolectric.setupActivity(Activity.class);
		BookDownloadHelper.openBookPage(shelf, store.getBook(101));
		ActivityController<ActNovel> controller = Robolectric.buildActivity(ActNovel.class,
				shadowOf(shelf).getNextStartedActivity()).setup();
		final ActNovel novel = controller.get();
		waitForPage(novel, 1);
		Chapter fourth = (Chapter) new ChapterLoader(app, 101).getChapterList().get(3);
		assertEquals(fourth.chapter_name, text(novel, R.id.novel_content_title));
		assertEquals("4/5章", text(novel, R.id.novel_content_chapter_view));
		String page = String.join("", lines(novel));
		assertTrue(page.startsWith(app.getString(R.string.text_tips).trim()));
		assertTrue(novel.curChapter.content.startsWith(page.substring(app.getString(R.string.text_tips).length(), 30)));
		assertTrue(pageCount(novel) > 1);
		// A tap on the right third turns the page; taps past the last page open the next chapter.
		tap(novel, 0.9f, 0.5f);
		waitForPage(novel, 2);
		while (novel.sequence == 3) {
			tap(novel, 0.9f, 0.5f);
		}
		waitForPage(novel, 1);
		assertEquals("5/5章", text(novel, R.id.novel_content_chapter_view));
		tap(novel, 0.9f, 0.5f);
		int offset = novel.pageOffset;
		controller.pause();
		assertEquals(4, store.getBook(101).sequence);
		assertEquals(offset, store.getBook(101).offset);
		controller.resume();
		// Past the last page of the last chapter comes the end-of-book page.
		for (int i = 0; i < 20 && shadowOf(novel).peekNextStartedActivity() == null; i++) {
			tap(novel, 0.9f, 0.5f);
		}
		Intent over = shadowOf(novel).getNextStartedActivity();
		assertEquals(ActBookOver.class.getName(), over.getComponent().getClassName());
		assertTrue(novel.isFinishing());
		final ActBookOver end = Robolectric.buildActivity(ActBookOver.class, over).setup().get();
		TestSupport.waitFor(() -> end.sourcesLayout.getVisibility() == View.VISIBLE);
		assertEquals("Book 101", ((TextView) end.shelfPage.getChildAt(0).findViewById(R.id.book_name)).getText());
		assertEquals("mozhi.example.com", ((TextView) end.morePage.getChildAt(1).findViewById(R.id.chapter_site)).getText());
	}

	@Test
	public void fontSizeAndReadingModeChangeAndPersist() throws Exception {
		ActNovel novel = read(reader(book(102, 4), 0));
		tap(novel, 0.5f, 0.5f);
		assertTrue(novel.menuVisible);
		click(novel, R.id.novel_option_set);
		click(novel, R.id.act_novel_increase_btn);
		assertEquals("22号", text(novel, R.id.novel_font));
		assertEquals(22, prefs.getInt("novel_font_size", 0));
		novel.findViewById(R.id.novel_mode_ondine).performClick();
		assertEquals(24, prefs.getInt("content_mode", 0));
		assertEquals(3, StoragePaths.readMode);
		// The night toggle switches to night and then back to the mode used before.
		click(novel, R.id.novel_option_night);
		assertEquals(1, StoragePaths.readMode);
		assertEquals("night", app.getSharedPreferences("config", 0).getString("mode", ""));
		click(novel, R.id.novel_option_night);
		assertEquals(3, StoragePaths.readMode);
		assertEquals("light", ThemeResolver.themeMode);
		click(novel, R.id.novel_bright_btn);
		assertEquals(false, prefs.getBoolean("auto_brightness", true));
		// A reader opened later starts with the saved size and mode.
		StoragePaths.fontSize = 20;
		StoragePaths.readMode = 0;
		ActNovel again = read(reader(book(102, 4), 1));
		assertEquals("22号", text(again, R.id.novel_font));
		assertTrue(((RadioButton) again.findViewById(R.id.novel_mode_ondine)).isChecked());
		assertEquals(3, StoragePaths.readMode);
	}

	@Test
	public void bookmarkAddedInTheReaderListsJumpsBackAndIsDeletedInTheCatalog() throws Exception {
		store.addBook(book(103, 5));
		final ActNovel novel = read(reader(book(103, 5), 1));
		tap(novel, 0.9f, 0.5f);
		waitForPage(novel, 2);
		int offset = novel.pageOffset;
		tap(novel, 0.5f, 0.5f);
		click(novel, R.id.novel_option_mark);
		assertTrue(store.isBookmarked(103, 1, offset));
		click(novel, R.id.novel_jump_next);
		TestSupport.waitFor(() -> novel.sequence == 2);
		click(novel, R.id.novel_option_catalog);
		Intent toCatalog = shadowOf(novel).getNextStartedActivityForResult().intent;
		ActCatalogList catalog = Robolectric.buildActivity(ActCatalogList.class, toCatalog).setup().get();
		click(catalog, R.id.novel_content_catalog_bookmarklayout);
		ListView marks = (ListView) catalog.findViewById(R.id.novel_bookmark_listview);
		assertEquals(1, marks.getAdapter().getCount());
		assertEquals("1", text(catalog, R.id.novel_content_catalog_bookmark_count_text));
		marks.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(catalog).getResultCode());
		shadowOf(novel).receiveResult(toCatalog, Activity.RESULT_OK, shadowOf(catalog).getResultIntent());
		TestSupport.waitFor(() -> novel.sequence == 1);
		waitForPage(novel, 2);
		assertEquals(offset, novel.pageOffset);
		// Deleted there: long press opens the delete bar, the row is checked, delete and confirm.
		catalog = Robolectric.buildActivity(ActCatalogList.class, toCatalog).setup().get();
		click(catalog, R.id.novel_content_catalog_bookmarklayout);
		marks = (ListView) catalog.findViewById(R.id.novel_bookmark_listview);
		View row = marks.getAdapter().getView(0, null, marks);
		marks.getOnItemLongClickListener().onItemLongClick(marks, row, 0, 0);
		row.findViewById(R.id.check_delete).performClick();
		PopupWindow bar = shadowOf(app).getLatestPopupWindow();
		bar.getContentView().findViewById(R.id.bookrack_popup_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, store.getBookmarks(103).size());
		assertEquals(0, marks.getAdapter().getCount());
		assertEquals(View.VISIBLE, catalog.findViewById(R.id.novel_content_catalog_bookmark_none).getVisibility());
	}

	@Test
	public void catalogListsTheServersChaptersAndOpensThePickedOne() throws Exception {
		Book book = book(104, 4);
		Intent intent = new Intent(app, ActCatalogList.class).putExtra("cover", book).putExtra("sequence", 0)
				.putExtra("fromCover", true).putExtra("nid", book.nid);
		final ActCatalogList catalog = Robolectric.buildActivity(ActCatalogList.class, intent).setup().get();
		final ListView list = (ListView) catalog.findViewById(R.id.novel_catalog_listview);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("4", text(catalog, R.id.chapter_count_text));
		list.performItemClick(null, 2, 2);
		assertTrue(catalog.isFinishing());
		ActNovel novel = read(shadowOf(catalog).getNextStartedActivity());
		assertEquals(2, novel.sequence);
		assertEquals(((Chapter) list.getAdapter().getItem(2)).chapter_name, text(novel, R.id.novel_content_title));
		// The chapter read is marked as cached in the catalog; a row keeps its 48dp height.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals(app.getString(R.string.already_cached), ((TextView) row.findViewById(R.id.catalog_chapter_cache)).getText());
		row.measure(View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertEquals(Math.round(48 * app.getResources().getDisplayMetrics().density), row.getMeasuredHeight());
	}

	/** Opens the source list from the menu and switches the current chapter or, confirmed, the whole book to its one other source. */
	static SearchChapter switchSource(final ActNovel novel, boolean wholeBook) throws Exception {
		tap(novel, 0.5f, 0.5f);
		click(novel, R.id.novel_option_source);
		final ListView sources = novel.sourceListView;
		TestSupport.waitFor(() -> sources.getVisibility() == View.VISIBLE);
		// The header row, then the one other source.
		assertEquals(2, sources.getAdapter().getCount());
		final SearchChapter other = (SearchChapter) novel.searchChapters.get(0);
		sources.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(wholeBook ? R.id.alert_one_item : R.id.alert_two_item).performClick();
		if (wholeBook) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		TestSupport.waitFor(() -> novel.curChapter.nid == other.nid && sources.getVisibility() == View.GONE);
		waitForPage(novel, 1);
		return other;
	}

	@Test
	public void sourceListSwitchesTheCurrentChapterOrTheWholeBook() throws Exception {
		ActNovel novel = read(reader(book(105, 6), 1));
		SearchChapter other = switchSource(novel, false);
		assertEquals(10502, other.nid);
		assertEquals(other.site, novel.sourceTitleSite.getText());
		assertEquals(other.chapter_name, text(novel, R.id.novel_content_title));
		assertEquals(1, novel.sequence);
		// The whole book, which is not on the shelf: the chapters after this one follow the new source.
		novel = read(reader(book(105, 6), 2));
		switchSource(novel, true);
		assertEquals(2, novel.sequence);
		assertEquals(10502, ((Chapter) novel.chapters.get(novel.chapters.size() - 1)).nid);
	}

	@Test
	public void fontChangeKeepsTheCharacterOffsetOfThePage() throws Exception {
		ActNovel novel = read(reader(book(106, 5), 0));
		tap(novel, 0.9f, 0.5f);
		waitForPage(novel, 2);
		int offset = novel.pageOffset;
		char first = lines(novel).get(0).charAt(0);
		novel.findViewById(R.id.act_novel_increase_btn).performClick();
		novel.findViewById(R.id.act_novel_increase_btn).performClick();
		assertEquals(offset, novel.pageOffset);
		assertEquals(first, lines(novel).get(0).charAt(0));
	}

	@Test
	public void chapterBoundsAtTheFirstAndLastChapter() throws Exception {
		ActNovel novel = read(reader(book(102, 4), 0));
		tap(novel, 0.1f, 0.5f);
		assertEquals(app.getString(R.string.is_first_chapter), ShadowToast.getTextOfLatestToast());
		click(novel, R.id.novel_jump_next);
		waitForPage(novel, 1);
		// The jump bar dragged to its end opens the last chapter, from its first page.
		SeekBar jump = novel.jumpSeekBar;
		novel.onProgressChanged(jump, 100, true);
		assertEquals("4/4", text(novel, R.id.novel_txtOverlay_sequence));
		novel.onStopTrackingTouch(jump);
		TestSupport.waitFor(() -> novel.sequence == 3);
		// One page back shows the chapter before the one jumped to, not the one read before the jump.
		tap(novel, 0.1f, 0.5f);
		TestSupport.waitFor(() -> "第三章 渡河".equals(text(novel, R.id.novel_content_title)));
		click(novel, R.id.novel_jump_next);
		TestSupport.waitFor(() -> novel.sequence == 3);
		click(novel, R.id.novel_jump_next);
		assertEquals(ActBookOver.class.getName(), shadowOf(novel).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineTheNextChapterOpensFromItsDownloadedFile() throws Exception {
		store.addBook(book(103, 5));
		final ActNovel novel = read(reader(book(103, 5), 0));
		// The prefetch has written the next chapter's file and handed it over.
		TestSupport.waitFor(() -> novel.nextChapter != null);
		int network = NetworkState.networkType;
		NetworkState.networkType = -1;
		try {
			// The next chapter is not held in memory, only in its file.
			novel.nextChapter = null;
			novel.findViewById(R.id.novel_jump_next).performClick();
			assertEquals(1, novel.sequence);
			assertEquals(2, BookDownloadHelper.getChapterStatus(novel.curChapter));
		} finally {
			NetworkState.networkType = network;

		}
	}
}
