/*
 * Holds the cover, status icon, title, author, subtitle, shelf button and follow-count views of
 * one book row.
 */
package com.sellavex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

final class BookItemHolder {
    NetworkImageView coverView;
    ImageView statusIcon;
    TextView titleView;
    TextView authorView;
    TextView subtitleView;
    ImageView shelfButton;
    TextView followCountView;

    BookItemHolder() {
    }
}
