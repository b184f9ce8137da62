/*
 * Checkbox listener that copies the checked state into ActMain.deleteChecked, which
 * MainDeleteRunnable reads to decide whether book files are deleted too.
 */
package com.sellavex.activity;

import android.widget.CompoundButton;

final class MainCheckedChangeListener
  implements CompoundButton.OnCheckedChangeListener
{
  final ActMain main;

  MainCheckedChangeListener(ActMain main)
  {
    this.main = main;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    this.main.deleteChecked = isChecked;
  }
}
