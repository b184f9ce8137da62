package com.sellavex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView數據源適配器的基類
 */
public abstract class BaseListAdapter extends BaseAdapter {
	/**
	 * 視圖上下文環境
	 */
	protected Context context;
	/**
	 * 內容Resources
	 */
	protected Resources resources;
	/**
	 * 適配器列表數據源
	 */
	private List items;
	/**
	 * Created once from the constructor's context and shared with subclasses through getInflater.
	 */
	private LayoutInflater inflater;
	
	/** 適配器列表的上下文環境 */
	public final Context getContext() {
		return context;
	}
	
	/**
	 * 構造視圖列表適配器
	 * @param context 視圖上下文環境
	 * @param items 適配器列表元素
	 */
	public BaseListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
		this.resources = context.getResources();		
	}
	
	/**
	 * 對列表數據源進行重新賦值
	 * @param items 重新賦的值
	 */
	public final void setItems(List items) {
		// Replaces only the list reference. Callers must still call notifyDataSetChanged for the
		// ListView to redraw.
		this.items = items;
	}
	
	/**
	 * 取列表數據源引用
	 */
	public final List getItems() {
		return items;
	}
	
	/**
	 * 布局裝載器
	 */
	public final LayoutInflater getInflater() {
		return inflater;
	}
	
	/**
	 * 獲取列表數據源的長度
	 * @return 列表數據源的長度
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * 獲取指定位置的列表項數據
	 * @param position 列表項的位置
	 * @return 指定位置的列表項數據
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * 獲取指定位置列表的項ID號
	 * @param position 列表項的位置序號
	 * @return 指定位置的列表項ID號
	 */
	@Override
	public long getItemId(int position) {		
		// Ids are list positions, so an item's id changes whenever items are inserted or removed
		// before it.
		return position;
	}
	
}
