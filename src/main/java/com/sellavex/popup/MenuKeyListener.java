/*
 * Closes the bookrack popup when the menu key reaches its focused layout, reporting false to the
 * visibility listener first.
 */
package com.sellavex.popup;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener {
    final BookrackPopup bookrackPopup;
	MenuKeyListener(BookrackPopup bookrackPopup) {
		this.bookrackPopup = bookrackPopup;
	}

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (bookrackPopup.visibilityListener != null) {
                bookrackPopup.visibilityListener.onVisibilityChanged(false);
            }
            bookrackPopup.window.dismiss();
            // Consumes the menu key; other keys return false and go to normal handling.
            return true;
        }
        return false;
    }
}
