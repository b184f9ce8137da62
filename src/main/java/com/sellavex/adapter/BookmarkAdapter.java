/*
 * Binds bookmark rows through the RemoveModeAdapter frame, acting as its own RemoveItemFactory.
 * The book's chapter count is read once in the constructor through a ChapterLoader. That count
 * turns each bookmark's zero-based sequence into a percentage, shown next to the chapter name, a
 * shortened excerpt and the formatted time.
 */
package com.sellavex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellavex.bean.Bookmark;
import com.sellavex.cache.BookStore;
import com.sellavex.cache.ChapterLoader;
import com.pachong.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 书签列表的适配器
 */
public final class BookmarkAdapter extends RemoveModeAdapter implements RemoveItemFactory {
	/**
	 * 日期格式
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");

	/**
	 * 书签数据列表
	 */
	public ArrayList bookmarks;

	/**
	 * 书签本地数据库访问类
	 */
	private BookStore bookmarkDb;

	/**
	 * 章节总数
	 */
	private int chapterCount;

	/**
	 * 构造器
	 * 
	 * @param context 上下文
	 * @param items 列表数据源
	 * @param gid the book whose chapters are counted
	 */
	public BookmarkAdapter(Context context, List items, int gid) {
		super(context, items);
		bookmarks = (ArrayList) items;
		this.bookmarkDb = BookStore.getInstance(context);
		ChapterLoader cacher = new ChapterLoader(context, gid);
		// The count is read only once, so a later change in the book's chapters does not show up
		// in the progress text until a new adapter is built.
		this.chapterCount = cacher.getChapterCount();
		itemFactory = this;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final View createItemView(RemoveItemHolder itemHolder) {
		View view = View.inflate(context, R.layout.listitem_catalogbookmark_bookmarklist, null);
		BookmarkHolder holder = (BookmarkHolder)itemHolder;
		holder.titleText = (TextView) view
				.findViewById(R.id.listitem_catalogbookmark_bookmarklist_title_text);
		holder.contentText = (TextView) view
				.findViewById(R.id.listitem_catalogbookmark_bookmarklist_content_text);
		holder.timeText = (TextView) view
				.findViewById(R.id.listitem_catalogbookmark_bookmarklist_datetime_text);
		holder.progressText = (TextView) view
				.findViewById(R.id.listitem_catalogbookmark_bookmarklist_progress_text);

		return view;
	}

	@Override
	public final RemoveItemHolder createHolder() {
		return new BookmarkHolder(this);
	}

	@Override
	public final void bindHolder(int position, RemoveItemHolder itemHolder) {
		Bookmark item = (Bookmark) bookmarks.get(position);
		// 阅读进度
		String progress;
		// For example, sequence 4 of 8 chapters gives 5 / 8 * 100 = 62.50%. A sequence past the
		// last chapter shows 100%, and with chapterCount 0 any non-negative sequence takes this
		// first branch.
		if (item.sequence + 1 > chapterCount) {
			progress = "100%";
		} else {
			float rate = (float) (item.sequence + 1) / (float) chapterCount * 100f;
			progress = String.format("%.2f%%", rate);
		}
		String title = item.chapter_name;
		BookmarkHolder holder = (BookmarkHolder)itemHolder;
		// Each view falls back to a lookup in itemView when the holder field is still null,
		// instead of using the reference cached at creation.
		if (holder.titleText == null) {
			holder.titleText = (TextView) holder.itemView
					.findViewById(R.id.listitem_catalogbookmark_bookmarklist_title_text);
		}
		holder.titleText.setText(title);
		String content = item.chapter_content;
		String suffix = "……";
		// A single trailing comma, period or exclamation mark, in ASCII or full-width form, is
		// dropped before the ellipsis is appended, so "abc." becomes "abc……". An empty content
		// skips the trim and becomes just the ellipsis.
		if (content.endsWith(",") || content.endsWith("，")
				|| content.endsWith(".") || content.endsWith("。")
				|| content.endsWith("!") || content.endsWith("！")) {
			content = content.substring(0, content.length() - 1);
		}
		content += suffix;

		if (holder.contentText == null) {
			holder.contentText = (TextView) holder.itemView
					.findViewById(R.id.listitem_catalogbookmark_bookmarklist_content_text);
		}
		holder.contentText.setText(content);
		long timestamp = item.last_time;
		if (holder.timeText == null) {
			holder.timeText = (TextView) holder.itemView
					.findViewById(R.id.listitem_catalogbookmark_bookmarklist_datetime_text);
		}
		// The millisecond timestamp is boxed to Long because SimpleDateFormat.format(Object)
		// accepts a Number and formats it as a date with the pattern above.
		String date = dateFormat.format(Long.valueOf(timestamp));
		holder.timeText.setText(date);
		if (holder.progressText == null) {
			holder.progressText = (TextView) holder.itemView
					.findViewById(R.id.listitem_catalogbookmark_bookmarklist_progress_text);
		}
		holder.progressText.setText(progress);
	}
}
