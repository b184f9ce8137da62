package com.sellavex.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.sellavex.activity.ActSearchResult;
import com.sellavex.util.CommonUtils;
import com.pachong.R;

import java.util.ArrayList;

/**
 * The search history under a search box: the words CommonUtils stores, newest first, shown in the
 * given list. A picked word goes into the box and is searched, through the SearchWordListener
 * when one is set, otherwise by opening ActSearchResult.
 */
public class SearchPanel implements AdapterView.OnItemClickListener {
	public ItemCallback actionListener;
	private SearchWordListener wordListener;
	private ListView listView;
	private EditText editText;
	private ArrayList words = new ArrayList();
	private ArrayAdapter adapter;

	public final void attach(ListView listView, EditText editText) {
		this.listView = listView;
		this.editText = editText;
		adapter = new ArrayAdapter(listView.getContext(), R.layout.listitem_searchbooks_mainlist, words);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public final void setSearchWordListener(SearchWordListener listener) {
		this.wordListener = listener;
	}

	public final void showList() {
		refreshList();
		listView.setVisibility(View.VISIBLE);
	}

	public final void refreshList() {
		words.clear();
		words.addAll(CommonUtils.getSearchHistory(listView.getContext()));
		adapter.notifyDataSetChanged();
	}

	/** Stores the word first in the history, dropping an earlier copy of it. */
	public final void saveSearchWord(String word) {
		Context context = listView.getContext();
		ArrayList history = CommonUtils.getSearchHistory(context);
		history.remove(word);
		history.add(0, word);
		CommonUtils.saveSearchHistory(context, history);
		refreshList();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String word = (String) words.get(position);
		editText.setText(word);
		if (wordListener != null) {
			wordListener.applySearchWord(word);
		} else {
			saveSearchWord(word);
			Context context = listView.getContext();
			context.startActivity(new Intent(context, ActSearchResult.class).putExtra("word", word));
		}
	}
}
