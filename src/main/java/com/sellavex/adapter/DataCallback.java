package com.sellavex.adapter;

import java.util.HashMap;

/**
 * Receives controller events. onDelete gets the checked-state map on delete.
 */
public interface DataCallback {
    void onDelete(HashMap checkedStates);

    void onCancel();

    void onPopupToggled();
}
