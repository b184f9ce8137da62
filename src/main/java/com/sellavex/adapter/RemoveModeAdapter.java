/*
 * Provides the row frame for lists with batch deletion. getView inflates a shared layout holding a
 * check box and a container, asks itemFactory for the holder and inner view, and then lets it bind
 * the row. Check states are kept in checkedStates keyed by position; CheckedChangeListener writes
 * them and getView reads them back when a row is rebound. Subclasses must set itemFactory before
 * the list asks for views.
 */
package com.sellavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.sellavex.util.AppLog;
import com.pachong.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 支持刪除功能的listviewAdapter基類
 */
public abstract class RemoveModeAdapter extends BaseAdapter {
	private boolean deleteMode = false;
	// 菜单栏高度
	int popupHeight = -1;
	// 向右向左滑动的像素
	final int maxOffset = 16, minOffset = 32;
	// 向右向左滑动的触发像素
	final int scrollOffset = 16;
	// listView item console容器
	public HashMap checkedStates;
	private List items;
	Context context;
	// 当前操作的holder
	RemoveItemHolder currentHolder = null;
	RemoveItemFactory itemFactory;
	// 是否可选择
	boolean checkable = false;

	/**
	 * 调整listview底部空白区域
	 * 
	 * @param lv
	 *            ListView
	 * @param show
	 *            编辑模式空白内容
	 */
	public final void adjustListPadding(ListView lv, boolean show) {
		// Estimates the blank space below the rows as list height minus header heights minus count
		// times the first row's height, for example 800 - 100 - 5 * 120 = 100. Bottom padding of
		// popupHeight + 10 is added only when show is true and that space is at most popupHeight;
		// every other case clears the padding.
		int start = lv.getHeaderViewsCount();
		int count = lv.getCount() - start;
		int itemsHeight = lv.getHeight();
		for (int i = 0; i < start; i++) {
			itemsHeight -= lv.getChildAt(i).getHeight();
		}
		// 每个item高度
		View view = (count > 0) ? lv.getChildAt(start) : null;
		itemsHeight -= count * ((view != null) ? view.getHeight() : 0);
		if (itemsHeight <= popupHeight) {
			if (show) {
				lv.setPadding(0, 0, 0, popupHeight + 10);
			} else {
				lv.setPadding(0, 0, 0, 0);
			}
		} else {
			lv.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * 刪除模式
	 * 
	 * @param deleteMode
	 *            dele mode
	 */
	public final void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}

	/**
	 * 设置可选的
	 * 
	 * @param checkable
	 */
	public final void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	/**
	 * 是否ｉｔｅｍ可拖动
	 * 
	 * @return 拖动mode
	 */
	public final boolean isDeleteMode() {
		return deleteMode;
	}

	/**
	 * 清除所有checked
	 */
	public final void clearChecked() {
		// Only keys already in the map are reset. Positions that were never checked stay absent
		// and read as unchecked in getView.
		for (Map.Entry entry : (Set<Map.Entry>) checkedStates.entrySet()) {
			entry.setValue(false);
			AppLog.d("RemoveModeAdapter", "" + entry.getValue());
		}
	}

	public RemoveModeAdapter(Context context, List items) {
		this.items = items;
		this.context = context;
		checkedStates = new HashMap();
		// 初始化
		clearChecked();
		this.popupHeight = (int) this.context.getResources().getDimension(R.dimen.delete_popup_height);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * 获取指定位置的列表项数据
	 * 
	 * @param position
	 *            列表项的位置
	 * @return 指定位置的列表项数据
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * 获取指定位置列表的项ID号
	 * 
	 * @param position
	 *            列表项的位置序号
	 * @return 指定位置的列表项ID号
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (itemFactory != null) {
				currentHolder = itemFactory.createHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.remove_item_base, null);
				currentHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.check_delete);
				currentHolder.container = (ViewGroup) convertView
						.findViewById(R.id.rl_anim_item);
				View v = itemFactory.createItemView(currentHolder);
				currentHolder.checkBox.setVisibility(View.INVISIBLE);
				currentHolder.container.addView(v);
				convertView.setTag(currentHolder);
			}
		} else {
			// A recycled view carries its holder as its tag, so the factory is not called again
			// for it.
			currentHolder = (RemoveItemHolder) convertView.getTag();
		}
		if (itemFactory != null) {
			itemFactory.bindHolder(position, currentHolder);
		}
		int dx = (int) context.getResources().getDimension(
				R.dimen.remove_list_dx);
		if (deleteMode) {
			// Delete mode shifts the container's content right by the remove_list_dx dimension and
			// shows the check box. Normal mode restores both, which also resets recycled rows.
			currentHolder.container.scrollTo(-dx, 0);
			currentHolder.checkBox.setVisibility(View.VISIBLE);

		} else {
			currentHolder.container.scrollTo(0, 0);
			currentHolder.checkBox.setVisibility(View.INVISIBLE);
		}
		// The position tag is rewritten on every bind, before a new listener is attached.
		// Restoring the state with setChecked below can fire that listener, which then writes the
		// restored value, or false for a position with no entry, back into checkedStates.
		currentHolder.checkBox.setTag(position);
		currentHolder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this,currentHolder.checkBox));
		if (checkedStates.get(position) != null) {
			currentHolder.checkBox.setChecked((Boolean) checkedStates
					.get(position));
		} else {
			currentHolder.checkBox.setChecked(false);
		}
		return convertView;
	}

}
