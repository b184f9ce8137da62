/*
 * Shows ActSearchResult's clear button as soon as the search text is non-empty. Emptying the field
 * does not hide it here, and the before-change and on-change callbacks do nothing.
 */
package com.sellavex.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final ActSearchResult activity;

    SearchTextWatcher(final ActSearchResult activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (!editable.toString().equals("")) {
            this.activity.clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start,
            int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start,
            int before, int count) {
    }
}
