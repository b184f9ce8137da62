/*
 * Ties a BookrackPopup to a RemoveModeAdapter. When the popup's visibility changes, the edit and
 * data listeners are told, the checks are cleared, delete mode is set to match and the list
 * padding is adjusted. The popup's select-all, cancel and delete actions work on the adapter's
 * checkedStates and pass them on to the optional DataCallback. The popup stays open after a delete
 * unless a HideCondition says to hide it. listView is passed to the adapter as it was set, so
 * setListView belongs before the first toggle.
 */
package com.sellavex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.sellavex.popup.ActionListener;
import com.sellavex.popup.BookrackPopup;
import com.sellavex.popup.Popup;
import com.sellavex.popup.PopupHolder;
import com.sellavex.popup.VisibilityListener;

/**
 * Links a BookrackPopup to the adapter's delete mode. Showing the popup enters delete mode and
 * hiding it leaves delete mode.
 */
public final class RemoveModeController implements ActionListener, VisibilityListener {
    protected ListView listView;
    protected DataCallback dataListener;
    boolean loading = false;
    protected HideCondition conditionChecker;
    protected EditModeListener toggleListener;
    protected RemoveModeAdapter adapter;
    protected Popup popup;

    public RemoveModeController(Context context, RemoveModeAdapter adapter) {
        this.adapter = adapter;
        new PopupHolder();
        popup = new BookrackPopup(context);
        popup.show();
        ((BookrackPopup) popup).setActionListener(this);
        ((BookrackPopup) popup).setVisibilityListener(this);
    }

    public final void togglePopup(View view) {
        if (view != null) {
            // A null view is ignored. Otherwise the popup toggles, anchored to that view.
            popup.toggle(view);
        }
    }

    public final void setListView(ListView listView) {
        this.listView = listView;
    }

    public final void setDataListener(DataCallback callback) {
        dataListener = callback;
    }

    public final void setToggleListener(EditModeListener listener) {
        toggleListener = listener;
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // Listeners hear first, then the checks are cleared, so each show or hide starts with no
        // rows checked.
        if (toggleListener != null) {
            toggleListener.onEditModeChanged(visible);
        }
        if (dataListener != null) {
            dataListener.onPopupToggled();
        }
        adapter.clearChecked();
        adapter.setDeleteMode(visible);
        adapter.adjustListPadding(listView, visible);
    }

    /**
     * Reports the adapter's delete mode.
     */
    public final boolean isDeleteMode() {
        return adapter.isDeleteMode();
    }

    /**
     * Returns true only when a showing popup was hidden here.
     */
    public final boolean hidePopup() {
        if (popup.isShowing()) {
            popup.hide();
            return true;
        }
        return false;
    }

    @Override
    public final void selectAll() {
        adapter.setCheckable(true);
        // Marks every position from 0 to getCount()-1, so three books set keys 0, 1 and 2 to true;
        // notifyDataSetChanged then redraws the checks.
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.checkedStates.put(i, true);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void cancel() {
        if (this.dataListener != null) {
            this.dataListener.onCancel();
        }
        // The popup is not hidden here; only delete mode and checking are turned off.
        adapter.setDeleteMode(false);
        adapter.setCheckable(false);
    }

    @Override
    public final void delete() {
        if (this.dataListener != null) {
            // The callback gets the adapter's checkedStates object itself, keyed by row position.
            this.dataListener.onDelete(adapter.checkedStates);
        }
        if (this.conditionChecker != null && this.conditionChecker.shouldHideAfterDelete()) {
            hidePopup();
        }
    }
}
