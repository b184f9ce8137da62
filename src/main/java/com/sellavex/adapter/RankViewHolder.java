/*
 * Caches the views of one ranking row so getView looks them up only once per inflated row.
 */
package com.sellavex.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

final class RankViewHolder {
	NetworkImageView coverView;
	TextView rankView;
	TextView bookNameView;
	TextView rankCountView;
	RelativeLayout rootLayout;
	View dividerView;

	RankViewHolder() {
	}
}
