/*
 * show inflates the bookrack delete layout and hands it to initView, where a subclass must create
 * the window. hide and isShowing use that window, so they need show to have run first.
 */
package com.sellavex.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.pachong.R;

public abstract class BasePopup implements Popup {
	protected PopupWindow window;

    protected Context context;
    public BasePopup(Context mContext) {
        context = mContext;
    }

	@Override
	public final void show() {
		initView(LayoutInflater.from(context).inflate(R.layout.bookrack_delete_popup, null));
	}

	@Override
	public void hide() {
		window.dismiss();
	}

	protected abstract void initView(View view);

	@Override
	public final boolean isShowing() {
		return window.isShowing();
	}
}
