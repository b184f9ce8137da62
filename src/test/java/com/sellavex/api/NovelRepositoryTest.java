/*
 * Calls NovelRepository's static fetches (ranks, categories, labels, search, cover, chapter lists,
 * chapter contents and update checks) against the local novel server started in setUp. It checks
 * both the parsed beans and what the calls leave in BookStore, ChapterLoader, ChapterCache and the
 * cache files under StoragePaths. shelveWithChapters seeds book 101 with the server's five
 * chapters for tests that need a shelved book, and server.addChapter makes updates appear. The
 * last two tests bypass that server: one serves bodies built by encode() from a JDK HttpServer,
 * the other feeds encode() output straight into the decoding streams.
 */
package com.sellavex.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import com.sun.net.httpserver.HttpServer;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.sellavex.TestSupport;
import com.sellavex.bean.Book;
import com.sellavex.bean.BookCover;
import com.sellavex.bean.BookUpdateInfo;
import com.sellavex.bean.Chapter;
import com.sellavex.bean.FindBookClassify;
import com.sellavex.bean.FindBookDetailGroupItem;
import com.sellavex.bean.FindBookDetailItem;
import com.sellavex.bean.FindBookLables;
import com.sellavex.bean.FindBookRank;
import com.sellavex.bean.FindBookRankGrop;
import com.sellavex.bean.SearchResult;
import com.sellavex.bean.SearchResultItem;
import com.sellavex.cache.BookStore;
import com.sellavex.cache.ChapterLoader;
import com.sellavex.cache.FileCache;
import com.sellavex.stats.StoragePaths;
import com.sellavex.stream.StreamFilters;
import com.sellavex.stream.XorBufferedInputStream;
import com.sellavex.stream.XorGzipInputStream;
import com.sellavex.util.FileStore;

import novelserver.NovelApiServer;

/**
 * The API layer against the replacement server (its data: stubs/novelserver/books.json); a plain
 * Application is enough for it (the files and databases it writes make their own folders).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NovelRepositoryTest {
	NovelApiServer server;
	Context context;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void ranksCategoriesLabelsAndRankDetail() throws Exception {
		// The lists are raw ArrayLists, so every item is cast to its bean type.
		ArrayList ranks = NovelRepository.fetchRankList().rank_list;
		assertEquals(4, ranks.size());
		FindBookRank hot = (FindBookRank) ranks.get(0);
		assertEquals("青云剑歌", hot.rank_top_book_name);
		// rank_count arrives as a string, not a number.
		assertEquals("6", hot.rank_count);

		ArrayList classes = NovelRepository.fetchClassifyList().classify_list;
		assertEquals(3, classes.size());
		assertEquals("玄幻", ((FindBookClassify) classes.get(0)).classify_name);
		assertEquals("2", ((FindBookClassify) classes.get(0)).classify_book_count);

		FindBookLables labels = (FindBookLables) NovelRepository.fetchHotLabels(1).lable_list.get(0);
		assertEquals("玄幻", labels.lable_name);
		assertTrue(labels.lables.startsWith("热血,"));
		assertEquals(1, NovelRepository.fetchHotLabels(2).lable_list.size());
		// A category without labels gives an empty list rather than null, unlike a search with no
		// match below.
		assertEquals(0, NovelRepository.fetchHotLabels(3).lable_list.size());

		// The finished-books rank (type 1, ranktype 3), hottest first.
		FindBookDetailGroupItem finished = NovelRepository.fetchRankDetail(1, 3, 1);
		assertEquals(3, finished.total);
		FindBookDetailItem first = (FindBookDetailItem) finished.detailList.get(0);
		assertEquals("星落山河", first.book_name);
		assertEquals("完本", first.book_status);
		assertEquals(4, first.book_last_count);
	}

	@Test
	public void searchByWordCategoryAndLabel() throws Exception {
		// The arguments are word, a kind value, page, page size and sort. The kind value differs
		// per search kind in this test: 1 for the author word, 2 for the category, 7 for the
		// label.
		SearchResult byAuthor = NovelRepository.searchBooks("顾远", 1, 1, 20, 0);
		assertEquals(1, byAuthor.total);
		assertEquals("第七号灯塔", ((SearchResultItem) byAuthor.items.get(0)).name);

		// Sort 5: finished books only.
		SearchResult finished = NovelRepository.searchBooks("科幻", 2, 1, 20, 5);
		assertEquals(1, finished.total);
		assertEquals(106, ((SearchResultItem) finished.items.get(0)).gid);

		// Sort 1: by update time; page 2 of pages of two.
		SearchResult page2 = NovelRepository.searchBooks("热血", 7, 2, 2, 1);
		// Three matches in pages of two leave 3 - 2 = 1 item on page 2.
		assertEquals(3, page2.total);
		assertEquals(1, page2.items.size());
		assertEquals(102, ((SearchResultItem) page2.items.get(0)).gid);

		SearchResult none = NovelRepository.searchBooks("无此书", 1, 1, 20, 0);
		assertEquals(0, none.total);
		assertNull(none.items);
	}

	@Test
	public void cover() throws Exception {
		BookCover cover = NovelRepository.fetchCover(105);
		assertEquals("第七号灯塔", cover.name);
		assertEquals(10501, cover.nid);
		assertEquals(6, cover.lastSort);
		assertEquals(1, cover.status);
		assertEquals(2, cover.site_count);
		// An unknown gid gives null rather than an empty cover.
		assertNull(NovelRepository.fetchCover(999));
	}

	/** Puts book 101 on the shelf and stores its chapter list from the server. */
	Book shelveWithChapters() throws Exception {
		Book book = new Book();
		book.gid = 101;
		book.nid = 10101;
		book.name = "青云剑歌";
		// The book is added without chapter_count or last_chapter_name. Loading the list fills
		// both in, which is why the book is read back from the store instead of being returned
		// directly.
		BookStore.getInstance(context).addBook(book);
		assertEquals(5, NovelRepository.loadChapterList(context, 101, 10101).size());
		return BookStore.getInstance(context).getBook(101);
	}

	@Test
	public void chapterListIsStored() throws Exception {
		Book book = shelveWithChapters();
		assertEquals(5, new ChapterLoader(context, 101).getChapterCount());
		assertEquals(5, book.chapter_count);
		assertEquals("第五章 云端来信", book.last_chapter_name);
		// Stored chapters win: the server is not asked again.
		server.stop();
		assertEquals(5, NovelRepository.loadChapterList(context, 101, 10101).size());
		server = TestSupport.startServer();
	}

	@Test
	public void batchChapterContentsAreWrittenAsChapterFiles() {
		Map chapters = new HashMap();
		for (int seq = 0; seq < 2; seq++) {
			Chapter chapter = new Chapter();
			chapter.gid = 101;
			chapter.nid = 10101;
			chapter.sort = seq + 1;
			chapter.sequence = seq;
			chapter.chapter_name = seq == 0 ? "第一章 断剑" : "第二章 上山";
			// The map key is "gid_sequence", with sequence counted from 0 while sort counts from
			// 1.
			chapters.put("101_" + seq, chapter);
		}
		NovelRepository.loadChapterContents(context, chapters, false);
		String text = ((Chapter) chapters.get("101_1")).content;
		assertTrue(text.startsWith("　　青云山每隔十年开一次山门"));
		// The file is named by sequence, so sequence 1 is written as 101/1.text, and
		// ChapterCache.loadText(sequence, gid) reads it back.
		assertTrue(new File(StoragePaths.bookDir + "/101/1.text").exists());
		assertEquals(text, ChapterCache.loadText(1, 101));
		assertTrue(ChapterCache.loadText(0, 101).contains("断剑"));
	}

	@Test
	public void updateCheckStoresTheNewChapterAndMarksTheBook() throws Exception {
		shelveWithChapters();
		server.addChapter(101, "第六章 新的一页", "　　新章节。");
		ArrayList books = BookStore.getInstance(context).getAllBooks();
		ArrayList updates = NovelRepository.checkNovelUpdates(context, books);
		assertEquals(1, updates.size());
		assertEquals(1, ((BookUpdateInfo) updates.get(0)).updateCount);
		assertEquals(6, new ChapterLoader(context, 101).getChapterCount());
		Book book = BookStore.getInstance(context).getBook(101);
		assertEquals(1, book.update_status);
		assertEquals(6, book.chapter_count);
		// gsort follows the newest chapter's sort, 6 here.
		assertEquals(6, book.gsort);
		assertEquals("第六章 新的一页", book.last_chapter_name);
		// Nothing newer now: no update list at all.
		assertNull(NovelRepository.checkNovelUpdates(context, BookStore.getInstance(context).getAllBooks()));
	}

	@Test
	public void firstUpdateOfABookAddedWithoutItsChaptersBringsThemAll() throws Exception {
		// Clears book 101 and its stored chapters, so the check starts from a book that has counts
		// but no chapter list.
		BookStore.getInstance(context).deleteBooks(new Integer[] { 101 });
		new ChapterLoader(context, 101).deleteChaptersFrom(0);
		// As the cover page, a rank list or the search results add it: no chapter list, no last_sort.
		Book book = new Book();
		book.gid = 101;
		book.nid = 10101;
		book.name = "青云剑歌";
		book.chapter_count = 5;
		book.last_chapter_name = "第五章 云端来信";
		BookStore.getInstance(context).addBook(book);
		server.addChapter(101, "第六章 新的一页", "　　新章节。");
		NovelRepository.checkNovelUpdates(context, BookStore.getInstance(context).getAllBooks());
		ArrayList chapters = new ChapterLoader(context, 101).getChapterList();
		// The whole list is stored, from chapter one through the new sixth, not just the one new
		// chapter.
		assertEquals(6, chapters.size());
		assertEquals("第一章 断剑", ((Chapter) chapters.get(0)).chapter_name);
		assertEquals(6, BookStore.getInstance(context).getBook(101).chapter_count);
	}

	@Test
	public void diskCacheReusesSuccessAndRefetchesFailure() throws Exception {
		// The first search writes its result to the disk cache and the second reads that file.
		assertEquals(5, ((SearchResultItem) NovelRepository.searchBooks("青云", 1, 1, 20, 0).items.get(0)).chapterCount);
		server.addChapter(101, "第六章 新的一页", "　　新章节。");
		// The cached search is reused, so the new chapter is not seen yet.
		assertEquals(5, ((SearchResultItem) NovelRepository.searchBooks("青云", 1, 1, 20, 0).items.get(0)).chapterCount);

		// Builds the same cache file path that fetchRankList reads: cacheDir plus the FileCache
		// name of the rank URL plus the FIND_LIST extension.
		String path = StoragePaths.cacheDir + FileCache.getFileName(ApiUrl.buildApiUrl("/api/bookapp/rank.m?a=1"))
				+ FileCache.CacheType.FIND_LIST.extension;
		FindBookRankGrop failed = new FindBookRankGrop();
		failed.rank_list = new ArrayList();
		FileStore.saveObject(path, failed);
		// A cached failure is given once and its file deleted; the next call asks the server.
		assertFalse(NovelRepository.fetchRankList().isSuccess);
		assertFalse(new File(path).exists());
		assertEquals(4, NovelRepository.fetchRankList().rank_list.size());
		assertTrue(new File(path).exists());
	}

	/** The body inverted ("esenc"), then gzipped when asked ("gzip,esenc"): how StreamFilters.wrap reads it. */
	static byte[] encode(byte[] plain, boolean gzip) throws Exception {
		// Works on a copy, so the same plain array can be encoded again, as both tests below do.
		byte[] body = StreamFilters.xor(plain.clone());
		if (!gzip) {
			return body;
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(zipped);
		out.write(body);
		out.close();
		return zipped.toByteArray();
	}

	@Test
	public void encodedChapterResponsesAreDecoded() throws Exception {
		StringBuilder text = new StringBuilder();
		// Repeating the sentence 1000 times gives about 39,000 bytes of UTF-8 text, so decoding is
		// checked on a long body, not a short one.
		for (int i = 0; i < 1000; i++) {
			text.append("青云山每隔十年开一次山门。");
		}
		byte[] json = ("{\"success\":true,\"items\":[{\"success\":true,\"nid\":10101,\"gid\":101,\"flag\":0,\"sort\":9,"
				+ "\"sequence\":9,\"chapter_name\":\"c\",\"ctype\":\"txt\",\"site\":\"\",\"curl\":\"\",\"content\":\""
				+ text + "\"}]}").getBytes("UTF-8");
		// A one-slot array lets the loop change the encoding the handler reads, since the lambda
		// can only capture effectively final variables.
		String[] encoding = new String[1];
		// Port 0 lets the system pick a free port, which is read back when setting the base URL.
		HttpServer encoded = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		encoded.createContext("/", ex -> {
			try {
				byte[] body = encode(json, encoding[0].contains("gzip"));
				ex.getResponseHeaders().set("Content-Encoding", encoding[0]);
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			ex.close();
		});
		encoded.start();
		// Points every following API call at this encoding server instead of the novel server.
		ApiUrl.baseUrl = "http://127.0.0.1:" + encoded.getAddress().getPort();
		for (String enc : new String[] { "esenc", "gzip,esenc" }) {
			encoding[0] = enc;
			// Removes the file a previous pass may have written for sequence 9, so each pass gets
			// its content from the server.
			new File(StoragePaths.bookDir + "/101/9.text").delete();
			Chapter chapter = new Chapter();
			chapter.gid = 101;
			chapter.nid = 10101;
			chapter.sort = 9;
			chapter.sequence = 9;
			chapter.chapter_name = "c";
			assertTrue(enc, text.toString().equals(NovelRepository.findChapter(context, chapter).content));
		}
		encoded.stop(0);
	}

	/** The app reads responses only by ranges; the single-byte and whole-array reads decode too. */
	@Test
	public void encodedStreamsDecodeEveryRead() throws Exception {
		byte[] plain = "章节内容".getBytes("UTF-8");
		for (int gzip = 0; gzip < 2; gzip++) {
			InputStream in = gzip == 0 ? new XorBufferedInputStream(new ByteArrayInputStream(encode(plain, false)))
					: new XorGzipInputStream(new ByteArrayInputStream(encode(plain, true)));
			// A single-byte read returns the byte unsigned, so plain[0] is masked. The first byte
			// of the text is 0xE7, which is 231, not -25.
			assertEquals(plain[0] & 255, in.read());
			byte[] rest = new byte[plain.length - 1];
			// The four characters are 12 bytes, so the whole-array read must return the remaining
			// 11 at once.
			assertEquals(rest.length, in.read(rest));
			assertArrayEquals(java.util.Arrays.copyOfRange(plain, 1, plain.length), rest);
		}
	}
}
