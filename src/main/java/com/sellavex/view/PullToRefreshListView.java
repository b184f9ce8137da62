/*
 * Supplies a pull-to-refresh container whose refreshable child is a ContextListView with the id
 * android.R.id.list, and forwards context-menu info from that child; every constructor calls
 * init() after the superclass constructor.
 */
package com.sellavex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase {

    public PullToRefreshListView(final Context context) {
        super(context);
        init();
    }

    public PullToRefreshListView(final Context context, final int mode) {
        super(context, mode);
        init();
    }

    public PullToRefreshListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Casts refreshableView to ContextListView, which holds only if createRefreshableView
        // built it.
        return ((ContextListView) refreshableView).getContextMenuInfo();
    }

    @Override
    protected final View createRefreshableView(final Context context, final AttributeSet attrs) {
        // Passing this lets the list reach its container; the android.R.id.list id lets code look
        // the list up by that standard id.
        final ListView lv = new ContextListView(this, context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }
}
