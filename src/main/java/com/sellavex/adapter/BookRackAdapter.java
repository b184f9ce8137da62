/*
 * Binds a bookshelf list of Book entries through the RemoveModeAdapter row frame. The adapter
 * registers itself as the RemoveItemFactory, so the base getView inflates rows with
 * createItemView, makes BookRackHolder instances with createHolder and fills them with bindHolder.
 * Two maps passed in from outside, both keyed by book gid with Boolean values, control the update
 * badge and the cached label. The books list is the same list object given to the base class.
 */
package com.sellavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sellavex.bean.Book;
import com.sellavex.imagecache.ImageCacheManager;
import com.sellavex.util.AppUtils;
import com.sellavex.util.CommonUtils;
import com.pachong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 书架目录的数据源
 */
public final class BookRackAdapter extends RemoveModeAdapter implements
		RemoveItemFactory {
	/**
	 * 书架的列表
	 */
	private ArrayList books;

	/**
	 * 动态更新集合
	 */
	private HashMap updatedMap;

	/**
	 * 已缓存集合
	 */
	private HashMap cachedMap;

	/**
	 * 初始化书架的适配器
	 * 
	 */
	public BookRackAdapter(Context context, List items) {
		super(context, items);
		this.context = context;
		// The cast requires callers to pass an ArrayList; any other List type throws
		// ClassCastException here.
		books = (ArrayList) items;
		updatedMap = new HashMap();
		// Registering itself as the factory makes the base getView build and bind every row
		// through this class's factory methods.
		itemFactory = this;
	}

	/**
	 * 得到数据总数
	 * 
	 * @return 总数
	 */
	@Override
	public final int getCount() {
		return books.size();
	}

	@Override
	public final View createItemView(RemoveItemHolder holder) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.book_rack_item, null);
		// 获取布局各元素的引用
		BookRackHolder rackHolder = (BookRackHolder)holder;
		rackHolder.itemLayout = (RelativeLayout) convertView
				.findViewById(R.id.rl_child_rack_item);
		rackHolder.newBadge = (ImageView) convertView
				.findViewById(R.id.bookrack_state_new);
		rackHolder.coverImage = (NetworkImageView) convertView
				.findViewById(R.id.bookrack_image);
		rackHolder.nameText = (TextView) convertView
				.findViewById(R.id.bookrack_name);
		rackHolder.latestText = (TextView) convertView
				.findViewById(R.id.bookrack_lastest);
		rackHolder.chapterText = (TextView) convertView
				.findViewById(R.id.bookrack_chapter_num);
		rackHolder.timeText = (TextView) convertView
				.findViewById(R.id.bookrack_time);
		rackHolder.updateBadge = (ImageView) convertView
				.findViewById(R.id.bookrack_update_logo_new);
		rackHolder.unreadText = (TextView) convertView
				.findViewById(R.id.bookrack_unread);
		rackHolder.downloadStatusText = (TextView) convertView
				.findViewById(R.id.bookrack_download_status);
		rackHolder.downloadIcon = (ImageView) convertView
				.findViewById(R.id.rack_down_img);
		rackHolder.unreadTipText = (TextView) convertView
				.findViewById(R.id.bookrack_unread_tip);
		rackHolder.coverImage.setDefaultImageResId(R.drawable.bg_default_cover);
		rackHolder.coverImage.setErrorImageResId(R.drawable.bg_default_cover_fail);
		return convertView;
	}
	
	@Override
	public final RemoveItemHolder createHolder() {
		return new BookRackHolder(this);
	}

	@Override
	public final void bindHolder(int position, RemoveItemHolder itemHolder) {
		BookRackHolder holder = (BookRackHolder)itemHolder;
		Book book = (Book) books.get(position);
		// Status 2 shows the new badge, and the update badge below is suppressed for such books,
		// so the two badges never show together.
		if (book.status == 2) {
			holder.newBadge.setVisibility(View.VISIBLE);
		} else {
			holder.newBadge.setVisibility(View.GONE);
		}
		// The map value is unboxed only after the null check, so a gid that is missing from the
		// map counts as not updated.
		if (updatedMap.get(book.gid) != null
				&& (Boolean) updatedMap.get(book.gid) == true
				&& book.status != 2) {
			holder.updateBadge.setVisibility(View.VISIBLE);
		} else {
			holder.updateBadge.setVisibility(View.GONE);
		}
		holder.nameText.setText(book.name);
		holder.latestText.setText("最新：" + book.last_chapter_name);
		holder.timeText.setText(CommonUtils.formatTimeAgo(AppUtils.dateFormat,
				book.last_updatetime_native)
				+ "更新");
		// Clamps the reading position and writes the clamp back into the Book itself. For example,
		// sequence 12 with chapter_count 10 becomes 9, which gives the label 10/10 and zero
		// unread.
		if (book.sequence + 1 > book.chapter_count) {
			book.sequence = book.chapter_count - 1;
		}
		holder.chapterText.setText((book.sequence + 1) + "/"
				+ book.chapter_count);
		// Unread chapters are the ones after the current one. For example, chapter_count 10 with
		// sequence 3 gives 10 - 4 = 6 unread, so the count and its tip are shown.
		int unread = (int) (book.chapter_count - (book.sequence + 1));
		if (unread > 0) {
			holder.unreadText.setVisibility(View.VISIBLE);
			holder.unreadText.setText(String.valueOf(unread));
			holder.unreadTipText.setVisibility(View.VISIBLE);
		} else {
			holder.unreadText.setVisibility(View.GONE);
			holder.unreadTipText.setVisibility(View.GONE);
		}
		// cachedMap has no default, so setCachedMap must be called before the first row is bound.
		if (cachedMap.get(book.gid) != null
				&& (Boolean) cachedMap.get(book.gid) == true) {
			holder.downloadStatusText.setVisibility(View.VISIBLE);
			holder.downloadIcon.setVisibility(View.VISIBLE);
			holder.downloadStatusText.setText("已缓存");
		} else {
			holder.downloadStatusText.setVisibility(View.GONE);
			holder.downloadIcon.setVisibility(View.GONE);
		}
		holder.coverImage.setImageUrl(book.img_url, ImageCacheManager.getInstance()
				.getImageLoader());
	}

	/**
	 * 设置动态更新集合
	 * 
	 * @param updatedMap
	 *            动态更新集合
	 */
	public final void setUpdatedMap(HashMap updatedMap) {
		this.updatedMap = updatedMap;
	}

	/**
	 * 设置已缓存集合
	 * 
	 * @param cachedMap
	 *            已缓存集合
	 */
	public final void setCachedMap(HashMap cachedMap) {
		this.cachedMap = cachedMap;
	}
}
