/*
 * Binds search results to rows of listitem_searchresult_mainlist. A row's views are looked up once
 * and kept in a SearchResultViewHolder stored as the view's tag, so recycled rows skip the
 * lookups. Each bind fills the row from the current SearchResultItem. That sets the cover image,
 * status badge, title, shortened author, chapter count, an add or added shelf icon and a follower
 * line.
 */
package com.sellavex.activity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sellavex.adapter.BaseListAdapter;
import com.sellavex.bean.SearchResultItem;
import com.sellavex.imagecache.ImageCacheManager;
import com.pachong.R;

import java.util.List;

final class SearchResultAdapter extends BaseListAdapter {
    final ActSearchResult activity;
    private List items;

    public SearchResultAdapter(final ActSearchResult activity,
            final Context context, final List items) {
        super(context, items);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public final View getView(final int position, View view,
            final ViewGroup parent) {
        SearchResultViewHolder holder;
        // A position outside 0 to size minus 1 returns null without inflating or binding anything.
        if (position < 0 || position > this.items.size() - 1) {
            return null;
        }
        final SearchResultItem searchItem = (SearchResultItem) this.items
                .get(position);
        if (view == null) {
            view = this.getInflater().inflate(
                    R.layout.listitem_searchresult_mainlist, null);
            holder = new SearchResultViewHolder(this.activity);
            holder.cover = (NetworkImageView) view
                    .findViewById(R.id.listitem_searchresult_conver_image);
            holder.cover.setDefaultImageResId(R.drawable.bg_default_cover);
            holder.cover.setErrorImageResId(R.drawable.bg_default_cover_fail);
            holder.tipImage = (ImageView) view
                    .findViewById(R.id.listitem_searchresult_tip_image);
            holder.titleText = (TextView) view
                    .findViewById(R.id.listitem_searchresult_title_text);
            holder.authorText = (TextView) view
                    .findViewById(R.id.listitem_searchresult_author_text);
            holder.countText = (TextView) view
                    .findViewById(R.id.listitem_searchresult_count_text);
            holder.addImage = (ImageView) view
                    .findViewById(R.id.listitem_searchresult_add_image);
            holder.followText = (TextView) view
                    .findViewById(R.id.tv_count_follow_searchresult_item);
            // Attached once per newly inflated row, not on each bind.
            holder.addImage
                    .setOnClickListener(new ShelfToggleListener(this));
            view.setTag(holder);
        }else {
            holder = (SearchResultViewHolder) view.getTag();
        }
        holder.cover.setImageUrl(searchItem.imgUrl, 
                ImageCacheManager.getInstance().getImageLoader());
        // Only the two listed status values show a badge; any other status hides it with GONE, so
        // it takes no space.
        if (searchItem.status.equals("完本")) {
            holder.tipImage.setVisibility(View.VISIBLE);
            holder.tipImage.setBackgroundResource(R.drawable.book_status_end);
        } else if (searchItem.status.equals("更新")) {
            holder.tipImage.setVisibility(View.VISIBLE);
            holder.tipImage.setBackgroundResource(R.drawable.book_status_update);
        } else {
            holder.tipImage.setVisibility(View.GONE);
        }
        holder.titleText.setText(searchItem.name);
        if (searchItem.author != null) {
            String author = searchItem.author.trim();
            // Authors longer than seven characters keep six plus an ellipsis, so "abcdefgh" shows
            // "abcdef…"; an author of exactly seven characters is shown whole.
            if (author.length() > 7) {
                StringBuilder sb = new StringBuilder(String
                        .valueOf(author.substring(0, 6)));
                holder.authorText.setText(sb.append("…").toString());
            } else {
                holder.authorText.setText(author);
            }
        } else {
            holder.authorText.setText("");
        }
        // Cleared first so a recycled row never keeps an earlier item's count; a count of 0 leaves
        // it blank, and 35 shows "35章".
        holder.countText.setText("");
        if (searchItem.chapterCount != 0
                && !TextUtils.isEmpty(String.valueOf(searchItem.chapterCount))) {
            StringBuilder countBuilder = new StringBuilder(String
                    .valueOf(String.valueOf(searchItem.chapterCount)));
            holder.countText.setText(countBuilder.append("章").toString());
        }
        // The icon reflects the shelf state in dataCache at bind time.
        if (this.activity.dataCache.isBookOnShelf(searchItem.gid)) {
            holder.addImage.setImageResource(R.drawable.listadded);
        } else {
            holder.addImage.setImageResource(R.drawable.listadd_normal);
        }
        // Retagged on each bind, so the listener a recycled row keeps acts on this row's current
        // item, not on the item the view first showed.
        holder.addImage.setTag(searchItem);
        // Integer division drops the remainder: 47 gives 3, and anything under 15 gives 0.
        int countFollow = searchItem.countFollow / 15;// 在看人数 = countFollow / 15
        holder.followText.setText(Html
                .fromHtml("<font color=\"#27627c\">" + String.valueOf(countFollow)
                        + "</font>用户同时在看"));
        return view;
    }
}
