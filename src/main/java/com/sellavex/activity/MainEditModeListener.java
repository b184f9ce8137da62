/*
 * Listener that switches ActMain's shelf list into or out of edit mode. While editing it pads the
 * bottom of the download layout by the delete popup's height, and it removes that padding
 * afterwards.
 */
package com.sellavex.activity;

import com.sellavex.adapter.EditModeListener;
import com.pachong.R;

final class MainEditModeListener
  implements EditModeListener
{
  final ActMain main;

  MainEditModeListener(ActMain main)
  {
    this.main = main;
  }

  @Override
  public final void onEditModeChanged(boolean enabled)
  {
    if (enabled)
    {
      this.main.refreshList.setEditMode(enabled);
      this.main.downloadLayout.setPadding(0, 0, 0, (int)this.main.getResources().getDimension(R.dimen.delete_popup_height));
    }
    else
    {
      // The list leaves edit mode only while books remain.
      if (this.main.books.size() != 0)
        this.main.refreshList.setEditMode(enabled);
      // The padding is cleared even when an empty shelf leaves the list in edit mode.
      this.main.downloadLayout.setPadding(0, 0, 0, 0);
    }
  }
}
