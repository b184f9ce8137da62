/*
 * Caches the views of one search result row. SearchResultAdapter fills the fields once when it
 * inflates a row and reads them back from the view's tag when the row is reused.
 */
package com.sellavex.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

final class SearchResultViewHolder {
    NetworkImageView cover;
    TextView titleText;
    TextView authorText;
    TextView countText;
    ImageView addImage;
    ImageView tipImage;
    TextView followText;

    final ActSearchResult activity;

    SearchResultViewHolder(final ActSearchResult activity) {
        this.activity = activity;
    }
}
