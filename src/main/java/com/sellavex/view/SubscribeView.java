package com.sellavex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.pachong.R;

/**
 * One page of a tab pager: a list with a loading footer (gone while idle), an alternate view that
 * can be shown in its place, and a LoadingPage over both until the first load ends.
 */
public class SubscribeView extends FrameLayout {
	private ListView listView;
	private View footerView;
	private View alternateView;
	private BaseAdapter adapter;
	private LoadingPage loadingPage;

	public SubscribeView(Context context) {
		super(context);
		listView = new ListView(context);
		footerView = LayoutInflater.from(context).inflate(R.layout.listview_loading_footer, null);
		footerView.setVisibility(View.GONE);
		// The footer is no list item: positions stay indexes into the adapter's items.
		listView.addFooterView(footerView, null, false);
		addView(listView);
		alternateView = new View(context);
		alternateView.setVisibility(View.GONE);
		addView(alternateView);
		loadingPage = new LoadingPage(context, this);
	}

	public final void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	public final ListView getListView() {
		return listView;
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		listView.setOnScrollListener(listener);
	}

	public final View getAlternateView() {
		return alternateView;
	}

	/** Shows the given view, the list or the alternate view, in place of the other. */
	public final void switchView(View view) {
		listView.setVisibility(view == listView ? View.VISIBLE : View.GONE);
		alternateView.setVisibility(view == alternateView ? View.VISIBLE : View.GONE);
	}

	public final LoadingPage getLoadingPage() {
		return loadingPage;
	}

	public final boolean isLastItemVisible() {
		return listView.getLastVisiblePosition() == listView.getCount() - 1;
	}

	public final View getFooterView() {
		return footerView;
	}

	public final void showFooterLoading() {
		footerView.setVisibility(View.VISIBLE);
	}

	public final void stopLoading() {
		loadingPage.dismiss();
		footerView.setVisibility(View.GONE);
	}

	public final void refresh() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}
