/*
 * Callback told whether edit mode has just been switched on or off.
 */
package com.sellavex.adapter;

public interface EditModeListener {
    void onEditModeChanged(boolean editMode);
}
