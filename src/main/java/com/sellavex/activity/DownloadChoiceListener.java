/*
 * Maps a two-item dialog choice to the download adapter: item 0 calls handleDownloadChoice with
 * true and item 1 with false, both for the activity's current book.
 */
package com.sellavex.activity;

import android.content.DialogInterface;

final class DownloadChoiceListener implements DialogInterface.OnClickListener {
    final ActDownloadManager activity;

    DownloadChoiceListener(final ActDownloadManager activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
        // Any other which value, such as a button index, is ignored.
        switch (which) {
            case 0:
                this.activity.downloadAdapter.handleDownloadChoice(this.activity.book, true);
                break;
            case 1:
                this.activity.downloadAdapter.handleDownloadChoice(this.activity.book, false);
                break;
        }
    }
}
