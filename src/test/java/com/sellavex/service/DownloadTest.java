/*
 * Robolectric tests for the download service, the download manager screen, settings and about, run
 * against a local NovelApiServer started by TestSupport. setUp binds the real service instance so
 * that bindService and ProApplication both hand it out, then wipes the chapter files and the
 * shelf. Downloads run on background threads, so tests poll with TestSupport.waitFor and then idle
 * the main looper to run the UI updates that were posted. To hold a download mid-request, some
 * tests point the static ApiUrl.baseUrl at a ServerSocket that accepts a connection and never
 * answers. Several of them then restore the URL and close the sockets to let the download go on.
 */
package com.sellavex.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pachong.R;
import com.sellavex.TestSupport;
import com.sellavex.activity.ActAbout;
import com.sellavex.activity.ActBookCover;
import com.sellavex.activity.ActDownloadManager;
import com.sellavex.activity.ActNovel;
import com.sellavex.activity.ActSetting;
import com.sellavex.adapter.AdpDownloadManager.DownloadState;
import com.sellavex.api.ApiUrl;
import com.sellavex.api.NovelRepository;
import com.sellavex.activity.ReaderTest;
import com.sellavex.app.ProApplication;
import com.sellavex.bean.Book;
import com.sellavex.cache.BookStore;
import com.sellavex.receiver.DownBookClickReceiver;
import com.sellavex.stats.StoragePaths;
import com.sellavex.stream.StreamFilters;
import com.sellavex.util.BookDownloadHelper;

import novelserver.NovelApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 15 to 17 (downloads, the download manager, settings, about) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	NovelApiServer server;
	Application app;
	DownloadService service;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		// setupService creates the service and runs its onCreate.
		service = Robolectric.setupService(DownloadService.class);
		// Robolectric hands bindService the binder it is given: the real service's own.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, DownloadService.class), service.onBind(null));
		// App code that reads the service from ProApplication gets this same instance, whose tasks
		// the tests inspect.
		ProApplication.setDownloadService(service);
		// Removes chapter files from earlier tests, which would otherwise count as already
		// downloaded.
		ReaderTest.deleteTree(new File(StoragePaths.bookDir));
		TestSupport.emptyShelf(app);
	}

	@After
	public void tearDown() {
		// Tests that restart the server replace this field, so the last server started is the one
		// stopped here.
		server.stop();
	}

	Book shelve(int gid, int sequence) {
		Book book = new Book();
		book.gid = gid;
		// For example, gid 101 gets nid 10101, the same pair the cover test passes in its intent.
		book.nid = gid * 100 + 1;
		book.name = "Book " + gid;
		book.sequence = sequence;
		// The chapter counts of the server's books 101 to 106.
		book.chapter_count = new int[] { 5, 4, 5, 4, 6, 5 }[gid - 101];
		BookStore.getInstance(app).addBook(book);
		// Returns the stored row, so any fields the store fills in are included.
		return BookStore.getInstance(app).getBook(gid);
	}

	File chapter(int gid, int seq) {
		return new File(StoragePaths.bookDir + gid + "/" + seq + ".text");
	}

	void waitForState(final int gid, final DownloadState state) throws Exception {
		// The task is checked for null first, because it only exists once the service has queued
		// the book.
		TestSupport.waitFor(() -> service.getTask(gid) != null && service.getTask(gid).downloadState == state);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		// Robolectric keeps every broadcast sent during the test, so a contains check finds one
		// however early it was sent.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	View row(ActDownloadManager manager, int position) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = manager.downloadPager.getListView();
		// A ListView has no child views until it is measured and laid out. getChildAt indexes the
		// visible children, which match adapter positions only while the list is unscrolled.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		return list.getChildAt(position);
	}

	@Test
	public void wholeBookFromCoverWritesEveryChapterAndTheShelfShowsItCached() throws Exception {
		final ActBookCover cover = Robolectric.buildActivity(ActBookCover.class,
				new Intent(app, ActBookCover.class).putExtra("gid", 101).putExtra("nid", 10101)).setup().get();
		// Waits until the cover has loaded the book from the server before tapping download.
		TestSupport.waitFor(() -> ((TextView) cover.findViewById(R.id.activity_book_cover_title)).length() > 0);
		cover.findViewById(R.id.activity_book_cover_download).performClick();
		TestSupport.waitFor(() -> broadcasts().contains("com.sellavex.download_all_finish"));
		assertEquals(DownloadState.FINISH, service.getTask(101).downloadState);

		Book book = BookStore.getInstance(app).getBook(101);
		// The count was updated from the server's catalogue when the book was added.
		assertTrue(book.chapter_count >= 4);
		for (int seq = 0; seq < book.chapter_count; seq++) {
			assertTrue(chapter(101, seq).length() > 0);
		}
		Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(DownloadService.NOTIFICATION_ID);
		assertTrue(notice.tickerText.toString().contains(book.name));
		// The notification's tap intent carries the book's gid.
		assertEquals(101, shadowOf(notice.contentIntent).getSavedIntent().getIntExtra("gid", 0));
		assertTrue(broadcasts().contains("com.sellavex.download_finish"));
		// For an open catalogue's cached marks.
		assertTrue(broadcasts().contains("com.sellavex.offlinedownload"));
		// What the shelf (ActMain.refreshBookList) reads for its cached label.
		assertEquals(DownloadState.FINISH, BookDownloadHelper.getDownloadState(book,
				BookDownloadHelper.getDownloadedCount(app, book)));
	}

	@Test
	public void downloadFromTheCurrentChapterStartsThere() throws Exception {
		shelve(102, 2);
		ActDownloadManager manager = Robolectric.setupActivity(ActDownloadManager.class);
		row(manager, 0).findViewById(R.id.download_action).performClick();
		// Item 1 downloads from the current chapter. Item 0, used in the pause test, downloads
		// from the first chapter.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitForState(102, DownloadState.FINISH);
		// The reader's position is chapter 2; the download starts after it, as the reader's dialog does.
		assertFalse(chapter(102, 2).exists());
		assertTrue(chapter(102, 3).exists());
	}

	@Test
	public void managerListsTheShelfAndPausesAndResumesOne() throws Exception {
		shelve(103, -1);
		shelve(104, -1);
		ActDownloadManager manager = Robolectric.setupActivity(ActDownloadManager.class);
		assertEquals(2, manager.downloadPager.getListView().getCount());
		// A server that accepts and never answers holds the download at its chapter list.
		ServerSocket hold = new ServerSocket(0);
		ApiUrl.baseUrl = "http://127.0.0.1:" + hold.getLocalPort();
		// The adapter's order of the two books is not fixed, so the row is chosen by gid.
		int pos = ((Book) manager.downloadPager.getAdapter().getItem(0)).gid == 103 ? 0 : 1;
		row(manager, pos).findViewById(R.id.download_action).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// accept returns only once the download has connected, so from here the task is in flight.
		Socket held = hold.accept();
		waitForState(103, DownloadState.DOWNLOADING);
		// A tap while downloading pauses the task. The next tap queues it again as WAITTING rather
		// than starting it at once.
		row(manager, pos).findViewById(R.id.download_action).performClick();
		assertEquals(DownloadState.PAUSEED, service.getTask(103).downloadState);
		assertEquals("已暂停", ((TextView) row(manager, pos).findViewById(R.id.download_speed)).getText().toString());
		row(manager, pos).findViewById(R.id.download_action).performClick();
		assertEquals(DownloadState.WAITTING, service.getTask(103).downloadState);
		// The URL is restored before the held socket is released, so the retried requests reach
		// the real server.
		ApiUrl.baseUrl = server.baseUrl();
		held.close();
		hold.close();
		waitForState(103, DownloadState.FINISH);
		assertTrue(chapter(103, 0).exists());
		// The book that was never tapped is still NOSTART.
		assertEquals(DownloadState.NOSTART, service.getTask(104).downloadState);
	}

	@Test
	public void notificationTapOpensTheReader() {
		Book book = shelve(105, 1);
		// The intent of the 100% notification's PendingIntent.
		app.sendBroadcast(new Intent(app, DownBookClickReceiver.class).setAction("com.sellavex.CLICK_DOWN_BOOK")
				.putExtra("gid", 105));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ActNovel.class.getName(), started.getComponent().getClassName());
		assertEquals(book.gid, ((Book) started.getSerializableExtra("book")).gid);
		assertEquals(1, started.getIntExtra("sequence", -1));
	}

	@Test
	public void settingsStoreWhatTheReaderReads() {
		ActSetting setting = Robolectric.setupActivity(ActSetting.class);
		setting.findViewById(R.id.sound_turnover_checkbox).performClick();
		setting.findViewById(R.id.auto_brightness_checkbox).performClick();
		// Two clicks leave auto brightness as it started, on, which the drag below relies on.
		setting.findViewById(R.id.auto_brightness_checkbox).performClick();
		SeekBar bar = (SeekBar) setting.findViewById(R.id.screen_light_control_seekbar);
		SeekBar.OnSeekBarChangeListener drag = (SeekBar.OnSeekBarChangeListener) setting;
		// A drag while auto brightness is on turns it off and keeps the dragged level.
		drag.onStartTrackingTouch(bar);
		drag.onProgressChanged(bar, 100, true);
		drag.onStopTrackingTouch(bar);
		assertEquals(100, bar.getProgress());
		// A progress of 100 sets the window brightness to (100 + 20) / 255, about 0.47.
		assertEquals(120 / 255f, setting.getWindow().getAttributes().screenBrightness, 0.001f);

		// What ActNovel (volume keys, brightness) and ActivityFrame.onResume read.
		android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertFalse(prefs.getBoolean("sound_turnover", true));
		assertFalse(prefs.getBoolean("auto_brightness", true));
		assertEquals(100, prefs.getInt("screen_bright", -1));
	}

	@Test
	public void aboutShowsTheVersion() {
		ActSetting setting = Robolectric.setupActivity(ActSetting.class);
		setting.findViewById(R.id.about_rl).performClick();
		Intent open = shadowOf(setting).getNextStartedActivity();
		// Builds the about screen from the intent that the settings click started.
		ActAbout about = Robolectric.buildActivity(ActAbout.class, open).setup().get();
		// The expected version text is the resource prefix followed by the app's version name,
		// 1.0.
		assertEquals(app.getString(R.string.about_version_is) + "1.0",
				((TextView) about.findViewById(R.id.about_version)).getText().toString());
	}

	@Test
	public void failedDownloadStopsAndResumesFromItsSavedIndex() throws Exception {
		Book book = shelve(106, -1);
		for (int seq = 0; seq < 2; seq++) {
			chapter(106, seq).getParentFile().mkdirs();
			// Two empty files stand for chapters 0 and 1 already on disk.
			new FileOutputStream(chapter(106, seq)).close();
		}
		// With the server stopped, every request of this download fails.
		server.stop();
		BookDownloadHelper.addDownloadTask(app, book, new com.sellavex.service.bean.SilentDownloadCallback(), true);
		BookDownloadHelper.saveDownIndex(app, 106, 0);
		BookDownloadHelper.resumeDownload(app, book);
		// The failed download stops short instead of staying "downloading", and the shelf hears the end.
		TestSupport.waitFor(() -> broadcasts().contains("com.sellavex.download_all_finish"));
		// A failed download ends in REFRESH. The two existing files, although empty, moved the
		// saved index from 0 to 2.
		assertEquals(DownloadState.REFRESH, service.getTask(106).downloadState);
		// The two chapters on disk count as done.
		assertEquals(2, BookDownloadHelper.getDownIndex(app, 106));

		// The field is replaced so that tearDown stops this new server.
		server = TestSupport.startServer();
		BookDownloadHelper.resumeDownload(app, book);
		waitForState(106, DownloadState.FINISH);
		// The resumed download starts at index 2: chapter 1 stays empty and chapter 2 is fetched.
		assertEquals(0, chapter(106, 1).length());
		assertTrue(chapter(106, 2).length() > 0);
	}

	@Test
	public void pausedDownloadKeepsItsProgressAndWaitsForTheNetwork() throws Exception {
		shelve(101, -1);
		// With a saved index of 2, opening the manager shows the task as paused with progress 2.
		BookDownloadHelper.saveDownIndex(app, 101, 2);
		ActDownloadManager manager = Robolectric.setupActivity(ActDownloadManager.class);
		assertEquals(DownloadState.PAUSEED, service.getTask(101).downloadState);
		assertEquals(2, service.getTask(101).progress);
		// Offline, a paused row only says so.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The original network info is kept so it can be restored. The broadcast tells the app
		// that the connection changed.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		row(manager, 0).findViewById(R.id.download_action).performClick();
		// While offline, the tap shows only the no-network toast and the task stays paused.
		assertEquals(app.getString(R.string.err_no_net), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(DownloadState.PAUSEED, service.getTask(101).downloadState);

		shadowOf(connectivity).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		row(manager, 0).findViewById(R.id.download_action).performClick();
		waitForState(101, DownloadState.FINISH);
		// Resuming from index 2 never writes chapter 1.
		assertFalse(chapter(101, 1).exists());
		assertTrue(chapter(101, 2).exists());
	}

	@Test
	public void downloadWithoutAnswerKeepsStoredChaptersAndStopsShort() throws Exception {
		Book book = shelve(106, -1);
		// The chapter list is loaded while the server is still up, so the download has a catalogue
		// to walk once the server is down.
		NovelRepository.loadChapterList(app, 106, 10601);
		// The bytes are written the way chapter files are stored, after StreamFilters.xor, and
		// compared as raw bytes.
		byte[] stored = StreamFilters.xor("　　第一章的正文".getBytes());
		chapter(106, 0).getParentFile().mkdirs();
		Files.write(chapter(106, 0).toPath(), stored);
		server.stop();
		BookDownloadHelper.addDownloadTask(app, book, new com.sellavex.service.bean.SilentDownloadCallback(), true);
		BookDownloadHelper.saveDownIndex(app, 106, 0);
		BookDownloadHelper.resumeDownload(app, book);
		TestSupport.waitFor(() -> broadcasts().contains("com.sellavex.download_all_finish"));
		// No answer came: the stored chapter stays, and no placeholder passes for a downloaded chapter.
		assertArrayEquals(stored, Files.readAllBytes(chapter(106, 0).toPath()));
		// The failed chapter gets no file at all, not even an empty one.
		assertFalse(chapter(106, 1).exists());
		assertEquals(DownloadState.REFRESH, service.getTask(106).downloadState);
		// Restarted so that tearDown has a running server to stop.
		server = TestSupport.startServer();
	}

	@Test
	public void serviceDestroyedMidDownloadLeavesTheWaitingTaskAlone() throws Exception {
		// Both books are queued. The first is held at the silent socket while the second waits
		// behind it.
		Book running = shelve(103, -1), waiting = shelve(104, -1);
		BookDownloadHelper.addDownloadTask(app, running, new com.sellavex.service.bean.SilentDownloadCallback(), true);
		BookDownloadHelper.addDownloadTask(app, waiting, new com.sellavex.service.bean.SilentDownloadCallback(), true);
		ServerSocket hold = new ServerSocket(0);
		ApiUrl.baseUrl = "http://127.0.0.1:" + hold.getLocalPort();
		BookDownloadHelper.resumeDownload(app, running);
		Socket held = hold.accept();
		BookDownloadHelper.resumeDownload(app, waiting);
		Thread worker = null;
		// Finds the thread running the download by looking for a frame of method downBook in each
		// thread's stack.
		for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getMethodName().equals("downBook")) {
					worker = thread.getKey();
				}
			}
		}
		Throwable[] crash = new Throwable[1];
		// Records any exception thrown on the worker, so the test can check that none occurred.
		worker.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
		// The service is destroyed while the first request is held, and the socket is released
		// only afterwards.
		service.onDestroy();
		held.close();
		hold.close();
		// The running download ends on its own; nothing is scheduled on the stopped worker.
		worker.join(10000);
		assertFalse(worker.isAlive());
		assertNull(crash[0]);
		// After onDestroy, the queued task is not started.
		assertEquals(DownloadState.WAITTING, service.getTask(104).downloadState);
	}

	@Test
	public void bookDeletedOffTheShelfWhileItDownloadsEndsItsTask() throws Exception {
		Book book = shelve(103, -1);
		// The chapter list is loaded first, so the download goes straight to fetching chapters.
		NovelRepository.loadChapterList(app, 103, 10301);
		BookDownloadHelper.addDownloadTask(app, book, new com.sellavex.service.bean.SilentDownloadCallback(), true);
		ServerSocket hold = new ServerSocket(0);
		ApiUrl.baseUrl = "http://127.0.0.1:" + hold.getLocalPort();
		BookDownloadHelper.resumeDownload(app, book);
		Socket held = hold.accept();
		// As the shelf's delete does, while the first batch is in flight.
		BookStore.getInstance(app).deleteBooks(new Integer[] { 103 });
		held.close();
		hold.close();
		// Deleting the book mid-download ends its task in REFRESH once the held request returns.
		waitForState(103, DownloadState.REFRESH);
	}
}
