/*
 * Bookrack edit popup whose select-all, delete and cancel buttons forward to an ActionListener.
 * show builds the window, and toggle then opens or closes it at the bottom of a root view. Every
 * close path (hide, toggle, cancel and the menu key) reports false to the VisibilityListener,
 * while opening reports true.
 */
package com.sellavex.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pachong.R;

public final class BookrackPopup extends BasePopup implements View.OnClickListener {
    private ActionListener actionListener;

    public BookrackPopup(Context context) {
		super(context);
	}

    @Override
    protected final void initView(View popupView) {
        // Full width; the height is read from the delete_popup_height dimension in pixels and cut
        // down to a whole number.
        window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.delete_popup_height));

        Button selectAll = (Button) popupView.findViewById(R.id.bookrack_popup_all);
        Button delete = (Button) popupView.findViewById(R.id.bookrack_popup_delete);
        Button cancel = (Button) popupView.findViewById(R.id.bookrack_popup_cancel);

        RelativeLayout menu = (RelativeLayout) popupView.findViewById(R.id.bookrack_pop);
        menu.setOnKeyListener(new MenuKeyListener(this));
        menu.setFocusable(true);
        menu.setFocusableInTouchMode(true);
        // The layout must be focusable and hold focus for the menu key to reach MenuKeyListener.
        menu.requestFocus();

        selectAll.setOnClickListener(this);
        delete.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public final void hide() {
        // Here the listener hears false only after the window is dismissed, whereas toggle
        // notifies before it acts.
        super.hide();
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(false);
        }
    }

    @Override
    public final void toggle(View root) {
        if (window.isShowing()) {
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(false);
            }
            window.dismiss();
        } else {
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(true);
            }
            // Zero offsets place it flush against the bottom of the window that holds root.
            window.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        }
    }


    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.bookrack_popup_all:
                if (actionListener != null) {
                    actionListener.selectAll();
                }
                break;

            case R.id.bookrack_popup_delete:
                if (actionListener != null) {
                    actionListener.delete();
                }
                break;

            // Only cancel closes the popup; select all and delete leave it open.
            case R.id.bookrack_popup_cancel:
                if (actionListener != null) {
                    actionListener.cancel();
                }
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(false);
                }
                window.dismiss();
                break;
        }
    }

    /**
     * Package-private so MenuKeyListener can notify it directly.
     */
    VisibilityListener visibilityListener;
    public final void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public final void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }
}
