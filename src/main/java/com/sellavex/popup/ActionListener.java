/*
 * Callbacks that BookrackPopup fires from its select-all, delete and cancel buttons.
 */
package com.sellavex.popup;

public interface ActionListener {
	void cancel();

	void delete();

	void selectAll();
}
