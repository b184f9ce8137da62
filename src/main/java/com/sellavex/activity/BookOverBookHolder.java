/*
 * Groups ActBookOver, the shelf container and its book list for filling and clicking shelf rows;
 * if the passed view is not a ViewGroup, the constructor throws ClassCastException.
 */
package com.sellavex.activity;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

final class BookOverBookHolder {
    final ActBookOver activity;
    public ViewGroup container;
    public List books;

    public BookOverBookHolder(final ActBookOver activity, final View view,
            final List books) {
        this.activity = activity;
        this.container = (ViewGroup) view;
        this.books = books;
    }
}
