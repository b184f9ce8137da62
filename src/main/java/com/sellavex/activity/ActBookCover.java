/*
 * Shows the cover page of one book, picked by the "gid" intent extra, and acts on it. onCreate and
 * onNewIntent both read the gid, sync the shelf button from BookStore and hand a
 * BookCoverFetchCallable to a LoadingPage; showBookCover then copies the fetched BookCover into
 * the activity's fields and views. buildBook turns those same fields back into a Book, which is
 * what gets stored on the shelf, queued for download or passed to the catalog and reader screens.
 * Shelf state is read again from BookStore whenever the button could be stale, and each resume
 * also starts the downloadCheck runnable on its own thread.
 */
package com.sellavex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.sellavex.app.ProApplication;
import com.sellavex.bean.Book;
import com.sellavex.bean.BookCover;
import com.sellavex.cache.BookStore;
import com.sellavex.imagecache.ImageCacheManager;
import com.sellavex.service.DownloadService;
import com.sellavex.service.bean.SilentDownloadCallback;
import com.sellavex.util.AppLog;
import com.sellavex.util.AppUtils;
import com.sellavex.util.BookDownloadHelper;
import com.sellavex.util.CommonUtils;
import com.sellavex.util.NetworkState;
import com.sellavex.view.LoadingPage;
import com.pachong.R;

public class ActBookCover extends ActivityFrame implements View.OnClickListener {

	/**
	 * Book id from the "gid" extra, 0 when the extra is absent; it is the BookStore key and
	 * becomes the gid of every built Book.
	 */
	int bookId;
	int nid;
	/**
	 * Null until a cover has been loaded; showBookCover, buildBook and the source-link click all
	 * check it before use.
	 */
	BookCover bookCover;
	Handler uiHandler = new Handler(new BookCoverHandler(this));
	private BookStore bookStore;
	private boolean inShelf;

	/**
	 * These fields are copied from bookCover by showBookCover and read back by buildBook; before a
	 * load they keep their defaults (null or 0), so a Book built earlier carries only the gid.
	 */
	String lastChapterName;
	long lastUpdateTime;
	int lastSort;
	String imageUrl;
	int bookStatus;

	String category;
	String author;
	String bookName;

	private LinearLayout lastChapterLayout;
	TextView sourceLinkView;
	TextView sourceSiteView;
	NetworkImageView coverImage;
	TextView titleView;
	TextView typeView;
	TextView authorView;
	TextView statusView;
	TextView updateView;
	TextView descriptionView;
	TextView lastChapterView;
	private TextView categoryView;
	Button downloadButton;
	private boolean downloading = false;
	private Button shelfButton;
	private Button readNowButton;


	Handler hideDownloadHandler = new HideDownloadButtonHandler(this);
	Runnable downloadCheck = new DownloadStartedCheck(this);

	/** 将已加载的封面信息填充到界面，无数据时提示并在有网络时关闭 */
	static void showBookCover(ActBookCover cover) {
		if (cover.bookCover != null) {
			cover.bookName = cover.bookCover.name;
			cover.category = cover.bookCover.category;
			cover.author = cover.bookCover.author;
			cover.lastSort = cover.bookCover.lastSort;
			cover.imageUrl = cover.bookCover.img_url;
			cover.lastChapterName = cover.bookCover.last_chapter_name;
			cover.lastUpdateTime = cover.bookCover.last_time;
			cover.nid = cover.bookCover.nid;
			cover.bookStatus = cover.bookCover.status;
			// Status 1 shows the still-being-written label; every other value, including 0, shows
			// the finished label.
			if (cover.bookStatus == 1) {
				cover.statusView.setText(cover.getString(R.string.state_writting));
			} else {
				cover.statusView.setText(cover.getString(R.string.state_written));
			}
			cover.titleView.setText(cover.bookName);
			cover.typeView.setText(cover.category);
			cover.authorView.setText(cover.author);
			// A null or empty desc falls back to the no_des string.
			String description = TextUtils.isEmpty(cover.bookCover.desc) ? cover.getString(R.string.no_des) : cover.bookCover.desc;
			cover.updateView.setText(CommonUtils.formatTimeAgo(AppUtils.dateFormat, cover.lastUpdateTime));
			cover.descriptionView.setText(description);
			cover.lastChapterView.setText(cover.bookCover.last_chapter_name);
			cover.sourceSiteView.setText(cover.getString(R.string.resource_text) + cover.bookCover.site);
			// The link view renders the site underlined through Html.fromHtml, while the plain
			// source view shows the same prefix and site as text.
			cover.sourceLinkView.setText(Html.fromHtml(cover.getString(R.string.resource_text)
					+ "<u>" + cover.bookCover.site + "</u>"));
			cover.coverImage.setImageUrl(cover.imageUrl, ImageCacheManager.getInstance().getImageLoader());
		} else {
			cover.showToast(R.string.no_resource);
			// With no cover the toast is always shown, but the screen closes only when networkType
			// is not -1; at -1 it stays open.
			if (NetworkState.networkType != -1) {
				cover.finish();
			}
		}
	}

	private void updateShelfButton() {
		// Also refreshes the inShelf field, so it matches the store after every call.
		inShelf = bookStore.isBookOnShelf(bookId);
		if (!inShelf) {
			shelfButton.setBackgroundResource(R.drawable.button_bookcover_put_bookshelf_selector);
		} else {
			shelfButton.setBackgroundResource(R.drawable.button_bookcover_remove_bookshelf_selector);
        }
	}

	/**
	 * Builds a new Book on each call; comments_num is copied only when a cover has been loaded,
	 * otherwise it keeps the Book default.
	 */
	private Book buildBook() {
		Book book = new Book();
		book.gid = bookId;
		book.name = bookName;
		book.category = category;
		book.author = author;
		book.chapter_count = lastSort;
		book.last_chapter_name = lastChapterName;
		book.last_updatetime_native = lastUpdateTime;
		book.img_url = imageUrl;
		book.nid = nid;
		book.status = bookStatus;
		if (bookCover != null) {
			book.comments_num = bookCover.commentsNum;
		}
		return book;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.source_text:
			// Before the cover has loaded there is no site to open.
			if (bookCover == null)
				break;
			// A bare host gets "http://www.", a host with "www." gets "http://", a full address stays.
			String url = bookCover.site;
	        if (bookCover.site.indexOf("www.") == -1 && bookCover.site.indexOf("://") == -1) {
	        	url = "http://www." + bookCover.site;
	        } else if(bookCover.site.indexOf("://") == -1){
	        	url = "http://" + bookCover.site;
	        }
	        
	        // ACTION_VIEW lets the system pick an installed app that can open the address.
	        Uri uri = Uri.parse(url);
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        startActivity(intent);
			break;
		case R.id.title_find_btn:
			Intent intentSearch = new Intent(this, ActMain.class);
			// If ActMain is already in the task, CLEAR_TOP closes every activity above it, this
			// one included.
			intentSearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentSearch);
			break;
		case R.id.activity_book_cover_lastchapter_layout:
			Intent lastChapterIntent = new Intent(this, ActCatalogList.class);
			Bundle lastChapterBundle = new Bundle();
			lastChapterBundle.putSerializable("cover", buildBook());
			// chapter_count is lastSort, so the last chapter's sequence is lastSort - 1; a book
			// with 120 chapters opens at 119, while the catalog case below starts at 0.
			lastChapterBundle.putInt("sequence", lastSort - 1);
			lastChapterBundle.putBoolean("is_last_chapter", true);
			lastChapterBundle.putBoolean("fromCover", true);
			lastChapterBundle.putInt("nid", nid);
			lastChapterIntent.putExtras(lastChapterBundle);
			startActivity(lastChapterIntent);
			break;
		case R.id.activity_book_cover_category_textview:
			Intent catalogIntent = new Intent(this, ActCatalogList.class);
			Bundle catalogBundle = new Bundle();
			catalogBundle.putSerializable("cover", buildBook());
			catalogBundle.putInt("sequence", 0);
			catalogBundle.putBoolean("fromCover", true);
			catalogBundle.putInt("nid", nid);
			catalogIntent.putExtras(catalogBundle);
			startActivity(catalogIntent);
			break;
		case R.id.activity_book_cover_bookshelf:
			// The store is queried at click time instead of relying on the inShelf field.
			if (bookStore.isBookOnShelf(bookId)) {
				bookStore.deleteBooks(new Integer[] { bookId });
				shelfButton.setBackgroundResource(R.drawable.button_bookcover_put_bookshelf_selector);
				showToast(getString(R.string.succeed_remove));
				// Removing a book also pauses its download task and restores the download button
				// to enabled and visible, which happens only when the download service exists.
				DownloadService netService = ProApplication.getDownloadService();
				if (netService != null) {
					netService.pauseTaskById(bookId);
					downloadButton.setBackgroundResource(R.drawable.button_bookcover_download_selector);
					downloadButton.setEnabled(true);
					downloadButton.setVisibility(View.VISIBLE);
				}
			} else {
				boolean success = bookStore.addBook(buildBook());
				// On a failed add the button and toast are left unchanged.
				if (success) {
					shelfButton.setBackgroundResource(R.drawable.button_bookcover_remove_bookshelf_selector);
					showToast(R.string.succeed_add);
				}
			}
			break;
		case R.id.activity_book_cover_readnow:
			Intent novelIntent = new Intent(this, ActNovel.class);
			Bundle bundle = new Bundle();
			boolean containsBook = bookStore.isBookOnShelf(bookId);
			Book book;
			// A shelved book is read from the store so its saved sequence and offset carry over; a
			// book not on the shelf, or one whose sequence is -1, opens at sequence 0 with no
			// offset extra.
			if (containsBook) {
				book = bookStore.getBook(bookId);
			} else {
				book = buildBook();
			}
			if (!containsBook || book.sequence == -1) {
				bundle.putInt("sequence", 0);
			} else {
				bundle.putInt("sequence", book.sequence);
				bundle.putInt("offset", book.offset);
			}
			bundle.putSerializable("book", book);
			bundle.putInt("nid", book.nid);
			novelIntent.putExtras(bundle);
			startActivity(novelIntent);
			break;
		case R.id.activity_book_cover_download:

			boolean isBookSubed = bookStore.isBookOnShelf(bookId);
			AppLog.d("BookCover", "isBookSubed:" + isBookSubed);
			// Downloading needs the book on the shelf, so it is added first; if the add fails the
			// click does nothing more.
			if (!isBookSubed) {
				boolean ret = bookStore.addBook(buildBook());
				if (ret) {
					shelfButton.setBackgroundResource(R.drawable.button_bookcover_remove_bookshelf_selector);
					showToast(getString(R.string.succeed_add));
				} else {
					break;
				}
			}

			// This check comes after the shelf add, so a click while downloading is set can still
			// shelve the book before the toast.
			if (downloading) {
				showToast(getString(R.string.have_been_in_downloading));
				break;
			}

			Book book4Add = buildBook();
			// Queues the task, starts it, and resets the stored download
			// index for this gid to 0.
			BookDownloadHelper.addDownloadTask(this, book4Add, new SilentDownloadCallback(), true);
			BookDownloadHelper.resumeDownload(this, book4Add);
			BookDownloadHelper.saveDownIndex(this, book4Add.gid, 0);

			// Hiding and disabling the button after queuing keeps further taps from queuing the
			// book again; the shelf-remove case brings it back.
			downloadButton.setVisibility(View.INVISIBLE);
			downloadButton.setBackgroundResource(R.drawable.cover_loading);
			downloadButton.setEnabled(false);

			break;
		case R.id.title_set_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_cover);

		Intent intent = getIntent();
		// A missing extra gives gid 0, which is still looked up in the store and passed to the
		// fetch.
		bookId = intent.getIntExtra("gid", 0);
		bookStore = BookStore.getInstance(this);

		coverImage = (NetworkImageView) findViewById(R.id.activity_book_cover_image);
		titleView = (TextView) findViewById(R.id.activity_book_cover_title);
		typeView = (TextView) findViewById(R.id.activity_book_cover_type);
		authorView = (TextView) findViewById(R.id.activity_book_cover_author);
		statusView = (TextView) findViewById(R.id.activity_book_cover_status);
		updateView = (TextView) findViewById(R.id.activity_book_cover_update);
		descriptionView = (TextView) findViewById(R.id.activity_book_cover_description);
		lastChapterView = (TextView) findViewById(R.id.activity_book_cover_lastchapter_textview);
		sourceSiteView = (TextView) findViewById(R.id.activity_book_cover_sourcesite_textview);
		sourceLinkView = (TextView) findViewById(R.id.source_text);
		downloadButton = (Button) findViewById(R.id.activity_book_cover_download);
		shelfButton = (Button) findViewById(R.id.activity_book_cover_bookshelf);
		readNowButton = (Button) findViewById(R.id.activity_book_cover_readnow);

		ImageView imageView = (ImageView) findViewById(R.id.title_name_btn);
		imageView.setImageResource(R.drawable.head_shujifengmian_word);
		TextView backView = (TextView) findViewById(R.id.title_set_btn);
		TextView searchView = (TextView) findViewById(R.id.title_find_btn);
		categoryView = (TextView) findViewById(R.id.activity_book_cover_category_textview);
		lastChapterLayout = (LinearLayout) findViewById(R.id.activity_book_cover_lastchapter_layout);
		
		backView.setBackgroundResource(R.drawable.btn_title_bar_go_back);
		searchView.setBackgroundResource(R.drawable.btn_title_bar_book_shelf);
		
		coverImage.setDefaultImageResId(R.drawable.bg_default_cover);
		coverImage.setErrorImageResId(R.drawable.bg_default_cover_fail);
		sourceLinkView.setOnClickListener(this);
		lastChapterLayout.setOnClickListener(this);
		categoryView.setOnClickListener(this);
		backView.setOnClickListener(this);
		searchView.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		shelfButton.setOnClickListener(this);
		readNowButton.setOnClickListener(this);

		// The shelf button is set from the store before the cover loads, since membership needs
		// only the gid.
		updateShelfButton();

		// The LoadingPage works inside activity_cover_content and runs BookCoverFetchCallable,
		// which receives this activity.
		LoadingPage loadingPage = new LoadingPage(this, (ViewGroup) findViewById(R.id.activity_cover_content));
		loadingPage.runLoadTask(new BookCoverFetchCallable(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Reuses the running screen for a new book: the gid and shelf state are refreshed and the
		// cover is fetched again, without redoing the view setup from onCreate.
		bookId = intent.getIntExtra("gid", 0);
		bookStore = BookStore.getInstance(this);
		updateShelfButton();
		LoadingPage loadingPage = new LoadingPage(this, (ViewGroup) findViewById(R.id.activity_cover_content));
		loadingPage.runLoadTask(new BookCoverFetchCallable(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume, including the first after onCreate, runs downloadCheck on a new thread. The
		// shelf button is then resynced so changes made on other screens show here.
		new Thread(downloadCheck).start();
		updateShelfButton();
	}

}
