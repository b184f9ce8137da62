/*
 * Fetches novel data from the book API and keeps local copies of it. Discovery, classification and
 * search lists go through a file cache named from the request URL, and are parsed fresh only when
 * the cached object is missing or expired. Chapter lists go into ChapterLoader, with a summary of
 * the newest chapter written to BookStore. Chapter text is written as XOR-filtered files under the
 * book directory. After a method changes a book's chapter count, it moves the download service's
 * task end index to the new last index.
 */
package com.sellavex.api;

import android.content.Context;
import android.text.TextUtils;

import com.sellavex.app.ProApplication;
import com.sellavex.bean.Book;
import com.sellavex.bean.BookCover;
import com.sellavex.bean.BookUpdateInfo;
import com.sellavex.bean.Chapter;
import com.sellavex.bean.FindBookClassifyGrop;
import com.sellavex.bean.FindBookDetailGroupItem;
import com.sellavex.bean.FindBookLablesGrop;
import com.sellavex.bean.FindBookRankGrop;
import com.sellavex.bean.SearchResult;
import com.sellavex.cache.FileCache;
import com.sellavex.stream.StreamFilters;
import com.sellavex.cache.BookStore;
import com.sellavex.cache.ChapterLoader;
import com.sellavex.service.DownloadService;
import com.sellavex.stats.StoragePaths;
import com.sellavex.util.AppLog;
import com.sellavex.util.FileStore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 小说数据仓库 - 接口请求 + 缓存 + 解析
 *
 */
public final class NovelRepository {

	/**
	 * The single chapter goes into a one-entry map under the key "gid_sequence" (gid 12, sequence
	 * 3 gives "12_3"). That is the same key format the cache helpers use, so the entry can be
	 * replaced by the server's chapter object.
	 */
	public static Chapter findChapter(Context context, Chapter chapter) {
		String key = new StringBuilder().append(chapter.gid).append("_")
				.append(chapter.sequence).toString();
		Map chapters = new HashMap();
		chapters.put(key, chapter);
		// Passing false means locally cached text is used when present, and the network is asked
		// only for a chapter that has none.
		Map loaded = loadChapterContents(context, chapters, false);
		// The entry read back may be a different Chapter instance from the one passed in, if the
		// batch reply replaced it.
		Chapter result = (Chapter) loaded.get(key);
		chapters.clear();
		return result;
	}

	// ============================================================
	// 排行榜/发现
	// ============================================================

	public static FindBookDetailGroupItem fetchRankDetail(int rankId,
			int rankType, int page) throws JSONException {
		String url = ApiUrl.buildApiUrl("/api/bookapp/rank_book.m?type="
				+ rankId + "&ranktype=" + rankType + "&page_id=" + page);
		// The cache file name comes from the full URL, so each rank, rank type and page
		// combination has its own file.
		String cachePath = StoragePaths.cacheDir + FileCache.getFileName(url)
				+ FileCache.CacheType.FIND_DETAIL_LIST.extension;

		FindBookDetailGroupItem result = null;
		File cacheFile = new File(cachePath);
		boolean expired = FileCache.isExpired(cacheFile,
				FileCache.CacheType.CACHE_RESULT);

		// If an unexpired cached object is unsuccessful, its file is deleted but the object is
		// still returned on this call; only the next call fetches again. An unreadable file is
		// deleted and a fresh parse follows at once.
		if (!expired) {
			Object cached = FileStore.loadObject(cachePath);
			if (cached != null) {
				result = (FindBookDetailGroupItem) cached;
				if (!result.isSuccess) {
					cacheFile.delete();
				}
			} else {
				cacheFile.delete();
			}
		}

		if (result == null) {
			result = BookApiParser.parseBookDetail(url);
			// A parsed result without a detail list is returned to the caller but not written to
			// the cache.
			if (result != null && result.detailList != null) {
				FileStore.saveObject(cachePath, result);
			}
		}

		return result;
	}

	public static FindBookLablesGrop fetchHotLabels(int page)
			throws JSONException {
		String url = ApiUrl.buildApiUrl("/api/bookapp/hot_label.m?p=" + page);
		String cachePath = StoragePaths.cacheDir + FileCache.getFileName(url)
				+ FileCache.CacheType.FIND_LIST.extension;

		FindBookLablesGrop result = null;
		File cacheFile = new File(cachePath);
		// Expiry here uses the label lifetime, while the file extension is the shared list
		// extension.
		boolean expired = FileCache.isExpired(cacheFile,
				FileCache.CacheType.CACHE_LABEL);

		if (!expired) {
			Object cached = FileStore.loadObject(cachePath);
			if (cached != null) {
				result = (FindBookLablesGrop) cached;
				if (!result.isSuccess) {
					cacheFile.delete();
				}
			} else {
				cacheFile.delete();
			}
		}

		if (result == null) {
			result = BookApiParser.parseLabelGroup(url);
			if (result != null && result.lable_list != null) {
				FileStore.saveObject(cachePath, result);
			}
		}

		return result;
	}

	public static FindBookRankGrop fetchRankList() throws JSONException {
		String url = ApiUrl.buildApiUrl("/api/bookapp/rank.m?a=1");
		String cachePath = StoragePaths.cacheDir + FileCache.getFileName(url)
				+ FileCache.CacheType.FIND_LIST.extension;

		FindBookRankGrop result = null;
		File cacheFile = new File(cachePath);
		// The rank overview has its own expiry lifetime, separate from the rank detail pages.
		boolean expired = FileCache.isExpired(cacheFile,
				FileCache.CacheType.CACHE_RANK);

		if (!expired) {
			Object cached = FileStore.loadObject(cachePath);
			if (cached != null) {
				result = (FindBookRankGrop) cached;
				if (!result.isSuccess) {
					cacheFile.delete();
				}
			} else {
				cacheFile.delete();
			}
		}

		if (result == null) {
			result = BookApiParser.parseRankGroup(url);
			if (result != null && result.rank_list != null) {
				FileStore.saveObject(cachePath, result);
			}
		}

		return result;
	}

	// ============================================================
	// 搜索
	// ============================================================

	public static SearchResult searchBooks(String keyword, int type, int page,
			int pageSize, int sortType) throws UnsupportedEncodingException,
			JSONException {
		// The keyword is URL-encoded as UTF-8, so spaces and non-ASCII text are safe inside the
		// query.
		String url = ApiUrl.buildApiUrl("/api/bookapp/search.m?word="
				+ URLEncoder.encode(keyword, "utf-8") + "&type=" + type
				+ "&page_id=" + page + "&count=" + pageSize + "&sort_type="
				+ sortType);
		String cachePath = StoragePaths.cacheDir + FileCache.getFileName(url)
				+ FileCache.CacheType.FIND_DETAIL_LIST.extension;

		SearchResult result = null;
		File cacheFile = new File(cachePath);
		boolean expired = FileCache.isExpired(cacheFile,
				FileCache.CacheType.CACHE_RESULT);

		if (!expired) {
			Object cached = FileStore.loadObject(cachePath);
			if (cached != null) {
				result = (SearchResult) cached;
				// Search results are judged by their total instead of a success flag; a cached
				// result with total 0 is returned once and then dropped.
				if (result.total <= 0) {
					cacheFile.delete();
				}
			} else {
				cacheFile.delete();
			}
		}

		if (result == null) {
			result = BookApiParser.parseSearchResult(url);
			if (result != null && result.items != null) {
				FileStore.saveObject(cachePath, result);
			}
		}

		return result;
	}

	// ============================================================
	// 章节列表
	// ============================================================

	public static ArrayList loadChapterList(Context context, int gid, int nid)
			throws JSONException {
		// The local chapter store is read first, and the network is asked only when it holds
		// nothing for this gid.
		ChapterLoader loader = new ChapterLoader(context, gid);
		ArrayList chapters = loader.getChapterList();

		if (chapters == null || chapters.size() == 0) {
			// A size of Integer.MAX_VALUE asks for the whole chapter list as one page.
			String url = ApiUrl
					.buildApiUrl("/api/bookapp/chapter_list.m?gid=" + gid
							+ "&nid=" + nid + "&page_id=1&size="
							+ Integer.MAX_VALUE);
			chapters = BookApiParser.parseChapterItems(url);

			if (chapters != null && !chapters.isEmpty()) {
				loader.insertChapters(chapters);

				// The last list item is taken as the newest chapter, so the reply is expected in
				// reading order. chapter_count comes from the loader after the insert, so it
				// counts every stored row.
				Chapter lastChapter = (Chapter) chapters.get(chapters.size() - 1);
				Book book = new Book();
				book.gid = gid;
				book.nid = nid;
				book.chapter_count = loader.getChapterCount();
				book.last_updatetime_native = lastChapter.time;
				book.last_chapter_name = lastChapter.chapter_name;
				book.last_sort = lastChapter.sort;
				book.gsort = lastChapter.gsort;

				BookStore.getInstance(context).updateBook(book);
			}
		}

		return chapters;
	}

	public static ArrayList updateChapterList(Context context, int gid,
			int nid, int latestSort, int gsort, String chapterName,
			int localCount) throws UnsupportedEncodingException, JSONException {
		// The request carries the newest chapter the client knows (sort, gsort and name) and the
		// local count as select_seq, so the server replies only with what follows.
		String url = ApiUrl.buildApiUrl("/api/bookapp/chapter_list_update.m?gid="
				+ gid
				+ "&nid="
				+ nid
				+ "&sort="
				+ latestSort
				+ "&gsort="
				+ gsort
				+ "&chapter_name="
				+ URLEncoder.encode(chapterName, "utf-8")
				+ "&size="
				+ Integer.MAX_VALUE + "&select_seq=" + localCount);

		BookStore store = BookStore.getInstance(context);

		ArrayList newChapters = BookApiParser.parseChapters(gid, url);

		if (newChapters != null && !newChapters.isEmpty()) {
			ChapterLoader loader = new ChapterLoader(context, gid);
			// The removal from localCount + 1 runs before the insert, and the count read
			// afterwards reflects both steps.
			loader.deleteChaptersFrom(localCount + 1);
			loader.insertChapters(newChapters);

			int newCount = loader.getChapterCount();
			Chapter lastChapter = (Chapter) newChapters
					.get(newChapters.size() - 1);

			Book book = new Book();
			book.gid = gid;
			book.nid = nid;
			book.chapter_count = newCount;
			book.last_sort = lastChapter.sort;
			book.gsort = lastChapter.gsort;
			book.last_updatetime_native = lastChapter.time;
			book.last_chapter_name = lastChapter.chapter_name;

			// If the saved reading position is past the new end, it moves to the last index
			// (newCount 10 gives sequence 9). A book not on the shelf has no saved position.
			Book stored = store.getBook(gid);
			if (stored != null && newCount < stored.sequence + 1) {
				book.sequence = newCount - 1;
			}

			store.updateBook(book);
			// The download task's end index follows the new count (newCount 10 gives end index 9).
			notifyDownloadService(gid, newCount);
		}

		return newChapters;
	}

	// ============================================================
	// 更新检查
	// ============================================================

	@SneakyThrows
	public static synchronized ArrayList checkNovelUpdates(Context context,
			ArrayList books) {
		// Synchronized on the class, so two update checks never insert chapters at the same time.
		// @SneakyThrows lets the encoding exception from URLEncoder escape unchecked. Each field
		// of all books is packed into one dash-joined string; for example, gids 5 and 9 give
		// "5-9".
		ArrayList bookUpdates = null;

		if (books != null && books.size() != 0) {
			bookUpdates = new ArrayList(6);
			StringBuilder gids = new StringBuilder();
			StringBuilder nids = new StringBuilder();
			StringBuilder lastSorts = new StringBuilder();
			StringBuilder gsorts = new StringBuilder();
			StringBuilder lastTimes = new StringBuilder();
			StringBuilder chapterNames = new StringBuilder();
			StringBuilder badNids = new StringBuilder();

			int count = books.size();
			for (int i = 0; i < count; i++) {
				Book book = (Book) books.get(i);
				gids.append(book.gid);
				nids.append(book.nid);
				lastSorts.append(book.last_sort);
				gsorts.append(book.gsort);
				lastTimes.append(book.last_updatetime_native);
				badNids.append(book.bad_nid);
				// Dashes are removed from chapter names because "-" separates the books in every
				// packed field.
				chapterNames.append(book.last_chapter_name.replaceAll("-", ""));

				// The separator goes only between books, so a single book sends plain values with
				// no dash.
				if (i < count - 1) {
					gids.append("-");
					nids.append("-");
					lastSorts.append("-");
					gsorts.append("-");
					lastTimes.append("-");
					chapterNames.append("-");
					badNids.append("-");
				}
			}
			// The list is used as seven positional slots that are read back by index 0 to 6 below,
			// in this exact order.
			bookUpdates.add(gids.toString()); // gid
			bookUpdates.add(nids.toString()); // nid
			bookUpdates.add(lastSorts.toString()); // last_sort
			bookUpdates.add(gsorts.toString()); // gsort
			bookUpdates.add(lastTimes.toString()); // last_time
			bookUpdates.add(chapterNames.toString()); // chapter_name
			bookUpdates.add(badNids.toString()); // bad_nid
		}

		// A null or empty book list skips the request, and the method returns null.
		if (bookUpdates != null && !bookUpdates.isEmpty()) {
			String gid = (String) bookUpdates.get(0);
			String nid = (String) bookUpdates.get(1);
			String lastSort = (String) bookUpdates.get(2);
			String gsort = (String) bookUpdates.get(3);
			String lastTime = (String) bookUpdates.get(4);
			String chapterName = (String) bookUpdates.get(5);
			String badNid = (String) bookUpdates.get(6);

			AppLog.d("getNovelUpdate", "gid -- > " + gid.toString());
			AppLog.d("getNovelUpdate", "nid -- > " + nid.toString());
			AppLog.d("getNovelUpdate", "last_sort -- > " + lastSort.toString());
			AppLog.d("getNovelUpdate", "gsort -- > " + gsort.toString());
			AppLog.d("getNovelUpdate", "last_time -- > " + lastTime.toString());
			AppLog.d("getNovelUpdate", "chapter_name -- > "
					+ chapterName.toString());
			AppLog.d("getNovelUpdate", "bad_nid -- > " + badNid.toString());

			// Only the chapter names are URL-encoded before they become form values; the other
			// packed fields are sent as built.
			String encodedName = URLEncoder.encode(chapterName, "utf-8");
			String url = ApiUrl.buildApiUrl("/api/bookapp/novel_update.m?a=1");

			ArrayList params = new ArrayList();
			params.add(new BasicNameValuePair("gid", gid));
			params.add(new BasicNameValuePair("nid", nid));
			params.add(new BasicNameValuePair("last_sort", lastSort));
			params.add(new BasicNameValuePair("gsort", gsort));
			params.add(new BasicNameValuePair("last_time", lastTime));
			params.add(new BasicNameValuePair("last_chapter_name", encodedName));
			params.add(new BasicNameValuePair("bad_nid", badNid));

			ArrayList result = BookApiParser.parseChapterGroups(url, params);

			// From here on, the list is reused to collect the BookUpdateInfo entries that really
			// added chapters.
			bookUpdates = new ArrayList();
			AppLog.d("getNovelUpdate", "checkUpdate result1====>" + result);

			if (result != null && !result.isEmpty()) {
				Map knownUpdates = new HashMap();

				for (BookUpdateInfo info : (ArrayList<BookUpdateInfo>) result) {
					ArrayList items = info.items;
					if (items != null && !items.isEmpty()) {
						ChapterLoader loader = new ChapterLoader(context,
								info.gid);

						// filterNewChapters returns false after stripping already-stored chapters
						// from items, so the list can end up empty, which the second test catches.
						if (!filterNewChapters(loader, info) && !items.isEmpty()) {
							loader.insertChapters(items);

							int chapterCount = loader.getChapterCount();
							// updateCount is the number of chapters left after filtering, not the
							// size of the server's original reply.
							info.updateCount = items.size();
							info.lastChapterName = ((Chapter) items.get(items
									.size() - 1)).chapter_name;

							Book book = new Book();
							book.gid = info.gid;
							book.nid = info.nid;
							book.chapter_count = chapterCount;
							book.last_sort = info.lastSort;
							// The book's gsort is taken from the reply's total field.
							book.gsort = info.total;
							book.last_updatetime_native = info.lastTime;
							book.last_chapter_name = info.lastChapterName;
							// update_status 1 flags the book as updated, and bad_nid is cleared
							// because the reply was usable.
							book.update_status = 1;
							book.bad_nid = "";

							BookStore.getInstance(context).updateBook(book);
							bookUpdates.add(info);
							notifyDownloadService(book.gid, chapterCount);
						} else {
							// These are books whose newest reported chapter is already stored;
							// they are handled against the caller's book list below.
							knownUpdates.put(info.gid, info);
							AppLog.d("getNovelUpdate", "isExist--- >" + info);
						}
					}
				}

				if (!knownUpdates.isEmpty()) {
					for (Book book : (ArrayList<Book>) books) {
						BookUpdateInfo info = (BookUpdateInfo) knownUpdates
								.get(book.gid);
						if (info != null) {
							// The reply's nid is added to bad_nid as a comma-separated list ("7",
							// then "7,12"). Those commas sit inside one dash-separated field when
							// the next check packs it.
							if (TextUtils.isEmpty(book.bad_nid)) {
								book.bad_nid = String.valueOf(info.nid);
							} else {
								book.bad_nid = new StringBuilder()
										.append(book.bad_nid).append(",")
										.append(String.valueOf(info.nid))
										.toString();
							}

							// Metadata is rebuilt from the last locally stored chapter; sequences
							// are zero-based, so last sequence 41 gives chapter_count 42.
							Chapter cached = new ChapterLoader(context, book.gid)
									.getLastChapter();
							book.chapter_count = cached.sequence + 1;
							book.last_sort = cached.sort;
							book.gsort = cached.gsort;
							// A stored chapter with time 0 gets the current time, so the book
							// still gets a nonzero update time.
							if (cached.time == 0L) {
								book.last_updatetime_native = System.currentTimeMillis();
							} else {
								book.last_updatetime_native = cached.time;
							}
							book.last_chapter_name = cached.chapter_name;
							book.update_status = 0;

							BookStore.getInstance(context).updateBook(book);
							notifyDownloadService(book.gid, book.chapter_count);
						}
					}
				}

				AppLog.d("getNovelUpdate", "checkUpdate result2====>"
						+ bookUpdates);
			} else {
				// An empty or failed reply returns null. A reply whose items were all known
				// returns an empty list instead.
				bookUpdates = null;
			}
		} else {
			bookUpdates = null;
		}

		return bookUpdates;
	}

	public static ArrayList searchChapters(String endpoint, int gid,
			int nid, String keyword) throws UnsupportedEncodingException,
			JSONException {
		// The caller supplies the endpoint path without a query, since "?gid=" is appended.
		// Results are not cached.
		String encodedKeyword = URLEncoder.encode(keyword, "utf-8");
		String url = ApiUrl.buildApiUrl(endpoint + "?gid=" + gid + "&nid="
				+ nid + "&chapter_name=" + encodedKeyword);
		return BookApiParser.parseSearchChapters(url);
	}

	// ============================================================
	// 内容加载
	// ============================================================

	public static Map loadChapterContents(Context context, Map chapters,
			boolean skipLocalText) {
		// Two passes run over the map. The first gives chapters their local text and collects the
		// missing ones into "!@"-joined parameter lists. One batch POST then fetches those, and
		// the second pass writes a text file for each chapter.
		StringBuilder gidsBuf = new StringBuilder();
		StringBuilder nidsBuf = new StringBuilder();
		StringBuilder sortsBuf = new StringBuilder();
		StringBuilder gsortsBuf = new StringBuilder();
		StringBuilder nameBuf = new StringBuilder();
		StringBuilder seqsBuf = new StringBuilder();

		for (Map.Entry entry : (Set<Map.Entry>) chapters.entrySet()) {
			Chapter chapter = (Chapter) entry.getValue();
			if (chapter != null) {
				String content = null;
				// With skipLocalText, an existing file only yields the "isChapterExists" marker,
				// which the test below treats as missing, so every non-null chapter is requested
				// again.
				if (skipLocalText) {
					int seq = chapter.sequence;
					int gid = chapter.gid;
					String path = StoragePaths.bookDir + "/" + gid + "/" + seq
							+ ".text";
					if (new File(path).exists()) {
						content = "isChapterExists";
					}
				} else {
					content = ChapterCache.loadText(chapter.sequence,
							chapter.gid);
				}

				// "null" is the placeholder written for empty content in the second pass, so a
				// file holding it counts as missing.
				if (TextUtils.isEmpty(content) || "null".equals(content)
						|| "isChapterExists".equals(content)) {
					// The separator goes before every requested chapter but the first, so the
					// lists never end in one.
					if (gidsBuf.length() > 0) {
						gidsBuf.append("!@");
						nidsBuf.append("!@");
						sortsBuf.append("!@");
						gsortsBuf.append("!@");
						seqsBuf.append("!@");
						nameBuf.append("!@");
					}
					gidsBuf.append(chapter.gid);
					nidsBuf.append(chapter.nid);
					sortsBuf.append(chapter.sort);
					gsortsBuf.append(chapter.gsort);
					seqsBuf.append(chapter.sequence);
					nameBuf.append(chapter.chapter_name);
				} else {
					// Chapters with local text are marked successful and are left out of the
					// request entirely.
					chapter.content = content;
					chapter.isSuccess = true;
				}
			}
		}

		// When every chapter was found locally, no request is made and the map is returned as it
		// was filled.
		if (gidsBuf.length() > 0) {
			String url = ApiUrl
					.buildApiUrl("/api/bookapp/batch_chapter.m?a=1");

			ArrayList params = new ArrayList();
			params.add(new BasicNameValuePair("gid", gidsBuf.toString()));
			params.add(new BasicNameValuePair("nid", nidsBuf.toString()));
			params.add(new BasicNameValuePair("sort", sortsBuf.toString()));
			params.add(new BasicNameValuePair("gsort", gsortsBuf.toString()));
			params.add(new BasicNameValuePair("sequence", seqsBuf.toString()));
			params.add(new BasicNameValuePair("chapter_name", nameBuf
					.toString()));

			ArrayList result = BookApiParser.parseChapterContents(url, params);

			// A non-empty reply is merged into the map by key; otherwise the map's own successful
			// entries are passed through the same save step.
			if (result != null && !result.isEmpty()) {
				cacheChapterList(context, chapters, result);
			} else if (result == null || result.isEmpty()) {
				cacheChapterMap(context, chapters);
			}

			for (Map.Entry entry : (Set<Map.Entry>) chapters.entrySet()) {
				Chapter chapter = (Chapter) entry.getValue();
				if (chapter != null) {
					String content = chapter.content;
					// Empty content is stored as the "null" placeholder when the server answered, so a
					// file is written for every chapter in the map; the placeholder never replaces a
					// file already there.
					if (TextUtils.isEmpty(content)) {
						content = "null";
					}

					int seq = chapter.sequence;
					int gid = chapter.gid;
					String path = StoragePaths.bookDir + "/" + gid + "/" + seq
							+ ".text";
					// Text is stored as XOR-filtered bytes from getBytes() with no charset, so the
					// platform default charset applies. Real content is written even over an
					// existing file.
					if (!"null".equals(content) || (result != null && !new File(path).exists())) {
						FileStore.saveBytes(path,
								StreamFilters.xor(content.getBytes()));
					}
				}
			}
		}

		return chapters;
	}

	/**
	 * Converts a chapter count to the last zero-based index (count 42 gives 41). Nothing happens
	 * when no download service is running.
	 */
	private static void notifyDownloadService(int gid, int count) {
		DownloadService service = ProApplication.getDownloadService();
		if (service != null) {
			service.setTaskEndIndex(gid, count - 1);
		}
	}

	/**
	 * Puts each successful entry back under its "gid_sequence" key. An entry with flag 1 and
	 * non-empty content is also saved through the loader at its own sequence.
	 */
	private static void cacheChapterMap(Context context, Map chapters) {
		for (Map.Entry entry : (Set<Map.Entry>) chapters.entrySet()) {
			Chapter chapter = (Chapter) entry.getValue();
			if (chapter != null && chapter.isSuccess) {
				String key = new StringBuilder().append(chapter.gid)
						.append("_").append(chapter.sequence).toString();
				chapters.put(key, chapter);

				if (chapter.flag == 1 && !TextUtils.isEmpty(chapter.content)) {
					ChapterLoader loader = new ChapterLoader(context, chapter.gid);
					loader.saveChapter(chapter, chapter.sequence);
				}
			}
		}
	}

	/**
	 * A successful server chapter replaces the map entry with the same "gid_sequence" key, or adds
	 * one. Failed or null entries are skipped, so the caller's own chapter stays in place.
	 */
	private static void cacheChapterList(Context context, Map chapters,
			ArrayList contents) {
		for (Chapter chapter : (ArrayList<Chapter>) contents) {
			if (chapter != null && chapter.isSuccess) {
				String key = new StringBuilder().append(chapter.gid)
						.append("_").append(chapter.sequence).toString();
				chapters.put(key, chapter);

				if (chapter.flag == 1 && !TextUtils.isEmpty(chapter.content)) {
					ChapterLoader loader = new ChapterLoader(context,
							chapter.gid);
					loader.saveChapter(chapter, chapter.sequence);
				}
			}
		}
	}

	/**
	 * Needs a non-empty items list, because the last item is read first. It returns true when that
	 * newest item is already stored. Otherwise it removes the stored items from info.items in
	 * place and returns false.
	 */
	private static synchronized boolean filterNewChapters(ChapterLoader loader,
			BookUpdateInfo info) {
		ArrayList items = info.items;
		Chapter lastChapter = (Chapter) items.get(items.size() - 1);

		if (!loader.hasChapter(lastChapter.nid, lastChapter.sort,
				lastChapter.chapter_name)) {
			for (int j = 0; j < items.size(); j++) {
				Chapter chapter = (Chapter) items.get(j);
				if (loader.hasChapter(chapter.nid, chapter.sort,
						chapter.chapter_name)) {
					items.remove(j);
					// Stepping back keeps the element that shifted into slot j from being skipped.
					j--;
				}
			}
			return false;
		}

		return true;
	}

	/**
	 * Cover data is fetched on every call with no file cache.
	 */
	public static BookCover fetchCover(int gid) throws JSONException {
		String url = ApiUrl.buildApiUrl("/api/bookapp/cover.m?gid=" + gid);
		return BookApiParser.parseBookCover(url);
	}

	public static FindBookClassifyGrop fetchClassifyList()
			throws JSONException {
		String url = ApiUrl.buildApiUrl("/api/bookapp/category_list.m?a=1");
		String cachePath = StoragePaths.cacheDir + FileCache.getFileName(url)
				+ FileCache.CacheType.FIND_LIST.extension;

		FindBookClassifyGrop result = null;
		File cacheFile = new File(cachePath);
		// Categories use their own expiry lifetime, with the shared list extension.
		boolean expired = FileCache.isExpired(cacheFile,
				FileCache.CacheType.CACHE_CLASSIFY);

		if (!expired) {
			Object cached = FileStore.loadObject(cachePath);
			if (cached != null) {
				result = (FindBookClassifyGrop) cached;
				if (!result.isSuccess) {
					cacheFile.delete();
				}
			} else {
				cacheFile.delete();
			}
		}

		if (result == null) {
			result = BookApiParser.parseClassifyGroup(url);
			if (result != null && result.classify_list != null) {
				FileStore.saveObject(cachePath, result);
			}
		}

		return result;
	}

	public static ArrayList fetchSources(int gid) throws JSONException {
		// Asks for the first page of at most five sources for the book, without caching.
		String url = ApiUrl.buildApiUrl("/api/bookapp/multi_source.m?gid="
				+ gid + "&p=1&size=5");
		return BookApiParser.parseLatestChapters(url);
	}
}
