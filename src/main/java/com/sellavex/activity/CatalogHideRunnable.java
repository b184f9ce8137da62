package com.sellavex.activity;

/**
 * Hides the scroll hint unless scrollState is neither 0 nor 2.
 */
final class CatalogHideRunnable implements Runnable {
    final ActCatalogList activity;

    CatalogHideRunnable(final ActCatalogList activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.scrollState == 0 || this.activity.scrollState == 2) {
            // 4 is View.INVISIBLE, so the hint keeps its layout space.
            this.activity.hintView.setVisibility(4);
        }
    }
}
