/*
 * Hides the soft keyboard for ActSearchResult's search field, as a Runnable that can be posted to
 * run later.
 */
package com.sellavex.activity;

final class HideInputRunnable implements Runnable {
    final ActSearchResult activity;

    HideInputRunnable(final ActSearchResult activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.hideInputMethod(this.activity.searchEditText);
    }
}
