package com.sellavex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The settings screen's on / off toggle: a check box drawn with the switch_open / switch_close
 * states of its background.
 */
public class Switch extends CheckBox {
	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
