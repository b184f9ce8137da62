package com.sellavex.activity;

import com.sellavex.view.ActionListener;

final class MainEditToggleListener
  implements ActionListener
{
  final ActMain main;

  MainEditToggleListener(ActMain main)
  {
    this.main = main;
  }

  @Override
  public final void onAction()
  {
    // With a selection it asks to delete; with none it just leaves edit mode.
    if (this.main.editPopup.hasSelection())
      this.main.confirmDelete();
    else
      this.main.exitEditMode();
  }
}
