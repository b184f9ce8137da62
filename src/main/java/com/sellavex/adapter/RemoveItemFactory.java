package com.sellavex.adapter;

import android.view.View;

/**
 * @class RemoveItemFactory
 * @description 批量删除传化工厂
 */
public interface RemoveItemFactory {
	/**
	 * 创建视图
	 * @param holder holder
	 * @return 视图
	 */
	View createItemView(RemoveItemHolder holder);
	/**
	 * holder 工厂
	 */
	RemoveItemHolder createHolder();
	/**
	 * 绑定holder
	 * @param index index
	 * @param holder holder
	 */
	void bindHolder(int index, RemoveItemHolder holder);
}
