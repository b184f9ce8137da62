/*
 * Groups ActBookOver, the container of source rows and the source chapter list;
 * BookOverChaptersRunnable reads the container's children by index, and a view that is not a
 * ViewGroup makes the constructor throw ClassCastException.
 */
package com.sellavex.activity;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

final class BookOverChapterHolder {
    final ActBookOver activity;
    public ViewGroup container;
    public List chapters;

    public BookOverChapterHolder(final ActBookOver activity, final View view,
            final List chapters) {
        this.activity = activity;
        this.container = (ViewGroup) view;
        this.chapters = chapters;
    }
}
