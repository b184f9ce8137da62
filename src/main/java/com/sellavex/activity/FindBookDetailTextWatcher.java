/*
 * Shows the search clear button once the search text is non-empty and moves the caret to the end
 * of the text. Emptying the field changes nothing here, so the button stays visible.
 */
package com.sellavex.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class FindBookDetailTextWatcher implements TextWatcher {
    final ActFindBookDetail activity;

    FindBookDetailTextWatcher(final ActFindBookDetail activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
        if (!editable.toString().equals("")) {
            this.activity.clearButton.setVisibility(View.VISIBLE);
            // Setting the selection at the text length, for example 5 for a five-character query,
            // puts the caret after the last character.
            this.activity.searchEdit.setSelection(this.activity.searchEdit.getText().toString()
                    .length());
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence text, final int start,
            final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence text, final int start,
            final int before, final int count) {
    }
}
