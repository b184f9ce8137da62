/*
 * Binds ranking-list rows, each showing a rank's cover image, name, top book title and count.
 * getView inflates a row once and caches its views in a RankViewHolder kept as the view's tag, so
 * recycled rows skip the view lookups.
 */
package com.sellavex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sellavex.bean.FindBookRank;
import com.sellavex.imagecache.ImageCacheManager;
import com.pachong.R;

import java.util.List;

public final class RankAdapter extends BaseListAdapter {
	public RankAdapter(Context context, List list) {
		super(context, list);
	}

	public final View getView(int position, View view, ViewGroup viewGroup) {
		RankViewHolder rankViewHolder;
		if (view == null) {
			view = getInflater()
					.inflate(R.layout.find_book_rank_item, null);
			rankViewHolder = new RankViewHolder();
			rankViewHolder.rootLayout = (RelativeLayout) view
					.findViewById(R.id.rl_rank_item);
			rankViewHolder.coverView = (NetworkImageView) view
					.findViewById(R.id.iv_rank_item);
			rankViewHolder.rankView = (TextView) view
					.findViewById(R.id.tv_rank_name_item);
			rankViewHolder.bookNameView = (TextView) view
					.findViewById(R.id.tv_book_name_item);
			rankViewHolder.rankCountView = (TextView) view
					.findViewById(R.id.tv_rank_count_item);
			rankViewHolder.dividerView = view.findViewById(R.id.line_rank_item);
			// Placeholder and failure covers are set only when the row is first inflated; they
			// stay on the view across recycling.
			rankViewHolder.coverView.setDefaultImageResId(R.drawable.bg_default_cover);
			rankViewHolder.coverView.setErrorImageResId(R.drawable.bg_default_cover_fail);
			view.setTag(rankViewHolder);
		} else {
			rankViewHolder = (RankViewHolder) view.getTag();
		}
		final FindBookRank bean = (FindBookRank) getItems().get(position);
		// Called on every bind so a recycled row switches to the new item's URL; the loader comes
		// from the shared ImageCacheManager singleton.
		rankViewHolder.coverView.setImageUrl(bean.rank_cover_url, ImageCacheManager.getInstance().getImageLoader());
		// Text fields are only written when the bean holds a non-empty value.
		if (bean.rank_name != null && !TextUtils.isEmpty(bean.rank_name)) {
			rankViewHolder.rankView.setText(bean.rank_name);
		}
		if (bean.rank_top_book_name != null
				&& !TextUtils.isEmpty(bean.rank_top_book_name)) {
			rankViewHolder.bookNameView.setText(bean.rank_top_book_name);
		}
		if (bean.rank_count != null
				&& !TextUtils.isEmpty(bean.rank_count)) {
			rankViewHolder.rankCountView.setText(bean.rank_count);
		}
		return view;
	}
}
