/*
 * Relative layout that intercepts every touch event, so its children receive none and the layout
 * handles every touch itself.
 */
package com.sellavex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ButtonRelativeLayout extends RelativeLayout {

	public ButtonRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
}
