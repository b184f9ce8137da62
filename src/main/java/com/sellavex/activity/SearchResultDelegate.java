/*
 * Holds ActSearchResult as an ItemCallback and declares no methods of its own.
 */
package com.sellavex.activity;

import com.sellavex.view.ItemCallback;

final class SearchResultDelegate implements ItemCallback {
    final ActSearchResult activity;

    SearchResultDelegate(final ActSearchResult activity) {
        this.activity = activity;
    }
}
