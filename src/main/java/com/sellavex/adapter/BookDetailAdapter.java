/*
 * Fills each row of a book search-result list from the FindBookDetailItem entries held by the base
 * class, and recycles row views through a holder stored as the view's tag. Each bind first resets
 * the shelf button and the status icon, then applies the item's values. Shelf membership is looked
 * up per row in the shared BookStore. That result and the item are given to a
 * BookDetailClickListener attached to the shelf button.
 */
package com.sellavex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sellavex.bean.FindBookDetailItem;
import com.sellavex.cache.BookStore;
import com.sellavex.imagecache.ImageCacheManager;
import com.pachong.R;

import java.util.List;

/**
 * 书籍详细信息适配器
 * 
 * 
 */
public final class BookDetailAdapter extends BaseListAdapter {
	int groupType = -1;
	private BookStore favoriteStore;

	/**
	 * Gets the shared BookStore instance that is queried with isBookOnShelf for each row.
	 */
	public BookDetailAdapter(Context context, List newItems) {
		super(context, newItems);
		this.context = context;
		this.favoriteStore = BookStore.getInstance(context);
	}

	public final void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	@Override
	public final View getView(final int position, View view, ViewGroup parent) {
		View convertView = view;
		BookItemHolder holder = null;
		// A null view means there is no row to recycle, so the layout is inflated and its children
		// are looked up once and cached in the holder. Otherwise the holder from the earlier
		// inflate is reused.
		if (view == null) {
			convertView = getInflater().inflate(R.layout.find_book_detail_item, null);
			holder = new BookItemHolder();
			// 获取布局各元素的引用
			holder.coverView = (NetworkImageView) convertView.findViewById(R.id.iv_detail_book_item);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status_detail_book_item);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_name_detail_book_item);
			holder.authorView = (TextView) convertView.findViewById(R.id.tv_author_detail_book_item);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_last_chapter_detail_book_item);
			holder.shelfButton = (ImageView) convertView.findViewById(R.id.cb_detail_book_item);
			holder.followCountView = (TextView) convertView.findViewById(R.id.tv_count_follow_detail_book_item);
			holder.coverView.setDefaultImageResId(R.drawable.bg_default_cover);
			holder.coverView.setErrorImageResId(R.drawable.bg_default_cover_fail);
			convertView.setTag(holder);
		} else {
			holder = (BookItemHolder) convertView.getTag();
		}

		FindBookDetailItem item = (FindBookDetailItem) getItems().get(position);
		// These resets matter because a recycled row still holds the previous item's icon and
		// status visibility, and the status branch below only makes the icon visible in one case.
		holder.shelfButton.setImageResource(R.drawable.btn_listadd_selector);
		holder.statusIcon.setVisibility(View.GONE);
		holder.coverView.setImageUrl(item.book_cover_url, ImageCacheManager.getInstance().getImageLoader());
		// Title and author are replaced only when present, so a null field leaves whatever text
		// the recycled row showed before.
		if (item.book_name != null) {
			holder.titleView.setText(item.book_name);
		}
		if (item.book_author != null) {
			holder.authorView.setText(item.book_author);
		}
		if (String.valueOf(item.book_last_count) != null) {
			holder.subtitleView.setText(String.valueOf(item.book_last_count)
					+ getContext().getResources().getString(R.string.findbook_last_count_end));
		}
		// The end-status icon appears only when the item has a status and that status equals the
		// finished-status string from resources. Any other status keeps the icon hidden by the
		// reset above.
		if (item.is_book_have_status) {
			// 如果状态存在
			if (item.book_status.equals(getContext().getResources().getString(R.string.find_book_status_over))) {
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(R.drawable.book_status_end);
			}
		} else {
			holder.statusIcon.setVisibility(View.GONE);
		}
		// The follow count is divided by 15 before display. It is wrapped in a font tag so
		// Html.fromHtml colours the number and leaves the suffix string plain.
		holder.followCountView.setText(Html.fromHtml("<font color=\"#27627c\">" + String.valueOf(item.book_count_follow / 15)
				+ "</font>" + getContext().getResources().getString(R.string.findbook_count_follow)));
		// 点击收藏
		boolean isInShelf = this.favoriteStore.isBookOnShelf(item.book_gid);
		if (isInShelf) {
			holder.shelfButton.setImageResource(R.drawable.listadded);
		} else {
			holder.shelfButton.setImageResource(R.drawable.listadd_normal);
		}
		// A new listener is made on every bind so that it captures this row's item and the shelf
		// state read just above, not the values from an earlier bind of the same recycled button.
		holder.shelfButton.setOnClickListener(new BookDetailClickListener(this, item, isInShelf));
		holder.shelfButton.setTag(position);
		return convertView;
	}
}
