package com.sellavex.activity;

/**
 * Run by the LoadingPage once the first page has loaded. Posts message 10 to handler, the same
 * code the search runnable sends on failure.
 */
final class SearchEndNotifier implements Runnable {
    final ActSearchResult activity;

    SearchEndNotifier(final ActSearchResult activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.handler.obtainMessage(this.activity.msgRemoveFooter).sendToTarget();
    }
}
