// Stand-in (replacement) for the app's novel API server, which cannot be had. It listens on 127.0.0.1
// only and serves every /api/bookapp/*.m endpoint the app calls (the contract is what BookApiParser
// reads and NovelRepository sends), computing each answer from the small data set in books.json.
// cover.png is the placeholder cover image served for every /cover/<gid>.png.
package novelserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads books.json and cover.png at construction and dates each book's chapters one day apart,
 * counting back from hours_ago before startup. It then serves requests on four daemon threads.
 * handle merges the query string with any POST form fields, and answer dispatches on the name
 * after /api/bookapp/, building each reply as an ordered map that Json.write serializes. An
 * unknown path gets 404 and a RuntimeException gets 500, both with success false. addChapter
 * changes the same book lists, so answer runs under the same monitor. A source's lag hides that
 * many of the newest chapters from it, and this drives the update and source-switch replies.
 */
public class NovelApiServer {
	static final String API = "/api/bookapp/";
	static final String FINISHED = "\u5b8c\u672c", TEXT = "\u6587"; // 完本 (finished), 文 (text chapter)
	// Ranks are type 1 with ranktype 1..4: popularity, latest update, finished books, word count.
	static final String[] RANK_NAMES = { "\u4eba\u6c14\u699c", "\u66f4\u65b0\u699c", "\u5b8c\u672c\u699c", "\u5b57\u6570\u699c" };
	static final int RANK_PAGE = 20; // the client counts rank_book pages as ceil(total / 20)
	static final int LABEL_PAGE = 2; // categories per hot_label page
	static final long HOUR = 3600000L;

	static class Chapter {
		final String name, text;
		final long time;

		Chapter(String name, String text, long time) {
			this.name = name;
			this.text = text;
			this.time = time;
		}
	}

	static class Source {
		int nid, lag; // lag = newest chapters this site does not have yet
		String site;
	}

	static class Book {
		int gid, subscribers, comments;
		String name, author, category, status, desc;
		List<String> labels = new ArrayList<String>();
		List<Source> sources = new ArrayList<Source>();
		List<Chapter> chapters = new ArrayList<Chapter>();

		List<Chapter> chapters(Source s) {
			return chapters.subList(0, Math.max(0, chapters.size() - s.lag));
		}

		Source source(int nid) {
			for (Source s : sources)
				if (s.nid == nid)
					return s;
			return null;
		}

		Source main() {
			return sources.get(0);
		}

		Chapter last() {
			return chapters.get(chapters.size() - 1);
		}

		boolean finished() {
			return FINISHED.equals(status);
		}

		int words() {
			int n = 0;
			for (Chapter c : chapters)
				n += c.text.length();
			return n;
		}
	}

	static final Comparator<Book> BY_HOT = Comparator.comparingInt(b -> -b.subscribers);
	static final Comparator<Book> BY_TIME = Comparator.comparingLong(b -> -b.last().time);
	static final Comparator<Book> BY_WORDS = Comparator.comparingInt(b -> -b.words());

	private final List<Book> books = new ArrayList<Book>();
	private final byte[] png;
	private final HttpServer server;
	private final ExecutorService pool;

	private NovelApiServer(int port) throws IOException {
		png = resource("cover.png");
		long now = System.currentTimeMillis();
		Map<?, ?> data = (Map<?, ?>) Json.parse(new String(resource("books.json"), StandardCharsets.UTF_8));
		for (Object o : (List<?>) data.get("books")) {
			Map<?, ?> m = (Map<?, ?>) o;
			Book b = new Book();
			b.gid = num(m, "gid");
			b.name = (String) m.get("name");
			b.author = (String) m.get("author");
			b.category = (String) m.get("category");
			b.status = (String) m.get("status");
			b.desc = (String) m.get("desc");
			b.subscribers = num(m, "subscribers");
			b.comments = num(m, "comments");
			for (Object l : (List<?>) m.get("labels"))
				b.labels.add((String) l);
			for (Object so : (List<?>) m.get("sources")) {
				Source s = new Source();
				s.nid = num((Map<?, ?>) so, "nid");
				s.lag = num((Map<?, ?>) so, "lag");
				s.site = (String) ((Map<?, ?>) so).get("site");
				b.sources.add(s);
			}
			// The newest chapter is hours_ago old, each earlier one a day older, by the host's clock
			// (under Robolectric that is the app's own fake clock, so "N hours ago" still agrees).
			List<?> chs = (List<?>) m.get("chapters");
			long newest = now - num(m, "hours_ago") * HOUR;
			for (int k = 0; k < chs.size(); k++) {
				Map<?, ?> c = (Map<?, ?>) chs.get(k);
				b.chapters.add(new Chapter((String) c.get("name"), (String) c.get("text"), newest - (chs.size() - 1 - k) * 24 * HOUR));
			}
			books.add(b);
		}
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "novel-api-server");
			t.setDaemon(true);
			return t;
		});
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	/** Starts the server on 127.0.0.1:port (0 = a free port). */
	public static NovelApiServer start(int port) throws IOException {
		return new NovelApiServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** For ApiUrl.baseUrl / -Dnovel.api.base, e.g. "http://127.0.0.1:8080". */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Appends a new newest chapter (time = now) to book gid on all its sources; returns its sort. */
	public synchronized int addChapter(int gid, String name, String text) {
		Book b = book(gid);
		if (b == null)
			throw new IllegalArgumentException("no book " + gid);
		b.chapters.add(new Chapter(name, text, System.currentTimeMillis()));
		return b.chapters.size();
	}

	public static void main(String[] args) throws IOException {
		NovelApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		// The HttpServer dispatcher thread is not a daemon: the process runs until killed.
		System.out.println(s.baseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/cover/") && path.endsWith(".png")) {
				body = png;
				type = "image/png";
			} else {
				Map<String, String> q = params(ex.getRequestURI().getRawQuery());
				if ("POST".equals(ex.getRequestMethod()))
					q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				String host = ex.getRequestHeaders().getFirst("Host");
				Object reply;
				synchronized (this) {
					reply = answer(path, q, host == null ? baseUrl() : "http://" + host);
				}
				if (reply == null) {
					code = 404;
					reply = map("success", false);
				}
				body = Json.write(reply).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			code = 500;
			body = Json.write(map("success", false, "error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private Object answer(String path, Map<String, String> q, String base) {
		if (!path.startsWith(API))
			return null;
		int gid = num(q.get("gid"), 0);
		switch (path.substring(API.length())) {
		case "rank.m":
			return ranks(base);
		case "category_list.m":
			return categories(base);
		case "hot_label.m":
			return labels(num(q.get("p"), 1));
		case "rank_book.m":
			return rankBooks(num(q.get("type"), 0), num(q.get("ranktype"), 0), num(q.get("page_id"), 1), base);
		case "search.m":
			return search(q.getOrDefault("word", ""), num(q.get("type"), 1), num(q.get("page_id"), 1),
					num(q.get("count"), 20), num(q.get("sort_type"), 0), base);
		case "cover.m":
			return cover(book(gid), base);
		case "chapter_list.m":
			return chapterList(book(gid), num(q.get("nid"), 0), num(q.get("page_id"), 1), num(q.get("size"), Integer.MAX_VALUE));
		case "chapter_list_update.m":
			return chapterListUpdate(book(gid), num(q.get("nid"), 0), num(q.get("sort"), 0),
					q.getOrDefault("chapter_name", ""), num(q.get("select_seq"), 0));
		case "novel_update.m":
			return novelUpdate(q);
		case "batch_chapter.m":
			return batchChapter(q);
		case "multi_source.m":
			return multiSource(book(gid), num(q.get("nid"), 0), num(q.get("p"), 1), num(q.get("size"), 5));
		case "search_chapterrel.m":
			return searchChapterRel(book(gid), num(q.get("nid"), 0), q.getOrDefault("chapter_name", ""));
		default:
			return null;
		}
	}

	// ---- discovery ----

	/** The books of rank (type, ranktype), or null for an unknown rank. */
	private List<Book> rank(int type, int ranktype) {
		if (type != 1 || ranktype < 1 || ranktype > RANK_NAMES.length)
			return null;
		List<Book> list = new ArrayList<Book>(books);
		if (ranktype == 3)
			list.removeIf(b -> !b.finished());
		list.sort(ranktype == 2 ? BY_TIME : ranktype == 4 ? BY_WORDS : BY_HOT);
		return list;
	}

	private Object ranks(String base) {
		List<Object> items = new ArrayList<Object>();
		for (int rt = 1; rt <= RANK_NAMES.length; rt++) {
			List<Book> list = rank(1, rt);
			Map<String, Object> item = map("rankName", RANK_NAMES[rt - 1], "total", list.size(), "type", 1, "ranktype", rt);
			if (!list.isEmpty())
				item.putAll(map("book_name", list.get(0).name, "coverImgUrl", coverUrl(base, list.get(0)), "site", list.get(0).main().site));
			items.add(item);
		}
		return map("success", true, "item", items);
	}

	private List<String> categoryNames() {
		List<String> names = new ArrayList<String>();
		for (Book b : books)
			if (!names.contains(b.category))
				names.add(b.category);
		return names;
	}

	private List<Book> inCategory(String category) {
		List<Book> list = new ArrayList<Book>();
		for (Book b : books)
			if (b.category.equals(category))
				list.add(b);
		list.sort(BY_HOT);
		return list;
	}

	private Object categories(String base) {
		List<Object> items = new ArrayList<Object>();
		for (String c : categoryNames()) {
			Book top = inCategory(c).get(0);
			items.add(map("category", c, "book_name", top.name, "coverImage_url", coverUrl(base, top), "allTotal", inCategory(c).size()));
		}
		return map("success", true, "items", items);
	}

	/** Per category, its books' labels, hottest first (summed subscribers); LABEL_PAGE categories a page. */
	private Object labels(int page) {
		List<Object> items = new ArrayList<Object>();
		for (String c : page(categoryNames(), page, LABEL_PAGE)) {
			Map<String, Integer> heat = new LinkedHashMap<String, Integer>();
			for (Book b : inCategory(c))
				for (String l : b.labels)
					heat.merge(l, b.subscribers, Integer::sum);
			List<String> labels = new ArrayList<String>(heat.keySet());
			labels.sort(Comparator.comparingInt(l -> -heat.get(l)));
			items.add(map("category", c, "hotLabels", String.join(",", labels)));
		}
		return map("success", true, "items", items);
	}

	private Object rankBooks(int type, int ranktype, int page, String base) {
		List<Book> list = rank(type, ranktype);
		List<Object> items = new ArrayList<Object>();
		if (list == null)
			return map("success", false, "total", 0, "item", items);
		for (Book b : page(list, page, RANK_PAGE))
			items.add(map("gid", b.gid, "nid", b.main().nid, "book_name", b.name, "author", b.author, "category", b.category,
					"coverImgUrl", coverUrl(base, b), "lastchapter_name", last(b, b.main()).name, "last_sort", b.chapters(b.main()).size(),
					"last_time", last(b, b.main()).time, "status", b.status, "subscribeCount", b.subscribers));
		return map("success", true, "total", list.size(), "item", items);
	}

	// ---- search ----

	/** type 1: word in name or author; 2: category; 7: label. sort 0: hottest; 1: latest update; 5: finished only, hottest. */
	private Object search(String word, int type, int page, int count, int sort, String base) {
		String w = word.trim().toLowerCase();
		List<Book> hits = new ArrayList<Book>();
		for (Book b : books) {
			boolean hit = type == 2 ? b.category.equals(word.trim()) : type == 7 ? b.labels.contains(word.trim())
					: b.name.toLowerCase().contains(w) || b.author.toLowerCase().contains(w);
			if (hit && (sort != 5 || b.finished()))
				hits.add(b);
		}
		hits.sort(sort == 1 ? BY_TIME : BY_HOT);
		List<Object> items = new ArrayList<Object>();
		for (Book b : page(hits, page, count)) {
			Source s = b.main();
			items.add(map("gid", b.gid, "nid", s.nid, "name", b.name, "author", b.author, "category", b.category,
					"classes", String.join(",", b.labels), "desc", b.desc, "site", s.site, "siteCount", b.sources.size(),
					"chapterCount", b.chapters(s).size(), "imgUrl", coverUrl(base, b), "lastChapterName", last(b, s).name,
					"lastTime", last(b, s).time, "status", b.status, "subscribeCount", b.subscribers));
		}
		return map("success", true, "allTotal", hits.size(), "sortType", sort, "items", items);
	}

	// ---- book, chapters, sources ----

	private Object cover(Book b, String base) {
		if (b == null)
			return map("success", false);
		Source s = b.main();
		return map("success", true, "gid", b.gid, "nid", s.nid, "name", b.name, "author", b.author, "category", b.category,
				"desc", b.desc, "img_url", coverUrl(base, b), "last_chapter_name", last(b, s).name, "last_sort", b.chapters(s).size(),
				"last_time", last(b, s).time, "status", b.finished() ? 2 : 1, "site", s.site, "site_count", b.sources.size(),
				"comments_num", b.comments, "share", "\u300a" + b.name + "\u300b " + b.author);
	}

	/** Chapters of source nid (the book's first source if nid is not one of its own). */
	private Object chapterList(Book b, int nid, int page, int size) {
		if (b == null)
			return map("success", false);
		Source s = b.source(nid) != null ? b.source(nid) : b.main();
		List<Object> items = new ArrayList<Object>();
		long from = (long) (Math.max(page, 1) - 1) * Math.max(size, 1);
		for (long k = from; k < b.chapters(s).size() && k - from < Math.max(size, 1); k++)
			items.add(chapterItem(b, s, (int) k));
		return map("success", true, "items", items);
	}

	/** After a change of source: the chapters of source nid after the client's one (by name, else sort, else select_seq). */
	private Object chapterListUpdate(Book b, int nid, int sort, String name, int selectSeq) {
		if (b == null)
			return map("success", false);
		Source s = b.source(nid) != null ? b.source(nid) : b.main();
		List<Chapter> list = b.chapters(s);
		int at = indexOf(list, name);
		if (at < 0)
			at = sort >= 1 && sort <= list.size() ? sort - 1 : selectSeq;
		List<Object> items = new ArrayList<Object>();
		for (int k = Math.max(at + 1, 0); k < list.size(); k++)
			items.add(chapterItem(b, s, k));
		return map("success", true, "items", items);
	}

	/**
	 * Update check. Each form field is one "-"-joined string, one entry per book. A book is answered
	 * only if its source (or, when that nid is in bad_nid, another one) has chapters after last_sort.
	 */
	private Object novelUpdate(Map<String, String> q) {
		String[] gids = split(q.get("gid"), "-"), nids = split(q.get("nid"), "-"), sorts = split(q.get("last_sort"), "-");
		String[] bads = split(q.get("bad_nid"), "-");
		List<Object> items = new ArrayList<Object>();
		for (int k = 0; k < gids.length; k++) {
			Book b = book(num(gids[k], 0));
			if (b == null)
				continue;
			int nid = num(at(nids, k), 0), lastSort = num(at(sorts, k), 0);
			List<String> bad = Arrays.asList(at(bads, k).split(","));
			Source s = bad.contains(String.valueOf(nid)) ? null : b.source(nid);
			for (int j = 0; s == null && j < b.sources.size(); j++)
				if (!bad.contains(String.valueOf(b.sources.get(j).nid)))
					s = b.sources.get(j);
			if (s == null)
				continue;
			List<Chapter> list = b.chapters(s);
			// last_sort 0 (or unset, -1): no chapter stored yet, so the whole list is new.
			lastSort = Math.max(lastSort, 0);
			if (lastSort >= list.size())
				continue;
			List<Object> chapters = new ArrayList<Object>();
			for (int c = lastSort; c < list.size(); c++)
				chapters.add(chapterItem(b, s, c));
			Chapter last = list.get(list.size() - 1);
			items.add(map("flag", s.nid == nid ? 0 : 1, "update_count", chapters.size(), "gid", b.gid, "nid", s.nid,
					"last_time", last.time, "last_sort", list.size(), "gsort", list.size(), "last_chapter_name", last.name,
					"chpaterItems", chapters));
		}
		return map("success", true, "items", items);
	}

	/**
	 * Chapter texts. Each form field joins the requested chapters with "!@" (empty entries skipped).
	 * A chapter the asked source lacks comes from another source with flag 1.
	 */
	private Object batchChapter(Map<String, String> q) {
		String[] gids = split(q.get("gid"), "!@"), nids = split(q.get("nid"), "!@"), sorts = split(q.get("sort"), "!@");
		String[] seqs = split(q.get("sequence"), "!@"), names = split(q.get("chapter_name"), "!@");
		List<Object> items = new ArrayList<Object>();
		for (int k = 0; k < gids.length; k++) {
			if (gids[k].trim().isEmpty())
				continue;
			int gid = num(gids[k], 0), nid = num(at(nids, k), 0), sort = num(at(sorts, k), 0), seq = num(at(seqs, k), -1);
			String name = at(names, k);
			Book b = book(gid);
			Map<String, Object> item = map("success", false, "gid", gid, "nid", nid, "sort", sort, "sequence", seq, "flag", 0,
					"chapter_name", name, "ctype", TEXT, "site", "", "curl", "", "content", "");
			if (b != null) {
				List<Source> order = new ArrayList<Source>(b.sources);
				if (b.source(nid) != null)
					Collections.swap(order, 0, order.indexOf(b.source(nid)));
				for (Source s : order) {
					List<Chapter> list = b.chapters(s);
					int at = indexOf(list, name);
					if (at < 0 && sort >= 1 && sort <= list.size())
						at = sort - 1;
					if (at >= 0) {
						item.putAll(chapterItem(b, s, at));
						item.putAll(map("success", true, "gid", gid, "sequence", seq, "flag", s.nid == nid ? 0 : 1, "content", list.get(at).text));
						break;
					}
				}
			}
			items.add(item);
		}
		return map("success", true, "items", items);
	}

	/** The newest chapter on each source of the book (all of them: the client sends no nid). */
	private Object multiSource(Book b, int exceptNid, int page, int size) {
		if (b == null)
			return map("success", false);
		List<Object> items = new ArrayList<Object>();
		for (Source s : page(b.sources, page, size)) {
			if (s.nid == exceptNid || b.chapters(s).isEmpty())
				continue;
			Chapter last = last(b, s);
			items.add(map("nid", s.nid, "sort", b.chapters(s).size(), "lasttime", last.time, "chapterName", last.name,
					"fromWeb", s.site, "url", curl(s, b.chapters(s).size())));
		}
		return map("success", true, "items", items);
	}

	/** The same chapter (by name) on the book's other sources, with each source's newest chapter. */
	private Object searchChapterRel(Book b, int nid, String name) {
		if (b == null)
			return map("success", false);
		List<Object> items = new ArrayList<Object>();
		for (Source s : b.sources) {
			List<Chapter> list = b.chapters(s);
			int at = indexOf(list, name);
			if (s.nid == nid || at < 0)
				continue;
			items.add(map("gid", b.gid, "nid", s.nid, "sort", at + 1, "last_sort", list.size(), "last_time", last(b, s).time,
					"last_chapter_name", last(b, s).name, "chapter_name", list.get(at).name, "ctype", TEXT, "site", s.site,
					"curl", curl(s, at + 1)));
		}
		return map("success", true, "items", items);
	}

	// ---- helpers ----

	private Map<String, Object> chapterItem(Book b, Source s, int index) {
		Chapter c = b.chapters(s).get(index);
		return map("nid", s.nid, "sort", index + 1, "gsort", index + 1, "chapter_name", c.name, "ctype", TEXT,
				"site", s.site, "curl", curl(s, index + 1), "time", c.time);
	}

	private static Chapter last(Book b, Source s) {
		List<Chapter> list = b.chapters(s);
		return list.get(list.size() - 1);
	}

	private static String curl(Source s, int sort) {
		return "http://www." + s.site + "/book/" + s.nid + "/" + sort + ".html";
	}

	private static String coverUrl(String base, Book b) {
		return base + "/cover/" + b.gid + ".png";
	}

	private Book book(int gid) {
		for (Book b : books)
			if (b.gid == gid)
				return b;
		return null;
	}

	private static int indexOf(List<Chapter> list, String name) {
		for (int k = 0; k < list.size(); k++)
			if (list.get(k).name.equals(name.trim()))
				return k;
		return -1;
	}

	private static <T> List<T> page(List<T> list, int page, int size) {
		long from = (long) (Math.max(page, 1) - 1) * Math.max(size, 1);
		if (from >= list.size())
			return Collections.emptyList();
		return list.subList((int) from, (int) Math.min(list.size(), from + Math.max(size, 1)));
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2)
			m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int e = pair.indexOf('=');
				if (!pair.isEmpty())
					m.put(decode(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : decode(pair.substring(e + 1)));
			}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String[] split(String s, String sep) {
		return s == null ? new String[0] : s.split(java.util.regex.Pattern.quote(sep), -1);
	}

	private static String at(String[] a, int k) {
		return k < a.length ? a[k] : "";
	}

	private static int num(String s, int def) {
		try {
			return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Long.parseLong(s.trim())));
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static int num(Map<?, ?> m, String key) {
		Object v = m.get(key);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = NovelApiServer.class.getResourceAsStream(name)) {
			if (in == null)
				throw new IOException(name + " is not on the class path (novelserver/" + name + ")");
			return in.readAllBytes();
		}
	}
}
