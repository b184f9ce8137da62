/*
 * Confirm button for removing bookmarks: it passes the selected items and the full list to
 * ActCatalogList.removeBookmarks, then closes the dialog.
 */
package com.sellavex.activity;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

final class CatalogConfirmListener implements DialogInterface.OnClickListener {
    private final List allItems;
    private final ArrayList selectedItems;
    final ActCatalogList activity;

    CatalogConfirmListener(final ActCatalogList activity, final ArrayList selectedItems,
            final List allItems) {
        this.activity = activity;
        this.selectedItems = selectedItems;
        this.allItems = allItems;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Removal runs before dismiss, so an exception in removeBookmarks leaves the dialog open.
        ActCatalogList.removeBookmarks(
                this.activity, this.selectedItems, this.allItems);
        dialog.dismiss();
    }
}
