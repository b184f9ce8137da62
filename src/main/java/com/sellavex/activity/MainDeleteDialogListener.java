/*
 * Dialog button listener that passes the book list captured at construction to
 * ActMain.deleteBooks. The button index is ignored, so any button it is set on triggers the
 * deletion.
 */
package com.sellavex.activity;

import android.content.DialogInterface;

import java.util.ArrayList;

final class MainDeleteDialogListener
  implements DialogInterface.OnClickListener
{
  final ActMain main;
  private final ArrayList bookList;

  MainDeleteDialogListener(ActMain main, ArrayList bookList)
  {
    this.main = main;
    this.bookList = bookList;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.main.deleteBooks(this.bookList);
  }
}
