package com.sellavex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

/**
 * The ListView inside a PullToRefreshListView. Its context-menu info is public so the outer view
 * can hand it on.
 */
public class ContextListView extends ListView implements EmptyViewHost {

	public ContextListView(PullToRefreshListView owner, Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return super.getContextMenuInfo();
	}

	@Override
	public void addEmptyView(View v) {
		setEmptyView(v);
	}
}
