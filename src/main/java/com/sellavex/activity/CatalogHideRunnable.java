package com.sellavex.activity;

import android.view.View;
import android.widget.AbsListView;

/**
 * Hides the scroll hint when the list is idle or flinging.
 */
final class CatalogHideRunnable implements Runnable {
    final ActCatalogList activity;

    CatalogHideRunnable(final ActCatalogList activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || this.activity.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // INVISIBLE, so the hint keeps its layout space.
            this.activity.hintView.setVisibility(View.INVISIBLE);
        }
    }
}
