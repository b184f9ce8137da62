package com.sellavex.popup;

/**
 * Told true when a popup opens and false when it closes.
 */
public interface VisibilityListener {
	void onVisibilityChanged(boolean visible);
}
