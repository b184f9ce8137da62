/*
 * ViewPager that takes a touch gesture away from its children once the finger has moved more than
 * 30 pixels horizontally from its down point; otherwise ViewPager's own interception decides.
 */
package com.sellavex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EsViewPager extends ViewPager {
	float downX;

	public EsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EsViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			float moveX = event.getX();
			// Example: down at x=100 and move to x=131 gives 31 > 30, so the pager claims the
			// gesture.
			if (Math.abs(moveX - downX) > 30) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
}
