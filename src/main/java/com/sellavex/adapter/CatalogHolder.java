/*
 * Wraps one catalog row view and finds its name, cache and background children the first time each
 * is asked for. It keeps each result, so later binds of the recycled row skip findViewById.
 */
package com.sellavex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pachong.R;

/**
 * @class CatalogHolder
 * @description 目录Item
 */
final class CatalogHolder {
	private TextView nameView;

	private TextView cacheView;

	private ImageView backgroundView;

	private View rootView;

	final CatalogAdapter owner;

	public CatalogHolder(CatalogAdapter adapter, View view) {
		owner = adapter;
		rootView = view;
	}

	/** 目录文本的显示文本框 */
	public final TextView getNameView() {
		// A null field means the view has not been looked up yet. If the layout lacked the id, the
		// lookup would run again on every call.
		if (nameView == null) {
			nameView = (TextView) rootView
					.findViewById(R.id.catalog_chapter_name);
		}
		return nameView;
	}

	/** 缓存标识的显示文本框 */
	public final TextView getCacheView() {
		if (cacheView == null) {
			cacheView = (TextView) rootView
					.findViewById(R.id.catalog_chapter_cache);
		}
		return cacheView;
	}

	/** 目录高亮背景的显示图像框 */
	public final ImageView getBackgroundView() {
		if (backgroundView == null) {
			backgroundView = (ImageView) rootView
					.findViewById(R.id.category_bg);
		}
		return backgroundView;
	}
}
