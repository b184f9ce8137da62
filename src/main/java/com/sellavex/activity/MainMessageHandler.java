/*
 * Handler callback for ActMain's shelf screen, driven by what codes. Besides the visibility and
 * delete codes, 12 calls resetBackCount, and other codes are ignored. It returns false for every
 * message, so the Handler's own handleMessage still runs afterwards.
 */
package com.sellavex.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * what 20 shows and 22 hides noBookLayout. 23 leaves edit mode and
 * refreshes the shelf after a delete.
 */
final class MainMessageHandler
  implements Handler.Callback
{
  final ActMain main;

  MainMessageHandler(ActMain main)
  {
    this.main = main;
  }

  @Override
  public final boolean handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 12:
      this.main.resetBackCount();
      break;
    case 20:
      this.main.noBookLayout.setVisibility(View.VISIBLE);
      break;
    case 22:
      this.main.noBookLayout.setVisibility(View.GONE);
      break;
    case 23:
      this.main.removeModeController.hidePopup();
      this.main.refreshBookList();
      break;
    default:
      break;
    }
    return false;
  }
}
