/*
 * Binds the chapter catalog list from Chapter entries and recycles rows through a CatalogHolder
 * that looks up child views lazily. The row at the position set by setHighlightPosition gets the
 * press colour and a visible background, and every other row gets black text and a hidden
 * background. Each row also shows the cached label when BookDownloadHelper reports a chapter file
 * for that position and gid.
 */
package com.sellavex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sellavex.bean.Chapter;
import com.sellavex.util.BookDownloadHelper;
import com.pachong.R;

import java.util.List;

/**
 * 目录列表的适配器
 */
public final class CatalogAdapter extends BaseListAdapter {
	/**
	 * 高亮列表项序号
	 */
	private int highlightPosition;

	/**
	 * 是否显示已缓存标识
	 */
	public boolean showCacheLabel = false;

	/**
	 * 标识文字
	 */
	private String cachedLabel;

	/**
	 * 初始化目录列表适配器
	 * 
	 * @param newItems
	 *            数据列表
	 */
	public CatalogAdapter(Context context, List newItems) {
		// 对资源进行赋值
		super(context, newItems);
		cachedLabel = resources.getString(R.string.already_cached);
	}

	/**
	 * 对高亮列表项进行赋值
	 * 
	 * @param position
	 *            高亮列表项号数
	 */
	public final void setHighlightPosition(int position) {
		// A position past the end is pulled back to the last index, so 15 with 10 items becomes 9.
		// Negative values are kept, and an empty list gives -1, which matches no row.
		this.highlightPosition = (position >= getItems().size() ? getItems()
				.size() - 1 : position);
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * 获取每一个列表项的显示视图
	 * 
	 * @param position
	 *            列表项位置序号
	 * @param view
	 *            列表项视图
	 * @param parent
	 *            列表项布局
	 * @return 当前的列表项视图
	 */
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		CatalogHolder holder;
		// 为组件赋值
		if (view == null) {
			view = getInflater().inflate(R.layout.content_catalog_item, null);
			holder = new CatalogHolder(this, view);
			view.setTag(holder);
		} else {
			holder = (CatalogHolder) view.getTag();
		}

		Chapter chapter = (Chapter) getItems().get(position);
		String name = chapter.chapter_name;

		// Chapters whose trimmed type is not 文 get the type appended in brackets; for example,
		// name Ch1 with type X becomes Ch1(X).
		if (!"文".equals(chapter.ctype.trim())) {
			name += "(" + chapter.ctype + ")";
		}

		holder.getNameView().setText(name);
		holder.getNameView().setTextColor(
				resources.getColor(R.color.category_text_press));

		// The list position, not a field of the chapter, is passed as the chapter index for the
		// file check.
		holder.getCacheView().setText(BookDownloadHelper.hasChapterFile(position, chapter.gid) ? this.cachedLabel : "");
		// 当前阅读章节的高亮显示
		if (position == this.highlightPosition) {
			holder.getNameView().setTextColor(resources.getColor(R.color.category_text_press));
			holder.getBackgroundView().setVisibility(View.VISIBLE);
		} else {
			holder.getNameView().setTextColor(resources.getColor(R.color.black));
			holder.getBackgroundView().setVisibility(View.INVISIBLE);
		}

		return view;
	}
}
