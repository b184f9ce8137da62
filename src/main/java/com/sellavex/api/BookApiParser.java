/*
 * Fetches JSON from a book service over HTTP and turns it into the app's bean objects. Each parse
 * method gets its body through httpGet, or through postRequest when it also sends a list of
 * parameters, reads the whole body into one string, and builds beans from it with org.json. The
 * four group parsers (rank, classify, detail, label) return null only when no body arrives;
 * otherwise they return an entity whose isSuccess copies a non-null "success" from the response.
 * The other parsers return null when no body arrives or when "success" is false. A required key
 * that is missing surfaces as a JSONException to the caller.
 */
package com.sellavex.api;

import android.text.TextUtils;

import com.sellavex.bean.BookCover;
import com.sellavex.bean.BookUpdateInfo;
import com.sellavex.bean.Chapter;
import com.sellavex.bean.FindBookClassify;
import com.sellavex.bean.FindBookClassifyGrop;
import com.sellavex.bean.FindBookDetailGroupItem;
import com.sellavex.bean.FindBookDetailItem;
import com.sellavex.bean.FindBookLables;
import com.sellavex.bean.FindBookLablesGrop;
import com.sellavex.bean.FindBookRank;
import com.sellavex.bean.FindBookRankGrop;
import com.sellavex.bean.SearchChapter;
import com.sellavex.bean.SearchResult;
import com.sellavex.bean.SearchResultItem;
import com.sellavex.util.AppLog;
import com.sellavex.util.HttpUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static and no state is kept between calls, so each call reads the whole response
 * before it returns.
 */
final class BookApiParser {
    /**
     * Builds the rank group from a response whose entries sit under "item". Each optional key is
     * copied only when present and non-null, so a missing key leaves the bean's own default in
     * place.
     */
    static FindBookRankGrop parseRankGroup(String url) throws JSONException {
        JSONArray jsItems;
        String json = httpGet(url);
        FindBookRankGrop entity = null;
        if (json != null) {
            entity = new FindBookRankGrop();
            entity.rank_list = new ArrayList<>();
            if (json != null) {
                JSONObject jsObj = new JSONObject(json);
                // isNull is true both for a missing key and for a JSON null. Either case skips all
                // parsing and returns the entity with an empty rank_list and with isSuccess and
                // total not set here.
                if (!jsObj.isNull("success")) {
                    entity.isSuccess = jsObj.getBoolean("success");
                    // Items are read whatever the value of "success" is, so a false flag still
                    // yields a full list. A missing "item" array throws JSONException.
                    jsItems = jsObj.getJSONArray("item");
                    for (int i = 0; i < jsItems.length(); i++) {
                        // A non-object element fails this cast with ClassCastException.
                        JSONObject item = (JSONObject) jsItems.opt(i);
                        FindBookRank bookRank = new FindBookRank();
                        if (!item.isNull("rankName")) {
                            bookRank.rank_name = item.getString("rankName");
                        }
                        if (!item.isNull("book_name")) {
                            bookRank.rank_top_book_name = item.getString("book_name");
                        }
                        if (!item.isNull("coverImgUrl")) {
                            bookRank.rank_cover_url = CoverUrlFixer.fixCoverUrl(item.getString("coverImgUrl"));
                        }
                        if (!item.isNull("site")) {
                            bookRank.rank_source = item.getString("site");
                        }
                        if (!item.isNull("total")) {
                            // The integer total becomes its decimal text, so 1200 becomes "1200".
                            // A value that cannot be read as a number makes getInt throw.
                            bookRank.rank_count = new StringBuilder(String.valueOf(item.getInt("total"))).toString();
                        }
                        if (!item.isNull("type")) {
                            bookRank.rank_group_type = item.getInt("type");
                        }
                        if (!item.isNull("ranktype")) {
                            bookRank.rank_child_type = item.getInt("ranktype");
                        }
                        // Every rank entry gets group_type 1. The classify and label parsers set 2
                        // and 4, so entries from different parsers carry different tags.
                        bookRank.group_type = 1;
                        entity.rank_list.add(bookRank);
                    }
                    // total counts every array element and equals rank_list's size, because no
                    // entry is skipped.
                    entity.total = jsItems.length();
                }
            }
        }
        return entity;
    }

    /**
     * Follows the same flow as parseRankGroup, but reads the "items" array and the category, cover
     * and allTotal keys.
     */
    static FindBookClassifyGrop parseClassifyGroup(String url) throws JSONException {
        JSONArray jsItems;
        String json = httpGet(url);
        FindBookClassifyGrop entity = null;
        if (json != null) {
            entity = new FindBookClassifyGrop();
            if (json != null) {
                JSONObject jsObj = new JSONObject(json);
                if (!jsObj.isNull("success")) {
                    entity.isSuccess = jsObj.getBoolean("success");
                    // The list is created only on this branch. When "success" is absent,
                    // classify_list is not assigned here and keeps the bean's initial value.
                    entity.classify_list = new ArrayList<>();
                    jsItems = jsObj.getJSONArray("items");
                    for (int i = 0; i < jsItems.length(); i++) {
                        JSONObject item = (JSONObject) jsItems.opt(i);
                        FindBookClassify bookClassify = new FindBookClassify();
                        if (!item.isNull("category")) {
                            bookClassify.classify_name = item.getString("category");
                        }
                        if (!item.isNull("book_name")) {
                            bookClassify.classify_top_book_name = item.getString("book_name");
                        }
                        if (!item.isNull("coverImage_url")) {
                            bookClassify.classify_cover_url = CoverUrlFixer.fixCoverUrl(item.getString("coverImage_url"));
                        }
                        if (!item.isNull("allTotal")) {
                            // The same int-to-text step as rank_count: an allTotal of 35 gives
                            // "35".
                            bookClassify.classify_book_count = new StringBuilder().append(item.getInt("allTotal")).toString();
                        }
                        bookClassify.group_type = 2;
                        entity.classify_list.add(bookClassify);
                    }
                    entity.total = jsItems.length();
                }
            }
        }
        return entity;
    }

    /**
     * Builds a page of book details. Unlike the other group parsers, total comes from the
     * response's own "total" key, which is required once "success" is present, rather than from
     * the array length. Entries are also filtered, so detailList can hold fewer items than total.
     */
    static FindBookDetailGroupItem parseBookDetail(String url) throws JSONException {
        JSONArray jsItems;
        String json = httpGet(url);
        FindBookDetailGroupItem entity = null;
        if (json != null) {
            entity = new FindBookDetailGroupItem();
            if (json != null) {
                JSONObject jsObj = new JSONObject(json);
                if (!jsObj.isNull("success")) {
                    entity.isSuccess = jsObj.getBoolean("success");
                    entity.total = jsObj.getInt("total");
                    entity.detailList = new ArrayList<>();
                    jsItems = jsObj.getJSONArray("item");
                    for (int i = 0; i < jsItems.length(); i++) {
                        JSONObject item = (JSONObject) jsItems.opt(i);
                        FindBookDetailItem detailItem = new FindBookDetailItem();
                        // is_book_have_status records whether "status" was present, so a caller
                        // can tell a missing status apart from whatever default book_status holds.
                        if (!item.isNull("status")) {
                            detailItem.book_status = item.getString("status");
                            detailItem.is_book_have_status = true;
                        } else {
                            detailItem.is_book_have_status = false;
                        }
                        if (!item.isNull("gid")) {
                            detailItem.book_gid = item.getInt("gid");
                        }
                        if (!item.isNull("nid")) {
                            detailItem.book_nid = item.getInt("nid");
                        }
                        if (!item.isNull("author")) {
                            detailItem.book_author = item.getString("author");
                        }
                        if (!item.isNull("coverImgUrl")) {
                            detailItem.book_cover_url = CoverUrlFixer.fixCoverUrl(item.getString("coverImgUrl"));
                        }
                        if (!item.isNull("book_name")) {
                            detailItem.book_name = item.getString("book_name");
                        }
                        if (!item.isNull("lastchapter_name")) {
                            detailItem.book_last_chapter_name = item.getString("lastchapter_name");
                        }
                        if (!item.isNull("last_sort")) {
                            detailItem.book_last_count = item.getInt("last_sort");
                        }
                        if (!item.isNull("last_time")) {
                            detailItem.last_updatetime = item.getLong("last_time");
                        }
                        if (!item.isNull("category")) {
                            detailItem.book_category = item.getString("category");
                        }
                        if (!item.isNull("subscribeCount")) {
                            detailItem.book_count_follow = item.getInt("subscribeCount");
                        }
                        // An entry is kept only with a nonzero gid, a nonzero nid and a non-empty
                        // book_name, where TextUtils.isEmpty treats null as empty. For example, an
                        // item with gid 7, nid 0 and the name "A" is dropped.
                        if (detailItem.book_gid != 0 && detailItem.book_nid != 0
                                && !TextUtils.isEmpty(detailItem.book_name)) {
                            entity.detailList.add(detailItem);
                        }
                    }
                }
            }
        }
        return entity;
    }

    /**
     * Builds the label group with the same flow as parseRankGroup, reading "items". lable_list is
     * created before the success check, so it is empty rather than unassigned when "success" is
     * absent.
     */
    static FindBookLablesGrop parseLabelGroup(String url) throws JSONException {
        JSONArray jsItems;
        String json = httpGet(url);
        FindBookLablesGrop entity = null;
        if (json != null) {
            entity = new FindBookLablesGrop();
            entity.lable_list = new ArrayList<>();
            if (json != null) {
                JSONObject jsObj = new JSONObject(json);
                if (!jsObj.isNull("success")) {
                    entity.isSuccess = jsObj.getBoolean("success");
                    jsItems = jsObj.getJSONArray("items");
                    for (int i = 0; i < jsItems.length(); i++) {
                        JSONObject item = (JSONObject) jsItems.opt(i);
                        FindBookLables lableItem = new FindBookLables();
                        if (!item.isNull("category")) {
                            lableItem.lable_name = item.getString("category");
                        }
                        if (!item.isNull("hotLabels")) {
                            // hotLabels is kept as the raw string from the response; it is not
                            // split into separate labels here.
                            lableItem.lables = item.getString("hotLabels");
                        }
                        // group_type 4 marks label entries, next to 1 for ranks and 2 for classify
                        // entries.
                        lableItem.group_type = 4;
                        entity.lable_list.add(lableItem);
                    }
                    entity.total = jsItems.length();
                }
            }
        }
        return entity;
    }

    /**
     * Parses one search page. Unlike the group parsers, "success" is required here: getBoolean
     * throws if it is missing, and a false value returns null. allTotal and sortType are required
     * too.
     */
    static SearchResult parseSearchResult(String url) throws JSONException {
        String json = httpGet(url);
        if (json == null) return null;
        SearchResult ret = new SearchResult();

        JSONObject jsobj = new JSONObject(json);
        if (jsobj.getBoolean("success")) {
            int total = jsobj.getInt("allTotal");
            int sortType = jsobj.getInt("sortType");
            ret.total = total;
            ret.sortType = sortType;
            // With an allTotal of 0, the array is not read at all and items is not assigned here.
            // The result still carries total 0 and the sortType.
            if (total > 0) {
                JSONArray jsarr = jsobj.getJSONArray("items");
                if (jsarr != null) {
                    ret.items = new ArrayList();
                    for (int i = 0; i < jsarr.length(); i++) {
                        JSONObject jsitem = (JSONObject) jsarr.get(i);
                        if (jsitem != null) {
                            SearchResultItem item = new SearchResultItem();
                            // Every key up to "status" is required. One missing key in any item
                            // throws JSONException and loses the whole page, not just that item.
                            item.author = jsitem.getString("author");
                            item.category = jsitem.getString("category");
                            item.chapterCount = jsitem.getInt("chapterCount");
                            item.classes = jsitem.getString("classes");
                            item.descriptin = jsitem.getString("desc");
                            item.gid = jsitem.getInt("gid");
                            item.imgUrl = CoverUrlFixer.fixCoverUrl(jsitem.getString("imgUrl"));
                            item.lastChapterName = jsitem.getString("lastChapterName");
                            item.lastTime = jsitem.getLong("lastTime");
                            item.name = jsitem.getString("name");
                            item.nid = jsitem.getInt("nid");
                            item.site = jsitem.getString("site");
                            item.siteCount = jsitem.getInt("siteCount");
                            item.status = jsitem.getString("status");
                            // subscribeCount is the only optional key; without it, countFollow
                            // keeps the bean's default.
                            if (!jsitem.isNull("subscribeCount")) {
                                item.countFollow = jsitem.getInt("subscribeCount");
                            }
                            ret.items.add(item);
                        }
                    }
                }
            }
            return ret;
        }
        return null;
    }

    /**
     * Parses latest-chapter entries into SearchChapter beans, returning null when there is no body
     * or "success" is false; a missing "success" throws. This response uses its own key names
     * ("lasttime", "chapterName", "fromWeb", "url"), unlike the snake_case keys that
     * parseSearchChapters reads into the same bean.
     */
    static ArrayList parseLatestChapters(String url) throws JSONException {
        String json = httpGet(url);
        if (json != null) {
            JSONObject jsobj = new JSONObject(json);
            if (jsobj.getBoolean("success")) {
                ArrayList rels = new ArrayList();
                JSONArray jsarr = jsobj.getJSONArray("items");
                for (int i = 0; i < jsarr.length(); i++) {
                    JSONObject jsitem = (JSONObject) jsarr.opt(i);
                    SearchChapter chapter = new SearchChapter();
                    chapter.nid = jsitem.getInt("nid");
                    chapter.sort = jsitem.getInt("sort");
                    chapter.last_time = jsitem.getLong("lasttime");
                    chapter.chapter_name = jsitem.getString("chapterName");
                    chapter.site = jsitem.getString("fromWeb");
                    chapter.curl = jsitem.getString("url");
                    rels.add(chapter);
                }
                return rels;
            }
        }
        return null;
    }

    /**
     * Reads a single book's cover data from top-level keys of the response, not from an items
     * array. Every listed key is required, and the method returns null on no body or a false
     * "success".
     */
    static BookCover parseBookCover(String url) throws JSONException {
        String json = httpGet(url);
        if (json != null) {
            JSONObject jsobj = new JSONObject(json);
            if (jsobj.getBoolean("success")) {
                BookCover rel = new BookCover();
                rel.author = jsobj.getString("author");
                rel.category = jsobj.getString("category");
                rel.commentsNum = jsobj.getInt("comments_num");
                rel.desc = jsobj.getString("desc");
                rel.gid = jsobj.getInt("gid");
                rel.img_url = CoverUrlFixer.fixCoverUrl(jsobj.getString("img_url"));
                rel.last_chapter_name = jsobj.getString("last_chapter_name");
                rel.lastSort = jsobj.getInt("last_sort");
                rel.last_time = jsobj.getLong("last_time");
                rel.name = jsobj.getString("name");
                rel.nid = jsobj.getInt("nid");
                rel.share = jsobj.getString("share");
                rel.site = jsobj.getString("site");
                rel.site_count = jsobj.getInt("site_count");
                // Here status is read as an int, while parseSearchResult reads its "status" as a
                // string into a different bean.
                rel.status = jsobj.getInt("status");
                return rel;
            }
        }
        return null;
    }

    /**
     * Parses a book's chapter list. The items carry no gid, so the caller's gid is stamped on
     * every chapter. gsort is optional and falls back to 0 when it is absent or not numeric.
     */
    static ArrayList parseChapters(int gid, String url) throws JSONException {
        String json = httpGet(url);
        if (json != null) {
            JSONObject jsobj = new JSONObject(json);
            if (jsobj.getBoolean("success")) {
                ArrayList rel = new ArrayList();
                JSONArray jsarr = jsobj.getJSONArray("items");
                int i;
                for (i = 0; i < jsarr.length(); i++) {
                    JSONObject jsitem = (JSONObject) jsarr.opt(i);
                    Chapter chapter = new Chapter();
                    chapter.gid = gid;
                    chapter.nid = jsitem.getInt("nid");
                    chapter.sort = jsitem.getInt("sort");
                    chapter.gsort = jsitem.optInt("gsort", 0);
                    chapter.chapter_name = jsitem.getString("chapter_name");
                    chapter.ctype = jsitem.getString("ctype");
                    chapter.site = jsitem.getString("site");
                    chapter.curl = jsitem.getString("curl");
                    chapter.time = jsitem.getLong("time");
                    rel.add(chapter);
                }
                return rel;
            }
        }
        return null;
    }

    /**
     * Like parseChapters, but each item supplies its own gid, plus last_sort, last_time and
     * last_chapter_name, all of them required.
     */
    static ArrayList parseSearchChapters(String url) throws JSONException {
        String json = httpGet(url);
        if (json != null) {
            JSONObject jsobj = new JSONObject(json);
            if (jsobj.getBoolean("success")) {
                ArrayList rel = new ArrayList();
                JSONArray jsarr = jsobj.getJSONArray("items");
                for (int i = 0; i < jsarr.length(); i++) {
                    JSONObject jsitem = (JSONObject) jsarr.opt(i);
                    SearchChapter chapter = new SearchChapter();
                    chapter.nid = jsitem.getInt("nid");
                    chapter.gid = jsitem.getInt("gid");
                    chapter.sort = jsitem.getInt("sort");
                    chapter.last_sort = jsitem.getInt("last_sort");
                    chapter.last_time = jsitem.getLong("last_time");
                    chapter.last_chapter_name = jsitem.getString("last_chapter_name");
                    chapter.chapter_name = jsitem.getString("chapter_name");
                    chapter.ctype = jsitem.getString("ctype");
                    chapter.site = jsitem.getString("site");
                    chapter.curl = jsitem.getString("curl");
                    rel.add(chapter);
                }
                return rel;
            }
        }
        return null;
    }

    /**
     * Reads the same item layout as parseChapters, except that gid is never assigned here, so each
     * Chapter keeps its default gid.
     */
    static ArrayList parseChapterItems(String url) throws JSONException {
        String json = httpGet(url);
        if (json != null) {
            JSONObject jsobj = new JSONObject(json);
            if (jsobj.getBoolean("success")) {
                ArrayList rel = new ArrayList();
                JSONArray jsarr = jsobj.getJSONArray("items");
                for (int i = 0; i < jsarr.length(); i++) {
                    JSONObject jsitem = (JSONObject) jsarr.opt(i);
                    Chapter chapter = new Chapter();
                    chapter.nid = jsitem.getInt("nid");
                    chapter.site = jsitem.getString("site");
                    chapter.sort = jsitem.getInt("sort");
                    chapter.gsort = jsitem.optInt("gsort", 0);
                    chapter.curl = jsitem.getString("curl");
                    chapter.ctype = jsitem.getString("ctype");
                    chapter.chapter_name = jsitem.getString("chapter_name");
                    chapter.time = jsitem.getLong("time");
                    rel.add(chapter);
                }
                return rel;
            }
        }
        return null;
    }

    /**
     * POSTs datas to url and builds one BookUpdateInfo per returned book, each with its nested
     * chapter list. Returns null on no body or a false "success".
     */
    static ArrayList parseChapterGroups(String url, ArrayList datas) throws JSONException {
        String json = postRequest(url, datas);
        if (json != null) {
            JSONObject jsobj = new JSONObject(json);
            if (jsobj.getBoolean("success")) {
                ArrayList updateInfos = new ArrayList();
                JSONArray jsarr = jsobj.getJSONArray("items");
                for (int i = 0; i < jsarr.length(); i++) {
                    JSONObject jsitem = (JSONObject) jsarr.opt(i);
                    BookUpdateInfo newItem = new BookUpdateInfo();
                    newItem.flag = jsitem.getInt("flag");
                    newItem.updateCount = jsitem.getInt("update_count");
                    newItem.gid = jsitem.getInt("gid");
                    newItem.nid = jsitem.getInt("nid");
                    newItem.lastTime = jsitem.getLong("last_time");
                    newItem.lastSort = jsitem.getInt("last_sort");
                    // total is taken from the optional "gsort" key and is 0 when that key is
                    // absent or not numeric.
                    newItem.total = jsitem.optInt("gsort", 0);
                    newItem.lastChapterName = jsitem.getString("last_chapter_name");
                    // The nested array key is spelled "chpaterItems" in the response and is
                    // required; an item without it throws JSONException.
                    JSONArray chapterJsarr = jsitem.getJSONArray("chpaterItems");
                    ArrayList items = new ArrayList();
                    for (int j = 0; j < chapterJsarr.length(); j++) {
                        JSONObject chapterJsitem = (JSONObject) chapterJsarr.opt(j);
                        Chapter chapter = new Chapter();
                        // Nested chapters take their gid from the parent book, which was read
                        // before this loop.
                        chapter.gid = newItem.gid;
                        chapter.nid = chapterJsitem.getInt("nid");
                        chapter.sort = chapterJsitem.getInt("sort");
                        chapter.gsort = chapterJsitem.optInt("gsort", 0);
                        chapter.chapter_name = chapterJsitem.getString("chapter_name");
                        chapter.ctype = chapterJsitem.getString("ctype");
                        chapter.site = chapterJsitem.getString("site");
                        chapter.curl = chapterJsitem.getString("curl");
                        chapter.time = chapterJsitem.getLong("time");
                        items.add(chapter);
                    }
                    newItem.items = items;
                    updateInfos.add(newItem);
                }
                return updateInfos;
            }
        }
        return null;
    }

    /**
     * POSTs datas and parses the returned chapter contents, returning null when no body arrives or
     * "success" is false. Any failure is caught as a Throwable and rethrown unchanged through
     * sneakyThrow. A JSONException therefore reaches the caller even though this method declares
     * no checked exception.
     */
    static ArrayList parseChapterContents(String url, ArrayList datas) {
        ArrayList aChapters = null;
        String json = postRequest(url, datas);
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.getBoolean("success")) {
                    JSONArray jsArr = jsonObject.getJSONArray("items");
                    aChapters = new ArrayList();
                    for (int i = 0; i < jsArr.length(); i++) {
                        // getJSONObject throws JSONException for a non-object element, where the
                        // opt-and-cast pattern used elsewhere would throw ClassCastException.
                        JSONObject jsObj = jsArr.getJSONObject(i);
                        Chapter item = new Chapter();
                        // Each chapter carries its own success flag, separate from the response's.
                        // An item flagged false is still added, and its content key is still
                        // required.
                        item.isSuccess = jsObj.getBoolean("success");
                        item.nid = jsObj.getInt("nid");
                        item.gid = jsObj.getInt("gid");
                        item.flag = jsObj.getInt("flag");
                        item.sort = jsObj.getInt("sort");
                        item.sequence = jsObj.getInt("sequence");
                        item.chapter_name = jsObj.getString("chapter_name");
                        item.ctype = jsObj.getString("ctype");
                        item.site = jsObj.getString("site");
                        item.curl = jsObj.getString("curl");
                        item.content = jsObj.getString("content");
                        aChapters.add(item);
                    }
                }
            } catch (Throwable th) {
                // sneakyThrow throws before it returns, so this throw never runs. Writing it lets
                // the catch block end without reaching the return below.
                throw sneakyThrow(th);
            }
        }
        return aChapters;
    }

    /**
     * Sends params along with the URL through HttpUtil and returns the body as one string. Returns
     * null when url is null or no stream opens. It shares its timing log, read and close steps
     * with httpGet.
     */
    private static String postRequest(String url, ArrayList params) {
        String ret = null;
        if (url != null) {
            // The timing covers only the opening of the stream, not the body read. An open that
            // takes 350 ms logs "350====>" followed by the URL.
            long start = System.currentTimeMillis();
            InputStream stream = HttpUtil.openStream(url, params);
            long end = System.currentTimeMillis();
            AppLog.d("http", new StringBuilder(String.valueOf(end - start)).append("====>").append(url).toString());
            try {
                if (stream != null) {
                    ret = readStream(stream);
                }
            } finally {
                // The finally block closes the stream even if reading throws; closeQuietly also
                // handles the null-stream case.
                closeQuietly(stream);
            }
        }
        return ret;
    }

    /**
     * GET counterpart of postRequest, with the same null rules: a null url or a null stream gives
     * null, and anything else gives the whole body.
     */
    private static String httpGet(String url) {
        String ret = null;
        if (url != null) {
            long start = System.currentTimeMillis();
            InputStream stream = HttpUtil.openStream(url);
            long end = System.currentTimeMillis();
            AppLog.d("http", new StringBuilder(String.valueOf(end - start)).append("====>").append(url).toString());
            try {
                if (stream != null) {
                    ret = readStream(stream);
                }
            } finally {
                closeQuietly(stream);
            }
        }
        return ret;
    }

    /**
     * Joins all lines into one string. readLine drops the line breaks, so a body of "{\"a\":\n1}"
     * becomes "{\"a\":1}", which still parses as the same JSON. An empty stream gives "" rather
     * than null, and new JSONObject("") then throws JSONException in the caller.
     */
    private static String readStream(InputStream inputStream) {
        // InputStreamReader without a charset uses the platform default, which is UTF-8 on
        // Android.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuffer buf = new StringBuffer();
        try {
            String str = null;
            while (true) {
                str = reader.readLine();
                if (str != null) {
                    buf.append(str);
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            // An IOException during the read is only printed, and the text read so far is returned
            // as if it were the complete body.
            e.printStackTrace();
        }
        return buf.toString();
    }

    /**
     * Closes the stream if there is one. Close errors are printed and never reach the caller, so
     * they cannot replace an exception thrown by the read.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no cast happens at run time. The original
        // throwable, such as a JSONException, propagates with its own type and stack trace.
        throw (T) thrown;
    }
}
