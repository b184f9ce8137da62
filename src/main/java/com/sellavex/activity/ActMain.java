/*
 * Shows the user's bookshelf from BookStore in a pull-to-refresh list with a summary header above
 * the rows. onCreate binds the download and update-check services. A pull sends an update check
 * whose result comes back through onUpdated or onUpdateFailed. Both show a toast, and onUpdated
 * reloads the list through refreshBookList, which rebuilds the shared books list and the per-gid
 * flag maps handed to BookRackAdapter. MainDownloadFinishReceiver broadcasts and onResume also
 * trigger reloads. Delete mode in RemoveModeController reports selected rows to onDelete, which
 * confirms in a dialog before deleteBooks removes the books on a worker thread.
 */
package com.sellavex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellavex.adapter.AdpDownloadManager;
import com.sellavex.adapter.BookRackAdapter;
import com.sellavex.adapter.DataCallback;
import com.sellavex.adapter.RemoveModeController;
import com.sellavex.bean.Book;
import com.sellavex.bean.BookUpdateInfo;
import com.sellavex.cache.BookStore;
import com.sellavex.service.CheckNovelUpdateService;
import com.sellavex.service.DownloadService;
import com.sellavex.service.bean.BookList;
import com.sellavex.service.bean.UpdateListener;
import com.sellavex.util.ActivityUtil;
import com.sellavex.util.AppLog;
import com.sellavex.util.AppUtils;
import com.sellavex.util.BookDownloadHelper;
import com.sellavex.util.DeleteFolderRemover;
import com.sellavex.util.CommonUtils;
import com.sellavex.util.NetworkState;
import com.sellavex.util.DeletedBookCleaner;
import com.sellavex.view.PullToRefreshListView;
import com.pachong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import net.youmi.android.AdManager;
import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;

public class ActMain extends ActivityFrame implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DataCallback, UpdateListener {
	/**
	 * MainDownloadFinishReceiver also logs under this tag.
	 */
	static String TAG = "ActMain";

	PullToRefreshListView refreshList;
	boolean autoLoad = true;
	/**
	 * BookRackAdapter holds this same list object, so refreshBookList refills it in place with
	 * clear and addAll. Assigning a new list here would leave the adapter showing the old rows.
	 */
	ArrayList books;
	private BookRackAdapter bookRackAdapter;
	private  MainDownloadFinishReceiver downloadFinishReceiver;
    /**
     * Keyed by book gid. The value is true when the book's update_status is 1, and the map is
     * handed to the adapter on every refresh. Entries are overwritten but never removed.
     */
    private HashMap updatedMap;
    /**
     * Keyed by book gid. The value is true when BookDownloadHelper reports the book's download
     * state as FINISH.
     */
    private HashMap downloadStateMap;
    
    private View headerView;	
	private Timer timer;
	RelativeLayout noBookLayout;
	private ImageView noBookImage;
	


	DownloadService downloadService;
	CheckNovelUpdateService updateService;
	BookStore bookStore;
	
	private DeleteFolderRemover folderRemover;
    public RemoveModeController removeModeController;

    /**
     * Counts back presses for the press-twice-to-exit rule in onKeyDown. resetBackCount sets it to
     * zero.
     */
    int backCount;
    
    private TextView settingButton;
    private TextView findButton;
    private TextView recommendButton;
    RelativeLayout downloadLayout;
    private Button cacheButton;
    private ImageView loadingProgress;
    
    private TextView topLeftText;
	private TextView topRightText;
    private RelativeLayout topLayout;
    
    /**
     * Message codes for the handler built from MainMessageHandler. updateTopBar sends
     * msgShowNoBook and msgHideNoBook, and onKeyDown posts msgExit.
     */
    final int msgTick = 10;
    final int msgExit = 12;
    final int msgRetry = 13;
    private final int msgShowNoBook = 20;
    private final int msgTopShow = 21;
    final int msgHideNoBook = 22;
    final int msgBooksDeleted = 23;


	private String topTipText = "";
    private String topTimeText = "";

	/**
	 * Time in milliseconds of the last finished update check. onUpdated stores it under
	 * "bookrack_update_time", and onCreate reads it back, using the current time when nothing is
	 * stored.
	 */
	private long lastUpdateTime;

    private boolean exiting = false;
    /**
     * false until the first onResume. refreshBookList starts an automatic refresh only while this
     * is false, so only the call from onCreate does so. Reloads from onResume or broadcasts do
     * not.
     */
    boolean resumed = false;
    
    /**
     * Cleared before each delete dialog so that a checkbox choice from an earlier dialog is not
     * carried over.
     */
    boolean deleteChecked = false;
    
    /**
     * pullCount counts pulls since the activity was created, and onDestroy resets it.
     * pullDelayLimit is the 30 000 ms window used by onPullRefresh.
     */
    private int pullCount = 0;
    private final int pullDelayLimit = 30 * 1000;
    private ListView listView;

	@SuppressLint("UseSparseArrays")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.activity_main);
	
		initAdsPlaceholder();
	
		bookStore = BookStore.getInstance(this);		
		downloadFinishReceiver = new MainDownloadFinishReceiver(this);
		IntentFilter filter = new IntentFilter();
		// These three actions must match the strings MainDownloadFinishReceiver compares against; a
		// new action needs both places.
		filter.addAction("com.sellavex.download_all_finish");
		filter.addAction("com.sellavex.update_notify");
		filter.addAction("com.sellavex.download_finish");
		registerReceiver(downloadFinishReceiver, filter);
		
        updateInfoMap = new HashMap();
        updatedMap = new HashMap();
        downloadStateMap = new HashMap();
        lastUpdateTime = AppUtils.getPrefLong(this, "bookrack_update_time", System.currentTimeMillis());
        

        refreshList = (PullToRefreshListView) findViewById(R.id.refresh_list);
        refreshList.init();
        refreshList.load();
        
        listView = (ListView) refreshList.getRefreshableView();
		listView.setBackgroundColor(getResources().getColor(R.color.whole_bg));
        listView.setPadding(0, 0, 0, 0);
        
        if (headerView != null) {
	        listView.removeHeaderView(headerView);
	        listView.setAdapter(null);
        }
        headerView = LayoutInflater.from(this).inflate(R.layout.book_rack_top, null);
		topLayout = (RelativeLayout) headerView.findViewById(R.id.book_rack_lin);		
	    topLeftText = (TextView) headerView.findViewById(R.id.bookrack_top_left);
		topRightText = (TextView) headerView.findViewById(R.id.bookrack_top_right);
	    // The header is added before setAdapter on this list, and it is not selectable. Row
	    // positions in click callbacks therefore include it, and onItemClick subtracts the header
	    // count.
	    listView.addHeaderView(headerView, null, false);
	    // Hides the header and disables pulling until refreshBookList passes the real count.
	    // refreshList must already be set up here because updateTopBar calls it.
	    updateTopBar(0);
	    
        books = new ArrayList();
        bookRackAdapter = new BookRackAdapter(this, books);
        // The controller shares the adapter and list view. setDataListener(this) lets it report
        // back through this activity's DataCallback methods.
        removeModeController = new RemoveModeController(this, bookRackAdapter);
        removeModeController.setDataListener(this);
        removeModeController.setListView(listView);
        listView.setAdapter(bookRackAdapter);
        removeModeController.setToggleListener(new MainEditModeListener(this));
                
        settingButton = (TextView) findViewById(R.id.title_set_btn);
        findButton = (TextView) findViewById(R.id.title_find_btn);
        recommendButton = (TextView) findViewById(R.id.app_tuijian_btn);
        downloadLayout = (RelativeLayout) findViewById(R.id.ff_download);
        downloadLayout.setPadding(0, 0, 0, 0);
        cacheButton = (Button) findViewById(R.id.all_cache_btn);
        loadingProgress = (ImageView) findViewById(R.id.loading_progress);
        noBookLayout = (RelativeLayout)findViewById(R.id.rl_nobook_layout);        
        noBookImage = (ImageView)findViewById(R.id.iv_nobook);        
        noBookLayout.setVisibility(View.GONE);
        noBookImage.setImageResource(R.drawable.nobook);

        
        settingButton.setOnClickListener(this);
        findButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        cacheButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        refreshList.setOnPullListener(new MainPullListener(this));
        
        refreshBookList();
        
		// startService keeps each service running after the unbindService calls in onDestroy.
		// Binding completes asynchronously, so the service fields are null-checked wherever they
		// are used.
		if (downloadService == null) {
			Intent intent = new Intent();
			intent.setClass(this, DownloadService.class);
			startService(intent);
			bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);
		}
		
		if (updateService == null) {
			Intent intent = new Intent();
			intent.setClass(this, CheckNovelUpdateService.class);
			startService(intent);
			bindService(intent, updateConnection, Context.BIND_AUTO_CREATE);
		}
        
        new DeletedBookCleaner(this).start();
        
        showBanner();

	}
	

	private ServiceConnection updateConnection = new MainUpdateServiceConnection(this);
	private ServiceConnection downloadConnection = new MainDownloadServiceConnection(this);
	/**
	 * Created on the thread that builds the activity, so its messages run on the UI thread. Worker
	 * code can post through it safely.
	 */
	Handler handler = new Handler(new MainMessageHandler(this));
	

	
	public ActMain() {
        super();        
    }
	
	
	/**
	 * count 0 hides the header and blocks pulling; any other count fills the header and allows
	 * pulling. For example, count 3 shows the tip text with 3 between its two parts, plus the age
	 * of lastUpdateTime.
	 */
	private void updateTopBar(int count) {

		if (count == 0) {
			refreshList.setPullEnabled(false);
			// A negative top padding equal to the measured height collapses the header. Before the
			// first layout pass the measured height is 0, and only the GONE visibility hides the
			// contents.
			headerView.setPadding(0, -1 * headerView.getMeasuredHeight(), 0, 0);
			topLayout.setVisibility(View.GONE);
			handler.obtainMessage(msgShowNoBook).sendToTarget();
		} else {
			refreshList.setPullEnabled(true);
			handler.obtainMessage(msgHideNoBook).sendToTarget();
			topTipText = getResources().getString(R.string.mian_rack_top_tips)  + count + getResources().getString(R.string.main_rack_top_tips_second) ;
	    	// The age shown is measured from lastUpdateTime, so the header only moves forward
	    	// after onUpdated records a new time.
	    	topTimeText = CommonUtils.formatTimeAgo(AppUtils.dateFormat, lastUpdateTime) + getResources().getString(R.string.main_rack_top_time);
			
			headerView.setPadding(0, 0, 0, 0);
			topLayout.setVisibility(View.VISIBLE);
			topLeftText.setText(topTipText);
			topRightText.setText(topTimeText);
			
		}

	}

	/**
	 * type is the updated-book count from onUpdated. When it is 1, the toast names the book and
	 * its new chapter count. Otherwise it names the first book and sums the chapters: entries with
	 * 3 and 5 new chapters give 2 books and 8 chapters. updateInfos must not be empty. A gid
	 * missing from the store uses the unknown-name string.
	 */
	private void showUpdateToast(int type, ArrayList updateInfos) {
		BookUpdateInfo updateInfo = (BookUpdateInfo) updateInfos.get(0);
		Book book = bookStore.getBook(updateInfo.gid);
		String bookNameTemp ;
		if(book==null){
			 bookNameTemp = getResources().getString(R.string.mian_more_toast_unknow_bookname);
		}else{
			 bookNameTemp = book.name;
		}
		final String bookName = bookNameTemp;
		if(type==1){
			String tip = "《" + bookName + getResources().getString(R.string.mian_more_toast_update_count) + updateInfo.updateCount + getResources().getString(R.string.mian_more_toast_update_count_last);				
			showLongToast(tip);
		}
		else{
			int updateNum = updateInfos.size();
			int totalChapterNum = 0;
			for (int h=0;h<updateNum;h++) {
				BookUpdateInfo bookUpdateInfo = (BookUpdateInfo)updateInfos.get(h);
				totalChapterNum += bookUpdateInfo.updateCount;
			}
			String tip = "《" + bookName + getResources().getString(R.string.mian_more_toast_update_count_more) + updateNum + getResources().getString(R.string.mian_more_toast_update_count_center) + totalChapterNum + getResources().getString(R.string.mian_more_toast_update_count_last);
			showLongToast(tip);
		}
	}

	void deleteBooks(ArrayList deleteBooks) {
		int size = deleteBooks.size();
		// the whole shelf is being removed, so no download progress is left to show
		if (size == books.size()) {
			setLoading(false);
		}
		// The file and store work runs off the UI thread, and the runnable receives the count
		// along with the list.
		new Thread(new MainDeleteRunnable(this, size, deleteBooks)).start();
	}

	void resetBackCount() {
		backCount = 0;
	}
	
	/**
	 * Reloads every book from the store, refreshes the cache button and both flag maps, then
	 * redraws the header and the list. The order matters because the maps must be filled before
	 * they are handed to the adapter.
	 */
	final void refreshBookList(){
		ArrayList bookList = bookStore.getAllBooks();

		if (bookRackAdapter!=null) {
			books.clear();
			books.addAll(bookList);
		}
		if (cacheButton != null) {
			if (books.size() == 0) {
				cacheButton.setVisibility(View.GONE);
			} else {
				cacheButton.setVisibility(View.VISIBLE);
			}
		}
		
		if(books.size() != 0){
			for (int i = 0; i < books.size(); i++) {
				Book newBook = (Book)books.get(i);
				if(newBook != null ){
					if (newBook.update_status == 1) {
						updatedMap.put(newBook.gid, true);
					}
					else {
						updatedMap.put(newBook.gid,false);
					}
				}
				
				// A book counts as cached only when the state derived from its downloaded chapter
				// count is FINISH. Any other state stores false.
				if (BookDownloadHelper.getDownloadState(newBook, BookDownloadHelper.getDownloadedCount(this, newBook)) == AdpDownloadManager.DownloadState.FINISH ) {
					downloadStateMap.put(newBook.gid, true);
				}
				else{
					downloadStateMap.put(newBook.gid, false);
				}
			}

			// Only the first call starts an automatic refresh. A networkType of -1 means no
			// connection, so the spinner is stopped and an error toast is shown instead.
			if (!resumed) {
				if (NetworkState.networkType == -1) {
					refreshList.stopRefresh();
					showToast(getResources().getString(R.string.main_refresh_net_error));
				} else {
					refreshList.startRefresh();
				}
			}

		}
		
	
		// Called even when the shelf is empty, so the header collapses and the no-book layout is
		// requested.
		updateTopBar(books.size());
		bookRackAdapter.setUpdatedMap(updatedMap);
		bookRackAdapter.setCachedMap(downloadStateMap);
		bookRackAdapter.notifyDataSetChanged();
	}
	
	

	/**
	 * Stops the spinner and keeps only entries with a non-zero gid and a positive updateCount.
	 * Those entries go into updateInfoMap and the toast list, and their count picks the toast
	 * form. A null list or no qualifying entry shows "no new".
	 */
	@Override
	public final void onUpdated(BookList list) {

		int updatedCount = 0;
		if (refreshList != null) {
			refreshList.stopRefresh();
		}
		
		ArrayList bookUpdateInfos = new ArrayList();
		if (list == null || list.books == null) {
			showToast(getResources().getString(R.string.main_update_no_new));
		} else {
			// This local books shadows the shelf field and holds the update infos, not Book
			// objects.
			ArrayList books = list.books;
			int length = books.size();
			if (list != null && length > 0) {	
				for (int i = 0; i < length; i++) {
					BookUpdateInfo info = (BookUpdateInfo) books.get(i);
					if (info.gid != 0) {
						if (info.updateCount > 0) {
							updateInfoMap.put(info.gid, info);
							updatedCount += 1;
							bookUpdateInfos.add(info);
						}
					}
				}
			}

			if (updatedCount != 0) {
				showUpdateToast(updatedCount,bookUpdateInfos); //更新Toast
			} else {
				showToast(getResources().getString(R.string.main_update_no_new));
			}
		}
		
		// Recorded even when the result was empty or null, so the header age restarts after any
		// completed check.
		lastUpdateTime = System.currentTimeMillis();
		AppUtils.putPrefLong(this, "bookrack_update_time", Long.valueOf(lastUpdateTime));
		refreshBookList();
		
	}
	
    private HashMap updateInfoMap;

	
	/**
	 * map is keyed by row index within books, not by gid, and only true values select a row. For
	 * example, {0: true, 2: false} selects only books[0]. If nothing is selected, a toast is shown
	 * instead of the confirm dialog.
	 */
	@Override
	public final void onDelete(HashMap map) {
		
		ArrayList deleteBooks = new ArrayList();
		int bookSize = books.size();
		for (int i=0;i<bookSize;i++) {
			if (map.get(i) != null && ((Boolean)map.get(i)) == true) {
				deleteBooks.add((Book)books.get(i));
			}
		}
		
		if (deleteBooks.size()>0) {
			deleteChecked = false;
			View checkView = LayoutInflater.from(this).inflate(R.layout.check_box_view, null);
			CheckBox box = (CheckBox) checkView.findViewById(R.id.checkBox1);
			box.setText(getResources().getString(R.string.mian_delete_cache_checkbox));
			box.setOnCheckedChangeListener(new MainCheckedChangeListener(this));
			
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle(getResources().getString(R.string.mian_delete_cache_dialog_title));
			alertBuilder.setMessage(getResources().getString(R.string.mian_delete_cache_dialog_message));
			alertBuilder.setView(checkView);
			// The positive button hands the selected books to MainDeleteDialogListener. The
			// negative button just closes the dialog.
			alertBuilder.setPositiveButton(getResources().getString(R.string.mian_delete_cache_dialog_positive), new MainDeleteDialogListener(this, deleteBooks));
			alertBuilder.setNegativeButton(getResources().getString(R.string.mian_delete_cache_dialog_negative), null);
			alertBuilder.show();
		} else {
			Toast.makeText(this, getResources().getString(R.string.mian_delete_cache_no_choose), Toast.LENGTH_SHORT).show();
		}
		
	}

	
	/**
	 * Shows or hides the spinning progress image. Callers are onResume, deleteBooks and the
	 * all-downloads-finished broadcast.
	 */
	public final void setLoading(boolean show) {
		if (show) {
			AppUtils.showLoading(this, loadingProgress);
		} else {
			AppUtils.hideView(loadingProgress);
		}
	}
	@Override
	public final void onCancel() {
		bookRackAdapter.notifyDataSetChanged();
	}
	
	@Override
	public final void onPopupToggled() {
	
		bookRackAdapter.notifyDataSetChanged();

	}
	
	@Override
	public final void onUpdateFailed() {
		if (refreshList != null) {
			refreshList.stopRefresh();
		}
		showToast(getResources().getString(R.string.main_refresh_net_error));
	}
	
	/**
	 * Every pull bumps pullCount, even when offline. With a connection and within 30 s of the
	 * list's last update, only the first pull since creation sends a check. For example, a second
	 * pull 10 s after the last update just shows "no new", while a pull 40 s after it sends a
	 * check. A check needs a bound updateService and at least one book, and its result returns
	 * through onUpdated or onUpdateFailed.
	 */
	public final void onPullRefresh() {
		pullCount++;
		long current = System.currentTimeMillis();
		long lastUpateTime = refreshList.getLastUpdatedTime();
		long pullDelay = current-lastUpateTime;
		
		AppLog.debug(TAG, "start_pull_time===="+current);
		AppLog.debug(TAG, "pullCount===="+pullCount);
		// 网络请求，刷新列表数据
		if (NetworkState.networkType == -1) {
			refreshList.stopRefresh();
			return;
		}
		refreshList.startRefresh();
		if (pullDelay<=pullDelayLimit) {	//间隔小于30秒
			AppLog.debug(TAG, "pullDelay===="+(current-refreshList.getLastUpdatedTime()));
			if (pullCount!=1) {
				// 停止下拉刷新
				refreshList.stopRefresh();
				showToast(getResources().getString(R.string.main_update_no_new));
				AppLog.debug(TAG, "手动下拉 间隔小于30秒");
			} else {		//间隔小于30秒 第一次手动下拉
				// 请求书籍更新信息
				if (updateService != null && bookStore.getBookCount()>0) {
					AppLog.debug(TAG, "pullFromTop -updateService===="+updateService);

					AppLog.debug(TAG, "手动下拉 更新服务");
					ArrayList updateBooks = bookStore.getUpdatableBooks();
					updateService.checkUpdate(BookDownloadHelper.createBookUpdateTask(updateBooks,this));
				}

			}
		} else {		//大于30秒
			if (updateService != null && bookStore.getBookCount()>0) {
				AppLog.debug(TAG, "pullFromTop -updateService===="+updateService);

				AppLog.debug(TAG, "手动下拉 更新服务");
				ArrayList updateBooks = bookStore.getUpdatableBooks();
				updateService.checkUpdate(BookDownloadHelper.createBookUpdateTask(updateBooks,this));
			}
		}
	}


	

	@SuppressWarnings("deprecation")
	public void showBanner(){
		AdManager.getInstance(this).init("YOUMI_BANNER_APP_ID","YOUMI_BANNER_APP_SECRET");
    //设置广告条的悬浮广告条的相关参数  
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,  
                    FrameLayout.LayoutParams.WRAP_CONTENT);  
    //设置悬浮广告条的位置  
    layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;  
  
    // 实例化广告条  
    AdView adView = new AdView(this, AdSize.FIT_SCREEN);  
    this.addContentView(adView, layoutParams);        
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.title_set_btn:
			Intent intent = new Intent(this,ActSetting.class);
			startActivity(intent);			
			break;
		case R.id.title_find_btn:
			Intent data = new Intent(this, ActFindBooks.class);
			 Bundle bundle = new Bundle();  
			 bundle.putBoolean("from_bookrack", false); 
			 data.putExtras(bundle);
        	startActivity(data);
			break;
		case R.id.all_cache_btn:
			Intent service = new Intent();
			service.setClass(this, ActDownloadManager.class);
			startActivity(service);
			break;
		default:
				
		}
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 // The single item gives the options menu something to open. onMenuOpened then toggles the
		 // edit popup instead.
		 menu.add("menu"); 
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		if (timer != null) {
			timer.cancel();
		}
		resumed = false;
		pullCount = 0;
		
		if (downloadFinishReceiver != null) {
			unregisterReceiver(downloadFinishReceiver);
		}
		
		if (downloadConnection != null) {
			unbindService(downloadConnection);
		}
		
		if (updateConnection != null) {
			unbindService(updateConnection);
		}


		if (noBookImage != null) {
			AppUtils.recycleBitmap(noBookImage);
		}

		if (books != null) {
			books.clear();
		}
		
		
		if (folderRemover != null) {
			folderRemover.release();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		AppLog.debug(TAG, "headercount--->" + listView.getHeaderViewsCount());
		AppLog.debug(TAG, "position--->" + position);
		// position counts header rows. With one header, tapping position 1 gives index 0, the first
		// book.
		if (books != null && position >= 0 && position <=books.size()) {
			if (!bookRackAdapter.isDeleteMode()) {
				if (books != null && books.size() > 0) {
					int index  = position - listView.getHeaderViewsCount();
					AppLog.debug(TAG, "index--->" + index );
					if(index > books.size()){
						return;
					}
						Book book = (Book) books.get(index);
	                    // Clears the update mark for the opened book. The next refreshBookList
	                    // sets it again from the book's update_status.
	                    updatedMap.put(book.gid, false);
						BookDownloadHelper.openBookPage(this, book);
				}				
			}			
		}
	}

	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		
		// A long press opens the remove-mode popup only when delete mode is not already on.
		if (!removeModeController.isDeleteMode()) {
			removeModeController.togglePopup(findViewById(R.id.relate));
		}
		return false;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A press that hidePopup consumes is not counted. The first counted press shows the
        // toast, and the second exits. Every counted press posts msgExit 2000 ms later. exiting
        // stops a third press from exiting again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // True when a popup was showing and has now been hidden. That press ends here and does
            // not count toward exiting.
            boolean check = removeModeController.hidePopup();
            if (check) {
                return true;
            }
            backCount ++;
            if (backCount == 1 ) {
                showToast(getResources().getString(R.string.mian_click_tiwce_exit));
            } else if (backCount > 1 && !exiting){
                exiting = true;
                restoreSystemSettings();
                ActivityUtil.finishAll();
                finish();
            }
            Message msg = handler.obtainMessage(0);
            msg.what = msgExit;
            handler.sendMessageDelayed(msg, 2000);
        }

        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The menu key toggles the edit popup. Returning false stops the options menu itself from
        // being shown.
        removeModeController.togglePopup(findViewById(R.id.relate));
        return false;
    }


	@Override
	protected void onPause() {
		super.onPause();


		// Hidden on pause so the popup is not left open when the user comes back.
		removeModeController.hidePopup();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		refreshBookList();

		if (downloadService != null) {
			AppLog.debug(TAG, "downloadService.isDowning()=" + downloadService.hasActiveTask());
		}
		
		if (downloadService!=null && downloadService.hasActiveTask()) {
			setLoading(true);
		} else {
			setLoading(false);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}
	
	@Override
	protected void onStop() {
		super.onStop();

	}
}
