package com.sellavex.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handles uiHandler messages for the detail screen: 10 removes the footer, 11 processes groupItem.
 */
final class FindBookDetailHandler implements Handler.Callback {
    final ActFindBookDetail activity;

    FindBookDetailHandler(final ActFindBookDetail activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(final Message msg) {
        if (msg.what == 10) {
            // The footer is hidden first, then removed from listView only when footerView exists,
            // so a screen without a footer skips the removal.
            this.activity.hideFooter();
            if (this.activity.footerView != null) {
                this.activity.listView.removeFooterView(this.activity.footerView);
            }
        } else if (msg.what == 11) {
            this.activity.onDetailLoaded(this.activity.groupItem);
        }
        // Returning true for every code, known or not, tells Handler the message is consumed, so
        // Handler's own handleMessage is not called.
        return true;
    }
}
