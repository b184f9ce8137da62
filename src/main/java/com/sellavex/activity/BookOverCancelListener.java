/*
 * Dialog button listener whose onClick does nothing, so choosing that button runs no code of
 * ActBookOver.
 */
package com.sellavex.activity;

import android.content.DialogInterface;

final class BookOverCancelListener implements DialogInterface.OnClickListener {
    final ActBookOver activity;

    BookOverCancelListener(final ActBookOver activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
    }
}
