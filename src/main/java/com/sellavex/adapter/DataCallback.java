package com.sellavex.adapter;

import java.util.HashMap;

/**
 * Receives controller events. onDataLoaded gets the checked-state map on delete.
 */
public interface DataCallback {
    void onDataLoaded(HashMap data);

    void getScreenOffTimeout();

    void onLoadEnd();
}
