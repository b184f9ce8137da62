package com.sellavex.activity;

/**
 * Posts message 10 to handler, the same code the search runnable sends on failure.
 */
final class SearchFailNotifier implements Runnable {
    final ActSearchResult activity;

    SearchFailNotifier(final ActSearchResult activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.handler.obtainMessage(this.activity.msgRemoveFooter).sendToTarget();
    }
}
