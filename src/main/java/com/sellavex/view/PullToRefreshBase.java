package com.sellavex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pachong.R;

/**
 * A vertical layout with a refresh header above the view a subclass builds. Pulling that view
 * down by more than the header height, while the subclass says it is at its top, starts a refresh
 * and tells the pull listener; stopRefresh ends it.
 */
public abstract class PullToRefreshBase extends LinearLayout {
	protected View refreshableView;
	private TextView header;
	private PullListener pullListener;
	private boolean pullEnabled = true;
	private boolean editMode;
	private boolean refreshing;
	private boolean pulling;
	private float downY;
	private long lastUpdatedTime;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	/**
	 * Only pulling down is supported, so mode is not used.
	 */
	public PullToRefreshBase(Context context, int mode) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setHeight(pullDistance());
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		refreshableView = createRefreshableView(context, attrs);
		addRefreshableView(context, refreshableView);
		init();
	}

	protected abstract View createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	protected void addRefreshableView(Context context, View v) {
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/**
	 * Back to the resting state: not refreshing, header hidden.
	 */
	public final void init() {
		refreshing = false;
		pulling = false;
		header.setVisibility(GONE);
	}

	/**
	 * Marks the content as loaded now; getLastUpdatedTime reports this time until the next
	 * stopRefresh.
	 */
	public final void load() {
		lastUpdatedTime = System.currentTimeMillis();
	}

	public final View getRefreshableView() {
		return refreshableView;
	}

	public final void setOnPullListener(PullListener listener) {
		pullListener = listener;
	}

	public final void setPullEnabled(boolean enabled) {
		pullEnabled = enabled;
	}

	/**
	 * No pulling while the list is in edit mode.
	 */
	public final void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final long getLastUpdatedTime() {
		return lastUpdatedTime;
	}

	/**
	 * Shows the refreshing header. The pull listener is not told.
	 */
	public final void startRefresh() {
		refreshing = true;
		header.setText(R.string.pull_refreshing);
		header.setVisibility(VISIBLE);
	}

	public final void stopRefresh() {
		init();
		lastUpdatedTime = System.currentTimeMillis();
	}

	/**
	 * Starts a refresh as a pull does: shows it and tells the pull listener.
	 */
	protected final void setRefreshing() {
		startRefresh();
		if (pullListener != null) {
			pullListener.onRefresh();
		}
	}

	private int pullDistance() {
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!pullEnabled || editMode || refreshing) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() && isReadyForPullDown()) {
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return false;
		}
		boolean far = ev.getY() - downY >= pullDistance();
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			header.setText(far ? R.string.pull_release : R.string.pull_down);
			header.setVisibility(VISIBLE);
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			pulling = false;
			if (far && ev.getAction() == MotionEvent.ACTION_UP) {
				setRefreshing();
			} else {
				header.setVisibility(GONE);
			}
		}
		return true;
	}
}
