/*
 * Builds the tab row from the pager's adapter when setViewPager is called, so the pager must
 * already hold its adapter by then, and tabs are not rebuilt if the page count changes later. The
 * indicator registers itself as the pager's only page listener and passes every event on to the
 * one listener stored in pageListener. A tab's child index is its page index; both tab clicks and
 * page marking rely on this.
 */
package com.sellavex.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pachong.R;

/**
 * A row of tabs, one per page title of a ViewPager's adapter. A tab click shows its page; the
 * selected page's tab is marked, and page events go on to the listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageListener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** Sets the pager whose pages the tabs show. */
	public final void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This replaces any listener set on the pager itself, so other code has to listen through
		// setOnPageChangeListener here to keep getting page events.
		pager.setOnPageChangeListener(this);
		// Clearing old tabs first lets a second call build a fresh row with exactly one tab per
		// page of the new adapter.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(16);
			tab.setOnClickListener(this);
			// A width of zero with weight 1 shares the row evenly, so three pages give each tab a
			// third of the width.
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Marks the page already shown, so the row is correct before any page change.
		markTab(pager.getCurrentItem());
	}

	public final void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageListener = listener;
	}

	/**
	 * Every tab except the one at position gets the unselected look, so a position outside the
	 * range leaves all tabs unselected.
	 */
	private void markTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setBackgroundResource(i == position ? R.drawable.vp_tab_selected : R.drawable.vp_tab_unselected);
			tab.setTextColor(getResources().getColor(i == position ? R.color.discovery_title_text : R.color.discovery_text));
		}
	}

	@Override
	public void onClick(View tab) {
		// Needs setViewPager to have run first, because viewPager is still null before then.
		viewPager.setCurrentItem(indexOfChild(tab));
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (pageListener != null)
			pageListener.onPageScrolled(position, offset, offsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		markTab(position);
		if (pageListener != null)
			pageListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageListener != null)
			pageListener.onPageScrollStateChanged(state);
	}
}
