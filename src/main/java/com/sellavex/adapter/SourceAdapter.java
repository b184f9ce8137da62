/*
 * Lists the sources found for a serial, one row per SearchChapter showing its chapter title, site,
 * chapters remaining, time since last update and latest chapter name. Rows reuse a
 * SourceViewHolder stored as the view's tag. Every bind recolors the row from the current theme
 * through ThemeResolver.
 */
package com.sellavex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.sellavex.bean.SearchChapter;
import com.sellavex.util.AppUtils;
import com.sellavex.util.CommonUtils;
import com.sellavex.util.ThemeResolver;
import com.pachong.R;

import java.util.List;

public final class SourceAdapter extends BaseListAdapter {
    private Resources resources;

    public SourceAdapter(Context context, List list) {
        super(context, list);
        resources = context.getResources();
    }

    /**
     * Returning false makes ListView check isEnabled for each position instead of assuming every
     * row is enabled.
     */
    public final boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Returns the position boxed as an Integer, not the SearchChapter; code that needs the bean
     * reads it from getItems().
     */
    public final Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View view, ViewGroup viewGroup) {
        SourceViewHolder chapterViewHolder;
        if (view == null) {
            view = getInflater().inflate(R.layout.serial_chapter_item, null);
            chapterViewHolder = new SourceViewHolder(this, view);
            view.setTag(chapterViewHolder);
        } else {
            chapterViewHolder = (SourceViewHolder) view.getTag();
        }
        SearchChapter chapter = (SearchChapter) getItems().get(position);
        String chapter_name = chapter.chapter_name;
        // ctype must not be null; any type other than "文" is appended, so name "第5章" with ctype
        // "图" shows "第5章(图)".
        if (!"文".equals(chapter.ctype.trim())) {
            chapter_name = chapter_name + "(" + chapter.ctype + ")";
        }
        // Colors are resolved on every bind, so rows pick up a theme change when they are redrawn.
        view.setBackgroundColor(resources.getColor(ThemeResolver.getThemeResId(context, 2, "_whole_backgroud")));
        chapterViewHolder.getNameView().setText(chapter_name);
        chapterViewHolder.getNameView().setTextColor(resources.getColor(ThemeResolver.getThemeResId(context, 2, "_news_title_color")));
        chapterViewHolder.getCountView().setTextColor(resources.getColor(ThemeResolver.getThemeResId(context, 2, "_news_time_color")));
        chapterViewHolder.getSiteView().setTextColor(resources.getColor(ThemeResolver.getThemeResId(context, 2, "_news_time_color")));
        chapterViewHolder.getTimeView().setTextColor(resources.getColor(ThemeResolver.getThemeResId(context, 2, "_news_time_color")));
        chapterViewHolder.getNewChapterView().setTextColor(resources.getColor(ThemeResolver.getThemeResId(context, 2, "_news_time_color")));
        chapterViewHolder.getSiteView().setText(chapter.site);
        // Remaining chapters are the latest sort minus this entry's sort: last_sort 120 and sort
        // 100 show "剩余20章".
        int chapterCount = chapter.last_sort - chapter.sort;
        chapterViewHolder.getCountView().setText("剩余" + chapterCount + "章");
        chapterViewHolder.getTimeView().setText(CommonUtils.formatTimeAgo(AppUtils.dateFormat, chapter.last_time)
        		+ "更新");
        chapterViewHolder.getNewChapterView().setText(chapter.last_chapter_name);
        return view;
    }
}
