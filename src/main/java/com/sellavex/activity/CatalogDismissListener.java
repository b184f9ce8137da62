/*
 * Dialog button listener that only dismisses the dialog and leaves ActCatalogList's state
 * untouched.
 */
package com.sellavex.activity;

import android.content.DialogInterface;

final class CatalogDismissListener implements DialogInterface.OnClickListener {
    final ActCatalogList activity;

    CatalogDismissListener(final ActCatalogList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
            int which) {
        dialog.dismiss();
    }
}
