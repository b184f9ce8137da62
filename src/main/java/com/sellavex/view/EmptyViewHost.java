package com.sellavex.view;

import android.view.View;

/**
 * A list that shows the given view while it has no rows.
 */
public interface EmptyViewHost {
	void addEmptyView(View v);
}
