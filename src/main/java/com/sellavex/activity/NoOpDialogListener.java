/*
 * Reader dialog button that does nothing on click; any dismissal comes from the dialog itself.
 */
package com.sellavex.activity;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
   final ActNovel novel;

   NoOpDialogListener(ActNovel novel) {
      this.novel = novel;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
