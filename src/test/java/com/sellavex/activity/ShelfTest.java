/*
 * Drives the launch screen, the shelf, the update service and the notification tap through
 * Robolectric, against a local novel server started fresh for each test. setUp empties the shelf,
 * marks the first start done, binds the services and sets a network type before any activity is
 * built, and tearDown stops the server. Each test seeds BookStore with books made by book(), opens
 * the shelf through shelf(), and reads row views with text() and shown(). pull() replays a
 * pull-to-refresh drag, so update checks start as they do for a user. TestSupport.waitFor holds
 * each test until the asynchronous work it depends on has finished.
 */
package com.sellavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pachong.R;
import com.sellavex.StartApp;
import com.sellavex.TestSupport;
import com.sellavex.bean.Book;
import com.sellavex.bean.Chapter;
import com.sellavex.cache.BookStore;
import com.sellavex.cache.ChapterLoader;
import com.sellavex.receiver.PushClickReceiver;
import com.sellavex.service.CheckNovelUpdateService;
import com.sellavex.stats.StoragePaths;
import com.sellavex.util.BookDownloadHelper;
import com.sellavex.util.DynamicParamLoader;
import com.sellavex.util.NetworkState;

import novelserver.NovelApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** Jobs 1 to 5 (start, shelf, update check, shelf edit, open a book) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShelfTest {
	/**
	 * Tests call addChapter on it to make a newer chapter appear, which the next update check then
	 * picks up.
	 */
	NovelApiServer server;
	Application app;
	/**
	 * The BookStore instance for this application; tests write books into it directly and read
	 * back what the checks changed.
	 */
	BookStore store;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		store = BookStore.getInstance(app);
		TestSupport.emptyShelf(app);
		StartApp.firstStartDone(app);
		StartApp.bindServices(app);
		// Under this value the update checks in these tests reach the server; the offline test
		// switches it to -1 and expects no change.
		NetworkState.networkType = 1;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A shelf book as the book finder adds it: never read, no chapter stored yet. */
	static Book book(int gid, String name, int status) {
		// nid is derived as gid * 100 + 1, so gid 101 gives nid 10101 and gid 105 gives 10501, the
		// nid the reader test gives its stored chapter.
		Book book = new Book();
		book.gid = gid;
		book.nid = gid * 100 + 1;
		book.name = name;
		book.status = status;
		book.chapter_count = 0;
		book.last_sort = 0;
		book.last_chapter_name = "";
		book.update_status = 0;
		return book;
	}

	/**
	 * setup() runs the activity through create, start and resume. Returning only after refreshing
	 * stops lets callers assert what the check on open stored; for example, book 101 added with
	 * chapter_count 0 reads 5 afterwards.
	 */
	ActMain shelf() throws Exception {
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		// The automatic check on open ends when its result arrives.
		TestSupport.waitFor(() -> !main.refreshList.isRefreshing());
		return main;
	}

	static String text(View row, int id) {
		TextView view = row.findViewById(id);
		// A view that is not VISIBLE yields null, so assertNull checks that a field is hidden
		// rather than empty.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void startGoesToTheBookFinderForAnEmptyShelfAndToTheShelfOtherwise() throws Exception {
		// The first pass runs on the empty shelf and expects the book finder. The book added at
		// the end of that pass makes the second pass expect the shelf.
		for (Class<?> next : new Class<?>[] { ActFindBooks.class, ActMain.class }) {
			ActLoading loading = Robolectric.buildActivity(ActLoading.class).setup().get();
			Intent service = shadowOf(app).getNextStartedService();
			assertEquals(CheckNovelUpdateService.ACTION_CHECK_UPDATE, service.getAction());
			// Advances the main looper's clock by 1100 ms, so that the loading screen's timed step
			// has run before finishing and the next activity are checked.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
			assertTrue(loading.isFinishing());
			assertEquals(next.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
			store.addBook(book(101, "青云剑歌", 1));
		}
	}

	@Test
	public void theShelfListsItsBooksWithTheirState() throws Exception {
		// With sequence 1 and chapter_count 5, the row shows "2/5" (sequence plus one), and the
		// unread badge shows 3 (5 minus 2). The finished book, at sequence 3 of 4, shows "4/4" and
		// no badge.
		Book reading = book(101, "青云剑歌", 1);
		reading.chapter_count = 5;
		reading.last_sort = 5;
		reading.last_chapter_name = "第五章 云端来信";
		reading.sequence = 1;
		reading.update_status = 1;
		Book finished = book(102, "星落山河", 2);
		finished.chapter_count = 4;
		finished.last_sort = 4;
		finished.last_chapter_name = "第四章 山河无恙";
		finished.sequence = 3;
		// The books are added finished first, yet the assertions below read the reading book in
		// the first row.
		store.addBook(finished);
		store.addBook(reading);
		// Records a download index of 4 for book 102 only, so that row shows the cached label and
		// book 101's download status stays hidden.
		BookDownloadHelper.saveDownIndex(app, 102, 4);
		ActMain main = shelf();
		assertEquals("书架共2本书", ((TextView) main.findViewById(R.id.bookrack_top_left)).getText().toString());
		ListView list = (ListView) main.refreshList.getRefreshableView();
		// Book rows are read from child index 1 onward, as in every test of this file.
		View first = list.getChildAt(1), second = list.getChildAt(2);
		assertEquals("青云剑歌", text(first, R.id.bookrack_name));
		assertEquals("最新：第五章 云端来信", text(first, R.id.bookrack_lastest));
		assertEquals("2/5", text(first, R.id.bookrack_chapter_num));
		assertEquals("3", text(first, R.id.bookrack_unread));
		assertTrue(shown(first, R.id.bookrack_update_logo_new));
		assertFalse(shown(first, R.id.bookrack_state_new));
		assertNull(text(first, R.id.bookrack_download_status));
		assertEquals("4/4", text(second, R.id.bookrack_chapter_num));
		assertNull(text(second, R.id.bookrack_unread));
		assertTrue(shown(second, R.id.bookrack_state_new));
		assertEquals("已缓存", text(second, R.id.bookrack_download_status));
		assertEquals(View.GONE, main.noBookLayout.getVisibility());
	}

	static void pull(View view) {
		// Replays down at y 10, moves to 200 and 400, and up at 400, all at x 100 and 50 ms apart.
		// That is a 390 px downward drag, which the test right after it shows starts a refresh.
		long t = SystemClock.uptimeMillis();
		float[] ys = { 10, 200, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		}
	}

	@Test
	public void aPullFindsANewChapterAndTheServiceNotifiesItsOwn() throws Exception {
		store.addBook(book(101, "青云剑歌", 1));
		ActMain main = shelf();
		// The check on open has already brought the book from 0 to the server's 5 chapters.
		assertEquals(5, store.getBook(101).chapter_count);
		// Updates book 101 with only gid and update_status set, clearing the mark the first check
		// left. The assertion that the mark is 1 after the pull then shows the pull set it again.
		Book seen = new Book();
		seen.gid = 101;
		seen.update_status = 0;
		store.updateBook(seen);
		// One chapter beyond the stored five, so the pull reports exactly one new chapter.
		server.addChapter(101, "第六章 新的一天", "　　天亮了。");
		pull(main.refreshList);
		assertTrue(main.refreshList.isRefreshing());
		TestSupport.waitFor(() -> !main.refreshList.isRefreshing());
		assertEquals("《青云剑歌》更新了1章", ShadowToast.getTextOfLatestToast());
		assertEquals(6, store.getBook(101).chapter_count);
		assertEquals(1, store.getBook(101).update_status);
		assertTrue(shown(((ListView) main.refreshList.getRefreshableView()).getChildAt(1), R.id.bookrack_update_logo_new));

		// The service's own check, as the boot and connectivity receivers start it.
		server.addChapter(101, "第七章 远行", "　　他出发了。");
		// startCommand(0, 1) passes no flags and start id 1, running a single check outside any
		// activity.
		Robolectric.buildService(CheckNovelUpdateService.class,
				new Intent(app, CheckNovelUpdateService.class).setAction(CheckNovelUpdateService.ACTION_CHECK_UPDATE))
				.create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestSupport.waitFor(() -> shadowOf(nm).getNotification(CheckNovelUpdateService.notificationId) != null);
		Notification notice = shadowOf(nm).getNotification(CheckNovelUpdateService.notificationId);
		assertEquals("《青云剑歌》更新了1章", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Besides posting the notification, the service sends a broadcast with this action.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.sellavex.update_notify".equals(i.getAction())));
		// Its tap, with the app in the background behind the launcher.
		Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(PushClickReceiver.class.getName(), tap.getComponent().getClassName());
		// A single task whose top and base are the launcher, standing for the app being in the
		// background.
		ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
		home.topActivity = home.baseActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
		new PushClickReceiver().onReceive(app, tap);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(ActMain.class.getName(), opened.getComponent().getClassName());
		assertEquals(101, opened.getIntExtra("gid", 0));
		// Handling the tap also removes the update notification.
		assertNull(shadowOf(nm).getNotification(CheckNovelUpdateService.notificationId));
		// Newer systems list no task at all: the shelf opens all the same.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		new PushClickReceiver().onReceive(app, tap);
		assertEquals(ActMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedCheckWithoutAListenerEndsQuietly() throws Exception {
		store.addBook(book(101, "青云剑歌", 1));
		ActMain main = shelf();
		// A book with no last chapter name fails the check; the pull's check, queued after it, ends after it.
		main.updateService.checkUpdate(BookDownloadHelper.createBookUpdateTask(new ArrayList<Book>(Collections.singletonList(new Book())), null));
		pull(main.refreshList);
		// The test's only assertion is that this wait ends, meaning the failed check with no
		// listener did not stop the pull's check from finishing.
		TestSupport.waitFor(() -> !main.refreshList.isRefreshing());
	}

	@Test
	public void aShelfClosedBeforeItsServicesConnectUnbindsThem() {
		// create() leaves the connection callbacks queued.
		Robolectric.buildActivity(ActMain.class).create().destroy();
		Robolectric.buildActivity(ActMainBooks.class).create().destroy();
		// No service connection may remain bound after both activities are destroyed before
		// connecting.
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
	}

	@Test
	public void selectAllThenDeleteRemovesTheBooksAndTheirFilesWhenAsked() throws Exception {
		store.addBook(book(103, "小巷深处的面馆", 1));
		store.addBook(book(104, "晚高峰", 2));
		// Book 103 gets an empty folder and book 104 a folder holding a chapter file, so deletion
		// must remove both kinds.
		new File(StoragePaths.bookDir + 103).mkdirs();
		new File(StoragePaths.bookDir + 104, "0.text").getParentFile().mkdirs();
		new File(StoragePaths.bookDir + 104, "0.text").createNewFile();
		ActMain main = shelf();
		ListView list = (ListView) main.refreshList.getRefreshableView();
		// A long press on the first book row opens the edit popup this test then drives.
		main.onItemLongClick(list, list.getChildAt(1), 1, 1);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.bookrack_popup_all).performClick();
		// Lets the list redraw, so both rows show their delete boxes checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.check_delete)).isChecked());
		assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.check_delete)).isChecked());
		popup.getContentView().findViewById(R.id.bookrack_popup_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.checkBox1)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for both the empty store and the closed popup, since the deletion finishes
		// asynchronously.
		TestSupport.waitFor(() -> store.getBookCount() == 0 && !popup.isShowing());
		assertFalse(new File(StoragePaths.bookDir + 103).exists());
		assertFalse(new File(StoragePaths.bookDir + 104).exists());
		assertEquals(View.VISIBLE, main.noBookLayout.getVisibility());
	}

	@Test
	public void openingABookGoesToTheCoverWithoutChaptersAndToTheReaderWithThem() throws Exception {
		// Up to date with the server, so the check on open stores no chapter.
		Book book = book(105, "第七号灯塔", 1);
		book.chapter_count = 6;
		book.last_sort = 6;
		book.last_chapter_name = "第六章 回声";
		store.addBook(book);
		ActMain main = shelf();
		ListView list = (ListView) main.refreshList.getRefreshableView();
		// No chapter is stored for book 105 yet, so the click opens its cover page, passing gid
		// 105.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent cover = shadowOf(main).getNextStartedActivity();
		assertEquals(ActBookCover.class.getName(), cover.getComponent().getClassName());
		assertEquals(105, cover.getIntExtra("gid", 0));
		Chapter chapter = new Chapter();
		chapter.gid = 105;
		chapter.nid = 10501;
		chapter.sort = 1;
		chapter.chapter_name = "第一章";
		// After one chapter is stored, the same click on the same row opens the reader instead.
		new ChapterLoader(app, 105).insertChapters(new ArrayList<Chapter>(Collections.singletonList(chapter)));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(ActNovel.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theExpiryCheckThrowsOnAFirstStartPastItsDateAndLeavesFirstStartSet() {
		// Removing the key makes the loader see a first start. Because getBoolean defaults to true
		// here, the assertion after the throw holds as long as the loader wrote no false before
		// throwing.
		PreferenceManager.getDefaultSharedPreferences(app).edit().remove("first_start").commit();
		try {
			new DynamicParamLoader(app).loadDynamicParams();
			fail();
		} catch (RuntimeException expected) {
			assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("first_start", true));
		}
	}

	@Test
	public void anUpdateCheckOfflineDoesNotGoToTheServer() throws Exception {
		store.addBook(book(106, "钢铁与蒲公英", 1));
		ActMain main = shelf();
		// The check on open has stored the server's 5 chapters; the server then gains a sixth.
		assertEquals(5, store.getBook(106).chapter_count);
		server.addChapter(106, "第六章 夏天", "　　蝉鸣。");
		NetworkState.networkType = -1;
		pull(main.refreshList);
		TestSupport.waitFor(() -> !main.refreshList.isRefreshing());
		// Gives any late work from the offline check time to run before the count is read again,
		// so a stored sixth chapter would show.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, store.getBook(106).chapter_count);
	}
}
