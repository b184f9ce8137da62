package com.sellavex.activity;

import com.sellavex.api.NovelRepository;
import com.sellavex.bean.SearchResult;

/**
 * Runs a search and always answers handler: message 11 with the result, or 10 on any exception.
 */
final class SearchResultRunnable implements Runnable {
    final ActSearchResult activity;
    private final int searchId;

    SearchResultRunnable(final ActSearchResult activity) {
        this.activity = activity;
        // Read at construction, so the reply is tagged with the search this task began for, even
        // if a newer search changes searchId in the meantime.
        this.searchId = activity.searchId;
    }

    @Override
    public final void run() {
        try {
            final SearchResult result = NovelRepository.searchBooks(this.activity.searchWord,
                    this.activity.sourceType, this.activity.pageIndex,
                    this.activity.pageSize, this.activity.sortType);
            // The search id goes in arg1 and the result in obj; arg2 is 0.
            this.activity.handler.obtainMessage(this.activity.msgShowResult, this.searchId, 0, result).sendToTarget();
        } catch (Exception e) {
            this.activity.handler.obtainMessage(this.activity.msgRemoveFooter).sendToTarget();
        }
    }
}
