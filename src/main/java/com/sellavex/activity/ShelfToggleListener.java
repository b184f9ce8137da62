/*
 * Toggles a search result's shelf membership when its add icon is tapped, reading the
 * SearchResultItem from the icon's tag. A book already in dataCache is deleted by gid. Otherwise
 * the item is turned into a Book and added. Each branch then swaps the icon, shows a toast and
 * notifies ActSearchResult.
 */
package com.sellavex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sellavex.bean.Book;
import com.sellavex.bean.SearchResultItem;
import com.pachong.R;

final class ShelfToggleListener implements View.OnClickListener {
    final SearchResultAdapter adapter;

    ShelfToggleListener(final SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        SearchResultItem searchItem = (SearchResultItem) view
                .getTag();
        // A view without a tag does nothing.
        if (searchItem != null) {
            if (this.adapter.activity.dataCache.isBookOnShelf(searchItem.gid)) {
                // deleteBooks takes an array of gids, so a single-element array removes just this
                // book.
                Integer[] gids = new Integer[1];
                gids[0] = Integer.valueOf(searchItem.gid);
                this.adapter.activity.dataCache
                        .deleteBooks(gids);
                ((ImageView) view)
                        .setImageResource(R.drawable.listadd_normal);
                Toast.makeText(this.adapter.activity, "成功从书架中移除！",
                        Toast.LENGTH_SHORT).show();
                ActSearchResult.onRemovedFromShelf(this.adapter.activity,
                        searchItem);
            } else {
                Book book = ActSearchResult.toBook(searchItem);
                // The icon, toast and callback follow only when addBook returns true; a failed add
                // leaves the row as it was.
                if (this.adapter.activity.dataCache.addBook(book)) {
                    ((ImageView) view)
                            .setImageResource(R.drawable.listadded);
                    Toast.makeText(this.adapter.activity, "成功添加到书架！",
                            Toast.LENGTH_SHORT).show();
                    ActSearchResult.onAddedToShelf(this.adapter.activity,
                            searchItem);
                }
            }
        }
    }
}
