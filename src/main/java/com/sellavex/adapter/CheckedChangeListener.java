/*
 * Records a check box's state in the owning adapter's checkedStates map, keyed by the row position
 * that getView stores in the box's tag.
 */
package com.sellavex.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * @class CheckedChangeListener
 * @description 选择监听，用于批量删除
 */
final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
	/**
	 * 适配器
	 */
	final RemoveModeAdapter adapter;
	private final CheckBox checkBox;

	/**
	 * 构造函数
	 */
	CheckedChangeListener(RemoveModeAdapter adapter, CheckBox checkBox) {
		this.adapter = adapter;
		this.checkBox = checkBox;
	}

	/**
	 * 选择改变
	 * @param compoundButton
	 * @param check
	 */
	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean check) {
		// The tag must be an Integer. It is read when the change happens, so a box rebound to
		// another row writes under its new position.
		adapter.checkedStates.put((Integer)(checkBox.getTag()), check);
	}
}
