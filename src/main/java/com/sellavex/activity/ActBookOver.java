/*
 * Turns the "gid" extra into the Book the loaders work on, and starts both loaders once the views
 * are found. A shelved book comes from BookStore with its saved state; any other gid gets a new
 * Book carrying only that id. showChangeSourceDialog asks before switching to the given
 * SearchChapter and leaves both outcomes to listener classes that receive this activity and, for
 * the confirm button, the chapter.
 */
package com.sellavex.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.sellavex.bean.Book;
import com.sellavex.bean.SearchChapter;
import com.sellavex.cache.BookStore;
import com.sellavex.view.LoadingPage;
import com.pachong.R;

import java.util.ArrayList;

/**
 * Screen for one book, chosen by the "gid" extra. It runs BookOverShelfTask and a LoadingPage
 * loader, and can ask before changing the source.
 */
public class ActBookOver extends ActivityFrame {

	String tag = "ActBookOver";
	Handler uiHandler = new Handler();
	ArrayList chapterList;
	ArrayList shelfBooks;
	Book book;
	View shelfLayout;
	View sourcesLayout;
	ViewGroup shelfPage;
	int gid;
	BookStore bookStore;
	ViewGroup morePage;

	/** 询问是否换源 */
	static void showChangeSourceDialog(ActBookOver over, SearchChapter chapter) {
		AlertDialog.Builder builder = new AlertDialog.Builder(over);
		builder.setTitle(over.getString(R.string.ask));
		builder.setMessage(over.getString(R.string.change_source_message));
		builder.setPositiveButton(over.getString(R.string.change_source_p), new BookOverChangeSourceListener(over, chapter));
		builder.setNegativeButton(over.getString(R.string.cancel), new BookOverCancelListener(over));
		builder.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_over);
		
		shelfPage = (ViewGroup)findViewById(R.id.my_shelf_page);
		morePage = (ViewGroup)findViewById(R.id.more_chapter_page);
		
		shelfLayout = findViewById(R.id.book_layout1);
		sourcesLayout = findViewById(R.id.book_layout2);
		
		bookStore = BookStore.getInstance(this);
		if (getIntent() != null)
			gid = getIntent().getIntExtra("gid", 0);
		// A missing or 0 gid is replaced by a fixed id, so the lookup below always has a nonzero
		// gid.
		if(gid == 0)
			gid = 8783053;
		if (gid != 0 && bookStore.isBookOnShelf(gid))
			book = bookStore.getBook(gid);
		else if(gid != 0){
			book = new Book();
			book.gid = gid;
		}
		
		// Both loaders are started after book and the page views are assigned, since they receive
		// this activity.
		new BookOverShelfTask(this).executeCompat();
		
		LoadingPage loadingPage = new LoadingPage(this);
		loadingPage.runLoadTask(new BookOverSourcesLoader(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
