/*
 * Adapts PullToRefreshBase to an AbsListView refreshable view. It wraps the list in a FrameLayout
 * that can also hold an empty view, and it registers itself as the list's scroll listener. It
 * answers the base class's pull-readiness checks from the list's scroll position. A tap whose down
 * and up points are less than 6 px apart horizontally, made while the list shows no children,
 * starts refreshing when an empty-click listener is set. Scroll callbacks are forwarded to
 * userScrollListener when one is set.
 */
package com.sellavex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshAdapterViewBase extends PullToRefreshBase implements AbsListView.OnScrollListener
{
	private float upX;
	private float downX;
	private FrameLayout emptyContainer;

	public PullToRefreshAdapterViewBase(Context context)
	{
		super(context);
		this.context = context;
		((AbsListView) refreshableView).setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, int mode)
	{
		super(context, mode);
		this.context = context;
		((AbsListView) refreshableView).setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		((AbsListView) refreshableView).setOnScrollListener(this);
	}

	@Override
	protected final void addRefreshableView(Context context, View v)
	{
		AbsListView lv = (AbsListView) v;
		emptyContainer = new FrameLayout(context);
		emptyContainer.addView(lv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Height 0 with weight 1 makes the container take whatever vertical space the linear
		// layout has left.
		addView(emptyContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
	}
	
	/**
	 * A view can have only one parent, so v is first detached from its current one. A null v adds
	 * nothing to the container but is still passed to the list.
	 */
	public final void addEmptyView(View v)
	{
		if(v != null)
		{
			ViewParent p = v.getParent();
			if(p != null && p instanceof ViewGroup)
				((ViewGroup)p).removeView(v);
			emptyContainer.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		if (refreshableView instanceof EmptyViewHost)
			((EmptyViewHost) refreshableView).addEmptyView(v);
		else
			((AbsListView) refreshableView).setEmptyView(v);
	}

	@Override
	protected final boolean isReadyForPullDown()
	{
		// An empty list counts as ready. Otherwise, item 0 must be visible and its view's top must
		// be at or below the list's top value.
		if(((AbsListView)refreshableView).getCount() == 0)
			return true;
		else if(((AbsListView)refreshableView).getFirstVisiblePosition() == 0)
		{
			final View v = ((AbsListView)refreshableView).getChildAt(0);
			if(v != null)
				return v.getTop() >= ((AbsListView)refreshableView).getTop();
		}
		return false;
	}

	@Override
	protected final boolean isReadyForPullUp()
	{
		int count = ((AbsListView) refreshableView).getCount();
		if (count == 0) return false;
		int last = ((AbsListView) refreshableView).getLastVisiblePosition();
		if (last != count - 1) return false;
		int first = ((AbsListView) refreshableView).getFirstVisiblePosition();
		// getChildAt counts from the first visible item. Example: first=5, last=9, count=10 gives
		// child index 4, which is ready when its bottom equals the list's bottom.
		int position = last - first;
		View child = ((AbsListView) refreshableView).getChildAt(position);
		if (child != null) return child.getBottom() == ((AbsListView) refreshableView).getBottom();
		return false;
	}

	private AbsListView.OnScrollListener userScrollListener;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			upX = ev.getX();
			// Example: down at x=100 and up at x=104 gives 4 < 6, which counts as a tap. The event
			// still goes to the base class afterwards.
			if (Math.abs(downX - upX) < 6 && ((AbsListView) refreshableView).getChildCount() == 0) {
				if (emptyClickListener != null) {
					setRefreshing();
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Starts at -1 so the first time the end is reached always counts as a new position.
	 */
	private int lastFirstVisibleItem = -1;

	/**
	 * 拉到最底部的监听器
	 */
	private LoadMoreListener scrollEndListener;
	/**
	 * 空白区域的监听器
	 */
	private EmptyClickListener emptyClickListener;
	private Context context;

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// The end is reached when the visible items run to the last one, for example first=15,
		// visible=5, total=20. The check is skipped while no items are visible.
		if(scrollEndListener != null && visibleItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount)
		{
			if(firstVisibleItem != lastFirstVisibleItem)
			{
				lastFirstVisibleItem = firstVisibleItem;
			}
		}
		if(userScrollListener != null)
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Only forwards the call; scroll state changes are not handled here.
		if(userScrollListener != null)
			userScrollListener.onScrollStateChanged(view, scrollState);
	}
}
