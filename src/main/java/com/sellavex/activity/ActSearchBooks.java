/*
 * Runs the book search screen: a text field, a search button and a list of earlier search words
 * loaded through CommonUtils. startSearch records a new word once in that list and opens
 * ActSearchResult with the word as the "word" extra. A footer row, added only when there is
 * history at creation, opens a confirm dialog to clear it, and the history is saved back when the
 * activity is destroyed. A separate button opens ActMain.
 */
package com.sellavex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavex.util.CommonUtils;
import com.pachong.R;

import java.util.ArrayList;

public class ActSearchBooks extends ActivityFrame implements View.OnClickListener {
	private Button clearButton;
	EditText searchInput;
	private Button searchButton;
	ListView historyList;
	/**
	 * The same list object the adapter displays, so startSearch adds to it in place and then
	 * notifies the adapter.
	 */
	ArrayList history;
	ArrayAdapter historyAdapter;
	private Button bookshelfButton;
	private final String clearHistoryLabel = "清除搜索历史…";
	TextView clearHistoryView;
	Handler historyHandler;

	/**
	 * The handler is built in the constructor, so it exists before onCreate runs.
	 */
	public ActSearchBooks() {
		this.historyHandler = new SearchBooksHandler(this);
	}

	final void startSearch() {
		String word = this.searchInput.getText().toString();
		// An empty field does nothing. A repeated word is not added twice but is still searched.
		if (word != null && !word.equals("")) {
			if (this.history == null) {
				this.history = new ArrayList();
			}

			if (!this.history.contains(word)) {
				this.history.add(word);
				this.historyAdapter.notifyDataSetChanged();
			}

			Intent intent = new Intent(this, ActSearchResult.class);
			intent.putExtra("word", word);
			this.startActivity(intent);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_searchbooks_clearbutton:
			this.searchInput.setText("");
			break;
		case R.id.activity_searchbooks_searchbutton:
			this.startSearch();
			break;
		case R.id.searchbooks_bookshelf_textview:
			Intent intent = new Intent();
			intent.setClass(this, ActMain.class);
			this.startActivity(intent);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_search_books);
		this.clearButton = (Button) this.findViewById(R.id.activity_searchbooks_clearbutton);
		this.searchButton = (Button) this.findViewById(R.id.activity_searchbooks_searchbutton);
		this.clearButton.setOnClickListener(this);
		this.searchButton.setOnClickListener(this);
		this.searchInput = (EditText) this.findViewById(R.id.activity_searchbooks_search_edittext);
		this.clearHistoryView = new TextView(this);
		this.clearHistoryView.setText("清除搜索历史…");
		this.clearHistoryView.setTextSize(16.0F);
		// The height is in pixels.
		this.clearHistoryView.setGravity(Gravity.CENTER);
		this.clearHistoryView.setHeight(95);
		this.historyList = (ListView) this.findViewById(R.id.activity_searchbooks_mainlist);
		this.history = CommonUtils.getSearchHistory(this);
		// The clear-history footer is added only when saved history exists at creation, so it does
		// not appear after the first search of an empty history.
		if (this.history != null && !this.history.isEmpty()) {
			this.clearHistoryView.setOnClickListener(new SearchDialogClickListener(
					this));
			this.historyList.addFooterView(this.clearHistoryView);
		}

		this.historyAdapter = new ArrayAdapter(this,
				R.layout.listitem_searchbooks_mainlist, this.history);
		this.historyList.setAdapter(this.historyAdapter);
		this.historyList.setOnItemClickListener(new SearchHistoryItemListener(
				this));
		this.bookshelfButton = (Button) this.findViewById(R.id.searchbooks_bookshelf_textview);
		this.bookshelfButton.setOnClickListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("要删除所有搜索记录吗？");
		builder.setPositiveButton("清除", new ClearHistoryListener(this));
		builder.setNegativeButton("取消", new DismissDialogListener(this));
		return builder.create();
	}

	@Override
	protected void onDestroy() {
		// History is written before the superclass teardown, including words added during this
		// visit.
		CommonUtils.saveSearchHistory(this, this.history);
		super.onDestroy();
	}
}
