/*
 * Contract for popups that show builds and that toggle opens or closes against a parent view.
 */
package com.sellavex.popup;

import android.view.View;

public interface Popup {
	void show();

	void hide();

	void toggle(View parent);

	boolean isShowing();
}
