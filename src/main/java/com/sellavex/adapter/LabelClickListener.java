/*
 * Opens the search results for a tapped label chip, passing the chip's current text; the cast
 * assumes the adapter was built with an ActFindBooks context.
 */
package com.sellavex.adapter;

import android.view.View;
import android.widget.TextView;

import com.sellavex.activity.ActFindBooks;

final class LabelClickListener implements View.OnClickListener {
    final LabelAdapter owner;
    private final TextView label;

    LabelClickListener(LabelAdapter owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        String labelText = label.getText().toString();
        ((ActFindBooks) owner.activityContext).openSearchResult(labelText);
    }
}
