package com.sellavex.adapter;

import android.view.ViewGroup;
import android.widget.CheckBox;

/**
 * @class RemoveItemHolder
 * @description 批量删除数据模型
 */
public class RemoveItemHolder {
	/** CheckBox */
	CheckBox checkBox;
	/** ViewGroup */
	ViewGroup container;
}
