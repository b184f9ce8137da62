package com.sellavex.activity;

import com.sellavex.adapter.LoadingListener;
import com.pachong.R;

final class MainSelectionListener
  implements LoadingListener
{
  final ActMain main;

  MainSelectionListener(ActMain main)
  {
    this.main = main;
  }

  @Override
  public final void onLoadingChanged(boolean enabled)
  {
    // In edit mode the shelf is padded by the popup height so the delete bar does not cover books.
    if (enabled)
    {
      this.main.editPopup.setEditing(enabled);
      this.main.shelfLayout.setPadding(0, 0, 0, (int)this.main.getResources().getDimension(R.dimen.delete_popup_height));
    }
    else
    {
      // The popup is told editing ended only while books remain.
      if (this.main.books.size() != 0)
        this.main.editPopup.setEditing(enabled);
      this.main.shelfLayout.setPadding(0, 0, 0, 0);
    }
  }
}
