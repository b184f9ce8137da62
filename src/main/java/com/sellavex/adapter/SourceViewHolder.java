/*
 * Holds one source row and finds each of its five text views lazily: every getter searches the row
 * on its first call and returns the cached view afterwards.
 */
package com.sellavex.adapter;

import android.view.View;
import android.widget.TextView;

import com.pachong.R;

final class SourceViewHolder {
    private TextView nameView;
    private TextView siteView;
    private TextView countView;
    private TextView timeView;
    private TextView newChapterView;
    final SourceAdapter owner;
    private View itemView;

    /**
     * itemView must be the inflated row; the getters search only inside it.
     */
    public SourceViewHolder(SourceAdapter owner, View itemView) {
        this.owner = owner;
        this.itemView = itemView;
    }

    public final TextView getNameView() {
        // A null field means not yet found; if findViewById returns null the field stays null and
        // the next call searches again.
        if (nameView == null) {
            nameView = (TextView) itemView.findViewById(R.id.name_text);
        }
        return nameView;
    }

    public final TextView getSiteView() {
        if (siteView == null) {
            siteView = (TextView) itemView.findViewById(R.id.site_text);
        }
        return siteView;
    }

    public final TextView getCountView() {
        if (countView == null) {
            countView = (TextView) itemView.findViewById(R.id.count_text);
        }
        return countView;
    }

    public final TextView getTimeView() {
        if (timeView == null) {
            timeView = (TextView) itemView.findViewById(R.id.time_text);
        }
        return timeView;
    }

    public final TextView getNewChapterView() {
        if (newChapterView == null) {
            newChapterView = (TextView) itemView.findViewById(R.id.new_text);
        }
        return newChapterView;
    }
}
