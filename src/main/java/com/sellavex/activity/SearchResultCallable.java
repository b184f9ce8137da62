/*
 * Runs one search page with the activity's word, source, page index, page size and sort. It sends
 * the result to handler as msgShowResult; exceptions from the search propagate to whoever calls
 * call().
 */
package com.sellavex.activity;

import com.sellavex.api.NovelRepository;
import com.sellavex.bean.SearchResult;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;

import org.json.JSONException;

final class SearchResultCallable implements Callable {
    final ActSearchResult activity;
    private final int searchId;

    SearchResultCallable(final ActSearchResult activity) {
        this.activity = activity;
        // Captured at construction, so arg1 carries the id of the search this task was made for,
        // even if searchId changes before it runs.
        this.searchId = activity.searchId;
    }

    @Override
    public final Object call() throws UnsupportedEncodingException, JSONException {
        final SearchResult result = NovelRepository.searchBooks(this.activity.searchWord,
                this.activity.sourceType, this.activity.pageIndex,
                this.activity.pageSize, this.activity.sortType);
        this.activity.handler.obtainMessage(this.activity.msgShowResult, this.searchId, 0, result).sendToTarget();
        return null;
    }
}
