/*
 * Shows a novel one chapter at a time and turns its pages. Chapter lists and chapter text come in
 * through background tasks. The text is laid out into pages that fill the screen, and taps,
 * gestures, volume keys and a seek bar move through them. Reading position lives in three fields:
 * sequence is the 0-based chapter index, pageIndex is the 1-based page, and pageOffset is the
 * character offset where the current page starts. curChapter, lastChapter and nextChapter hold the
 * chapter on screen and its neighbours. Opening a chapter goes through refreshContent, then
 * layoutText, updatePageInfo and readView.drawFrame, while moving between chapters goes through
 * advanceChapter or retreatChapter. Display, brightness and font choices are saved in
 * SharedPreferences, and onPause saves the reading progress of books on the shelf.
 */
package com.sellavex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sellavex.adapter.AdpDownloadManager.DownloadState;
import com.sellavex.adapter.SourceAdapter;
import com.sellavex.app.ProApplication;
import com.sellavex.bean.Book;
import com.sellavex.bean.Bookmark;
import com.sellavex.bean.Chapter;
import com.sellavex.bean.SearchChapter;
import com.sellavex.cache.BookStore;
import com.sellavex.cache.ChapterLoader;
import com.sellavex.stats.StoragePaths;
import com.sellavex.api.NovelRepository;
import com.sellavex.service.bean.BookDownloadTask;
import com.sellavex.util.AppLog;
import com.sellavex.util.AppUtils;
import com.sellavex.util.BookDownloadHelper;
import com.sellavex.util.CommonUtils;
import com.sellavex.util.InterstitialAdManager;
import com.sellavex.util.NetworkState;
import com.sellavex.util.ThemeResolver;
import com.sellavex.view.BatteryView;
import com.sellavex.view.LoadingPage;
import com.sellavex.view.ReadView;
import com.pachong.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own listener for buttons, the mode radio group, the source list and both
 * seek bars; onClick and the seek bar callbacks switch on the view id to tell them apart.
 */
public class ActNovel extends ActivityFrame implements View.OnClickListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * 每页显示的行数
	 */
	private int linesPerPage;
	/**
	 * 本章排版后的所有行
	 */
	private ArrayList pageLines;
	/**
	 * 屏幕宽高
	 */
	int screenWidth, screenHeight;
	/**
	 * 密度
	 */
	private float density, scaledDensity;
	/**
	 * Add-to-shelf button that takes the place of bottomPanel while the book is not subscribed;
	 * showAddSubButton swaps the two.
	 */
	private RelativeLayout addSubLayout;
	/**
	 * Set once by initReading, so a non-null value means the clock chain is already running and
	 * must not be started again.
	 */
	Runnable clockTask;

	/**
	 * 布局引入器
	 */
	private LayoutInflater inflater;
	/**
	 * 电子书的gid
	 */
	int gid;
	/**
	 * Taken from the extras or the saved state and passed to the catalog screen, the chapter list
	 * query and new bookmarks.
	 */
	int nid;

	/**
	 * 当前页
	 */
	int pageIndex = 1;
	/**
	 * 总页数
	 */
	private int pageCount;
	/**
	 * 当前页文字在本章中的偏移量
	 */
	int pageOffset;

	/**
	 * 当前阅读章节
	 */
	Chapter curChapter;
	/**
	 * 上一章节
	 */
	Chapter lastChapter;
	/**
	 * 下一章节
	 */
	Chapter nextChapter;

	/**
	 * 章节序号，从0开始
	 */
	int sequence;

	/**
	 * 时钟
	 */
	Calendar calendar;
	/**
	 * Book being read; onResume replaces it with the shelf copy when subscribed and takes
	 * chapterTotal from its chapter_count.
	 */
	Book book;
	/**
	 * 是否添加为订阅
	 */
	boolean subscribed;
	/**
	 * 阅读页面
	 */
	ReadView readView;
	/**
	 * 菜单
	 */
	RelativeLayout headOptions;
	LinearLayout footOptions;
	/**
	 * 菜单阴影
	 */
	ImageView headShadow;
	ImageView footShadow;
	private TextView pageText;
	private TextView chapterText;
	TextView timeText;

	BatteryView batteryView;
	private TextView titleView;

	/**
	 * popUp and popDown animate the foot bar, menuDown and menuUp the head bar; toggleMenu
	 * attaches listeners to them each time the menu is shown or hidden.
	 */
	private Animation popUpAnim;
	private Animation popDownAnim;
	private Animation menuDownAnim;
	private Animation menuUpAnim;

	/**
	 * Header row of the source list. Because it occupies list position 0, entry i of
	 * searchChapters appears at position i + 1, and onItemClick and openCurrentChapterSource
	 * subtract one.
	 */
	private View sourceHeaderView;
	/**
	 * 设置面板
	 */
	private LinearLayout setPanel;
	/**
	 * 侧边层
	 */
	private LinearLayout sidePanel;
	/**
	 * 返回
	 */
	private ImageView backOption;
	/**
	 * 目录
	 */
	private ImageView catalogButton;
	/**
	 * 切源
	 */
	private LinearLayout sourceOption;

	/**
	 * Header texts filled in by showSourceList (chapter name, site, update time, chapters left)
	 * and updated by onSourceChanged.
	 */
	TextView sourceTitleName;
	TextView sourceTitleSite;
	TextView sourceTitleTime;
	TextView sourceTitleCount;
	/**
	 * 缓存
	 */
	private LinearLayout prefetchOption;
	/**
	 * 夜间
	 */
	private LinearLayout nightOption;
	/**
	 * 设置
	 */
	private LinearLayout setOption;
	/**
	 * 阅读模式
	 */
	RadioGroup modeGroup;
	/**
	 * 减小按钮
	 */
	private Button decreaseButton;
	/**
	 * 增加按钮
	 */
	private Button increaseButton;
	/**
	 * 字号
	 */
	TextView fontSizeText;
	/**
	 * 字号描述
	 */
	private TextView fontTitle;
	/**
	 * 阅读模式描述
	 */
	private TextView modeTitle;
	/**
	 * 屏幕亮度描述
	 */
	private TextView brightTitle;
	/**
	 * 跳转章节滚动条
	 */
	SeekBar jumpSeekBar;
	/**
	 * 亮度滚动条
	 */
	private SeekBar brightSeekBar;
	/**
	 * 自动亮度/亮度条
	 */
	private Button brightButton;

	/**
	 * Overlay shown while the jump seek bar is dragged, naming the target chapter and its
	 * "n/total" position.
	 */
	private TextView overlayChapterText;
	private LinearLayout overlayLayout;
	private TextView overlaySequenceText;

	/**
	 * Buttons that jump straight to the previous or next chapter; onClick handles them with
	 * restartAtFirstPage and goNextPage(true).
	 */
	private TextView jumpPreviousText;
	private TextView jumpNextText;
	/**
	 * 跳转层
	 */
	RelativeLayout jumpLayout;

	/**
	 * True while the head and foot menus are up. While it is set, page turns and volume keys only
	 * close the menu instead of turning a page.
	 */
	boolean menuVisible = false;
	/**
	 * 书签
	 */
	private TextView markOption;

	/**
	 * Status bar with the chapter title, the chapter and page counters, the clock and the battery.
	 */
	private RelativeLayout bottomPanel;
	private TextView nightText;
	private ImageView nightImage;
	/**
	 * 切源面板
	 */
	ListView sourceListView;
	/**
	 * 其它来源的章节
	 */
	ArrayList searchChapters;
	/**
	 * 章节
	 */
	ArrayList chapters;
	/**
	 * 所有章节数目
	 */
	int chapterTotal;
	ChapterLoader chapterLoader;
	/**
	 * 书架
	 */
	BookStore bookShelf;
	// 广告
	private InterstitialAdManager adManager;
	/**
	 * Dialog built in onItemClick that offers whole-book or current-chapter source change.
	 */
	Dialog dialog;
	/**
	 * Set true in onDestroy and false again in initReading.
	 */
	boolean destroyed = false;
	/**
	 * Default preferences holding the reading settings: auto_brightness, screen_bright,
	 * content_mode, novel_font_size, sound_turnover and previous_read_mode.
	 */
	SharedPreferences prefs;

	/**
	 * 本章内容是否已处理过
	 */
	boolean contentHandled = false;
	/**
	 * 是否章节就绪
	 */
	private boolean pageReady = true;

	/**
	 * 是否显示设置面板
	 */
	private boolean setPanelShown;
	/**
	 * 是否显示切换来源
	 */
	boolean sourceShown;
	private String logTag = "ActNovel";
	/**
	 * While this is true, dispatchKeyEvent leaves the volume keys to the system even when volume
	 * page turning is on.
	 */
	private Boolean soundTurnDisabled = false;
	/**
	 * Mirrors the auto_brightness preference; dragging the brightness bar or pressing the
	 * brightness button switches it and writes the preference back.
	 */
	private boolean autoBrightness;
	/**
	 * 是否切源
	 */
	boolean sourceChanged = false;
	/**
	 * Private "config" preferences; applyThemeMode stores the light or night mode string here.
	 */
	private SharedPreferences configPrefs;
	/**
	 * 回到上一章时是否从第一页开始
	 */
	private boolean restartAtFirstPage = false;
	/**
	 * 跳转目标
	 */
	int jumpTarget = 0;
	private Resources res;
	/**
	 * 预加载任务
	 */
	private ChapterPreloadTask prefetchTask;
	/**
	 * 手势
	 */
	private GestureDetector gestureDetector;

	/**
	 * Registered in onResume and unregistered in onDestroy.
	 */
	private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

	/**
	 * 阅读消息处理
	 */
	Handler messageHandler = new Handler(new NovelMessageHandler(this));

	/**
	 * Reads the reading position, builds the view references and sets the brightness, then starts
	 * the first chapter load. The book must be known before gid, the shelf lookup and the
	 * ChapterLoader can be set up, so the reading of extras or state comes first.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		AppLog.d("onCreate", "onCreate");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
		setContentView(R.layout.novel_content_page);

		inflater = LayoutInflater.from(this);

		Bundle extras = getIntent().getExtras();
		// A null bundle means a fresh start, so the position comes from the launching intent.
		// Otherwise the activity is being recreated and the saved state is used, which also
		// restores curChapter.
		if (bundle == null) {
			sequence = extras.getInt("sequence", 0);
			nid = extras.getInt("nid", 0);
			pageOffset = extras.getInt("offset", 0);
			book = (Book) extras.getSerializable("book");
		}else{
			sequence = bundle.getInt("sequence", 0);
			nid = bundle.getInt("nid", 0);
			pageOffset = bundle.getInt("offset", 0);
			book = (Book) bundle.getSerializable("book");
			curChapter = (Chapter) bundle.getSerializable("currentChapter");
		}

		bookShelf = BookStore.getInstance(this);
		// book has to be non-null at this point; it comes either from the "book" extra or from the
		// saved state.
		gid = book.gid;
		subscribed = bookShelf.isBookOnShelf(gid);
		AppLog.d("isSubed", String.valueOf(subscribed));
		chapterLoader = new ChapterLoader(this, gid);

		// Clamps the start chapter. For example, with chapter_count 10 a subscribed book asked for
		// sequence 12 opens at 9. Unsubscribed books are only clamped at zero here, and
		// loadChapterAsync clamps again against the chapter list.
		if (sequence < 0) {
			sequence = 0;
		} else if (subscribed && (sequence + 1 > book.chapter_count)) {
			sequence = book.chapter_count - 1;
		}

		// Screen size and densities are kept for layoutText, which turns them into the usable text
		// area and the line height.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
		scaledDensity = metrics.scaledDensity;

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		configPrefs = getSharedPreferences("config", MODE_PRIVATE);
		autoBrightness = prefs.getBoolean("auto_brightness", true);

		readView = (ReadView) findViewById(R.id.novel_readview);
		headOptions = (RelativeLayout) findViewById(R.id.novel_head_options);
		footOptions = (LinearLayout) findViewById(R.id.novel_foot_options);
		headShadow = (ImageView) findViewById(R.id.head_shadow);
		footShadow = (ImageView) findViewById(R.id.foot_shadow);
		sourceListView = (ListView) findViewById(R.id.novel_source_listview);

		fontTitle = (TextView) findViewById(R.id.novel_font_title);
		modeTitle = (TextView) findViewById(R.id.novel_mode_title);
		brightTitle = (TextView) findViewById(R.id.novel_bright_title);
		fontSizeText = (TextView) findViewById(R.id.novel_font);

		bottomPanel = (RelativeLayout) findViewById(R.id.novel_content_bottom);
		pageText = (TextView) findViewById(R.id.novel_content_page_view);
		chapterText = (TextView) findViewById(R.id.novel_content_chapter_view);
		timeText = (TextView) findViewById(R.id.novel_content_time_view);
		batteryView = (BatteryView) findViewById(R.id.novel_content_battery_view);
		titleView = (TextView) findViewById(R.id.novel_content_title);

		sourceHeaderView = LayoutInflater.from(this).inflate(R.layout.source_list_head, null);
		sourceTitleName = (TextView) sourceHeaderView.findViewById(R.id.source_title_name_text);
		sourceTitleSite = (TextView) sourceHeaderView.findViewById(R.id.source_title_site_text);
		sourceTitleTime = (TextView) sourceHeaderView.findViewById(R.id.source_title_time_text);
		sourceTitleCount = (TextView) sourceHeaderView.findViewById(R.id.source_title_count_text);
		sourceListView.addHeaderView(sourceHeaderView);

		popUpAnim = AnimationUtils.loadAnimation(this, R.anim.pop_up_in);
		popDownAnim = AnimationUtils.loadAnimation(this, R.anim.pop_down_out);
		menuDownAnim = AnimationUtils.loadAnimation(this, R.anim.menu_push_down_in);
		menuUpAnim = AnimationUtils.loadAnimation(this, R.anim.menu_push_up_out);

		catalogButton = (ImageView) findViewById(R.id.novel_option_catalog);
		sourceOption = (LinearLayout) findViewById(R.id.novel_option_source);
		prefetchOption = (LinearLayout) findViewById(R.id.novel_option_prefetch);
		setOption = (LinearLayout) findViewById(R.id.novel_option_set);
		nightOption = (LinearLayout) findViewById(R.id.novel_option_night);
		modeGroup = (RadioGroup) findViewById(R.id.novel_mode);
		decreaseButton = (Button) findViewById(R.id.act_novel_decrease_btn);
		increaseButton = (Button) findViewById(R.id.act_novel_increase_btn);
		addSubLayout = (RelativeLayout) findViewById(R.id.add_sub_button);
		markOption = (TextView) findViewById(R.id.novel_option_mark);
		brightButton = (Button) findViewById(R.id.novel_bright_btn);
		backOption = (ImageView) findViewById(R.id.novel_option_back);
		overlayChapterText = (TextView) findViewById(R.id.novel_txtOverlay_chapter);
		overlayLayout = (LinearLayout) findViewById(R.id.novel_txtOverlay_linear);
		overlaySequenceText = (TextView) findViewById(R.id.novel_txtOverlay_sequence);
		jumpLayout = (RelativeLayout) findViewById(R.id.novel_jump_linear);
		jumpNextText = (TextView) findViewById(R.id.novel_jump_next);
		jumpPreviousText = (TextView) findViewById(R.id.novel_jump_previous);
		nightImage = (ImageView) findViewById(R.id.novel_option_night_image);
		nightText = (TextView) findViewById(R.id.novel_option_night_text);
		brightSeekBar = (SeekBar) findViewById(R.id.bright_manager_progressbar);
		jumpSeekBar = (SeekBar) findViewById(R.id.jump_progressbar);
		// The bar runs 0 to 235 and is applied as progress + 20, so the screen brightness stays
		// between 20 and 255; progress 100 gives brightness 120.
		brightSeekBar.setMax(235);
		// Called with true so that an unsubscribed book starts with the add-to-shelf button in
		// place of the status panel.
		showAddSubButton(true);

		// All menu parts start hidden; toggleMenu(true) brings them in with animations.
		footOptions.setVisibility(View.GONE);
		headOptions.setVisibility(View.GONE);
		headShadow.setVisibility(View.GONE);
		footShadow.setVisibility(View.GONE);
		catalogButton.setVisibility(View.GONE);

		if (autoBrightness) {
			brightButton.setBackgroundResource(R.drawable.system_brightness_selector);
		} else {
			brightButton.setBackgroundResource(R.drawable.system_brightness_cannot);
		}

		// screen_bright is -1 when it was never saved. In that case the inherited savedBrightness
		// is used if it is at least 20, and otherwise the minimum of 20. For example,
		// savedBrightness 80 sets the bar to 60.
		int screenBright = prefs.getInt("screen_bright", -1);
		if (screenBright >= 0) {
			brightSeekBar.setProgress(screenBright);
			setScreenBrightness(this, screenBright + 20);
		} else {
			if (savedBrightness >= 20) {
				brightSeekBar.setProgress(savedBrightness - 20);
				setScreenBrightness(this, savedBrightness);
			} else {
				brightSeekBar.setProgress(0);
				setScreenBrightness(this, 20);
			}
		}
		setPanel = (LinearLayout) findViewById(R.id.novel_set_panel);
		catalogButton.setOnClickListener(this);
		sourceOption.setOnClickListener(this);
		prefetchOption.setOnClickListener(this);
		setOption.setOnClickListener(this);
		addSubLayout.setOnClickListener(this);
		modeGroup.setOnCheckedChangeListener(this);
		markOption.setOnClickListener(this);
		nightOption.setOnClickListener(this);
		brightButton.setOnClickListener(this);
		backOption.setOnClickListener(this);
		jumpPreviousText.setOnClickListener(this);
		jumpNextText.setOnClickListener(this);
		brightSeekBar.setOnSeekBarChangeListener(this);
		jumpSeekBar.setOnSeekBarChangeListener(this);
		increaseButton.setOnClickListener(this);
		decreaseButton.setOnClickListener(this);
		sourceListView.setOnItemClickListener(this);
		// Touch events reach NovelGestureListener through onTouchEvent.
		gestureDetector = new GestureDetector(this, new NovelGestureListener(this));
		// 载入当前章节
		loadCurrentChapter();

		// Binds the download service only when the application does not already hold one, so the
		// prefetch option can queue downloads.
		if ( ProApplication.getDownloadService() == null) {
			BookDownloadHelper.bindDownloadService(this);
		}

		if (adManager == null) {
			adManager = new InterstitialAdManager(this);
		}
	}

	/**
	 * 应用当前主题
	 */
	@Override
	protected final void onInit() {

		// Called again from onResume when the theme has changed, and from applyThemeMode after a
		// light/night switch, so every themed color and drawable is fetched again here.
		res = getResources();
		sourceTitleName.setTextColor(res.getColor(ThemeResolver.getThemeResId(this, 2, "_news_title_color")));
		sourceHeaderView.setBackgroundColor(res.getColor(ThemeResolver.getThemeResId(this, 2, "_search_bg_color")));
		fontSizeText.setTextColor(res.getColor(ThemeResolver.getThemeResId(this, 2, "_novel_title_text")));
		sourceListView.setBackgroundColor(res.getColor(ThemeResolver.getThemeResId(this, 2, "_whole_backgroud")));

		fontTitle.setTextColor(res.getColor(ThemeResolver.getThemeResId(this, 2, "_novel_title_text")));
		modeTitle.setTextColor(res.getColor(ThemeResolver.getThemeResId(this, 2, "_novel_title_text")));
		brightTitle.setTextColor(res.getColor(ThemeResolver.getThemeResId(this, 2, "_novel_title_text")));
		increaseButton.setBackgroundDrawable(res.getDrawable(ThemeResolver.getThemeResId(this, 1, "_btn_increase_sel")));
		decreaseButton.setBackgroundDrawable(res.getDrawable(ThemeResolver.getThemeResId(this, 1, "_btn_decrease_sel")));

		sourceListView.setDivider(getResources().getDrawable(ThemeResolver.getThemeResId(this, 1, "_line")));
		Drawable slider = getResources().getDrawable(ThemeResolver.getThemeResId(this, 1, "_sliderbar"));
		slider.setBounds(new Rect(0, 0, slider.getIntrinsicWidth(), slider.getIntrinsicHeight()));
	}

	/**
	 * When the sound_turnover preference (default true) is on, the volume keys turn pages. Both
	 * the down and up events are consumed so the volume does not change, and only ACTION_DOWN
	 * turns a page, so one press turns exactly one page.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// 首先判断用户是否开启了音量键翻页
		// 判断是需要翻页还是调整音量
		if (prefs.getBoolean("sound_turnover", true) && !soundTurnDisabled) {
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					goPreviousPage();
				}
				return true;
			} else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					goNextPage(false);
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(keyEvent);
	}

	/**
	 * 从目录等页面返回后跳转到所选章节
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 needs no action. For any other code a result without data is ignored;
		// code 1 comes from the catalog (see onClick) and also closes the menu.
		if (requestCode == 0) {
			switch (resultCode) {
			default:
				break;
			}
		} else {
			if (data == null) {
				return;
			} else {

				if (requestCode == 1) {
					toggleMenu(false);
				}
				
				Bundle bundle = data.getExtras();

				// Jumping to a chosen chapter makes the cached neighbours invalid, so both are
				// cleared and pageIndex restarts at 1 before the reload.
				sequence = bundle.getInt("sequence");
				pageOffset = bundle.getInt("offset", 0);
				contentHandled = false;
				pageIndex = 1;
				nextChapter = null;
				lastChapter = null;

				// If the list query throws, the old chapters list and chapterTotal stay as they
				// were and the chapter is still loaded.
				try {
					chapters = NovelRepository.loadChapterList(this, gid, nid);
					chapterTotal = chapters.size();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 载入本章内容
				loadCurrentChapter();

			}
		}
	}

	/**
	 * 按序号取章节，没有章节列表时先从数据库读取
	 */
	private Chapter loadChapterAt(int index) {
		// Clamps the index into the list, e.g. index 35 on a 30-entry list reads entry 29, and
		// then asks the repository for the full chapter, keeping the list entry if that throws.
		// With no list it returns null and only fills chapters from a new ChapterLoader, so a
		// later call can succeed.
		Chapter chapter;
		if (chapters != null && !chapters.isEmpty()) {
			if (index < 0) {
				index = 0;
			} else if (index >= chapters.size()) {
				index = chapters.size() - 1;
			}
			chapter = (Chapter) chapters.get(index);
			try {
				chapter = NovelRepository.findChapter(this, chapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			chapters = new ChapterLoader(this, gid).getChapterList();
			chapter = null;
		}
		return chapter;
	}

	/**
	 * 加载章节
	 * 
	 * @param what 加载类型
	 * @param sequence_num 章节序号
	 */
	private void loadChapterAsync(int what, int sequence_num) {
		// The sequence is clamped to the chapter list before loading. Message codes used here
		// are 0 for the current chapter, 1 for the previous, 2 for the next and 6 for a seek-bar
		// jump.
		if (sequence_num < 0) {
			sequence_num = 0;
		} else if (chapters != null && sequence_num + 1 > chapters.size()) {
			sequence_num = chapters.size() - 1;
		}
		// The clamped number, e.g. 19 for a request of 20 on a 20-chapter list, and the what code
		// go to a ChapterLoadTask run under a fresh loading mask. When chapters is still null only
		// the low end is clamped.
		newLoadingPage().runLoadTask(new ChapterLoadTask(this, sequence_num, what));
	}

	/**
	 * 打开其它来源的章节
	 * 
	 * @param searchChapter 来源章节
	 * @param wholeBook 是否整本切源
	 */
	private void openSearchChapter(SearchChapter searchChapter, boolean wholeBook) {
		// The search result is stamped with the current chapter index before SourceChangeTask
		// runs, so the switch targets the chapter being read.
		searchChapter.sequence = sequence;
		newLoadingPage().runLoadTask(new SourceChangeTask(this, wholeBook, searchChapter));
	}

	/**
	 * 内容排版
	 */
	private void layoutText(String text) {
		// Splits the text into pages so that a page boundary falls exactly at pageOffset. This
		// lets a saved offset reopen on the page that starts there after a font change or restart.
		// The text size is fontSize × scaledDensity and lines are spaced by half a font size; for
		// example, size 20 at scaledDensity 2 draws at 40px with 20px extra spacing.
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setTextSize(StoragePaths.fontSize * scaledDensity);

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fontHeight = fontMetrics.descent - fontMetrics.ascent;
		// 行间距为半个字号
		float lineSpacing = 0.5F * StoragePaths.fontSize * scaledDensity;

		float lineHeight = fontHeight + lineSpacing;
		// A 1080px-wide screen at density 3 leaves 1080 − 150 = 930px per line; 60dp of height is
		// held back for the title and status bar.
		float textWidth = screenWidth - density * 50.0F;

		// 可用高度
		float sizeH = screenHeight - density * 60.0F;

		// 为底部广告位预留空间
		if (adContainer != null && adContainer.getVisibility() != View.GONE && NetworkState.networkType != -1) {
			// Only when the ad container is showing and a network is present, 15% of the screen
			// width is taken from the page height, e.g. 162px on a 1080px-wide screen.
			// Unsubscribed books then hide the container.
			sizeH -= screenWidth * 0.15F;
			if (subscribed) {
				adContainer.setVisibility(View.VISIBLE);
			} else {
				adContainer.setVisibility(View.GONE);
			}
		}

		// 每页显示的行数
		linesPerPage = (int) Math.floor(sizeH / lineHeight);

		pageLines = new ArrayList();
		// 正文前加上提示文字
		text = getString(R.string.text_tips) + text;
		// 偏移量越界时从头开始
		if (pageOffset > text.length())
			pageOffset = 0;
		else if (pageOffset < 0)
			pageOffset = 0;
		// 以偏移量为界把文字分为两段
		String strA = text.substring(0, pageOffset);
		// strA is the text before the current page and strB the text from the current page onward;
		// they are split into lines separately so strB always starts a new page.
		String strB = text.substring(pageOffset, text.length());
		// 分行
		ArrayList aLines = splitLines(paint, strA, textWidth);
		ArrayList bLines = splitLines(paint, strB, textWidth);
		// 确定总页数，前一段补满整页，当前页从后一段开始
		if (aLines.size() % linesPerPage == 0) {
			pageCount = aLines.size() / linesPerPage;
		} else {
			pageCount = aLines.size() / linesPerPage + 1;
			int empty = linesPerPage - aLines.size() % linesPerPage;
			for (int i = 0; i < empty; i++) {
				aLines.add("");
			}
		}
		// pageIndex now points at the first page of strB, the page starting at pageOffset;
		// retreatChapter and others may overwrite it after this call.
		pageIndex = pageCount + 1;

		// Continuing the example, 51 lines in bLines add 51 / 25 + 1 = 3 pages for a total of 5.
		// When both halves are empty the count is raised to 1 so there is always a page to show.
		if (bLines.size() % linesPerPage == 0) {
			pageCount += bLines.size() / linesPerPage;
			if (pageCount == 0)
				pageCount = 1;
		} else {
			pageCount += bLines.size() / linesPerPage + 1;
		}

		// Because of the padding, page p always covers lines (p − 1) × linesPerPage up to p ×
		// linesPerPage, which currentPageLines depends on.
		pageLines.addAll(aLines);
		pageLines.addAll(bLines);

	}

	/**
	 * Breaks text into lines by adding up glyph widths one character at a time. Chinese characters
	 * all use one width measured once from a sample glyph, and other characters are measured one
	 * by one. A newline ends its line and is replaced by a space, so the line lengths add up to
	 * the text length, which currentPageLines uses to rebuild pageOffset. For example, with width
	 * 100 and characters 40px wide, "abcd" becomes "ab" and "cd". Empty text gives an empty list.
	 */
	private static ArrayList splitLines(TextPaint paint, String text, float textWidth) {
		ArrayList lines = new ArrayList();
		float[] widths = new float[1]; // 单个字符的宽度
		float[] holderCJ = new float[1]; // 中文字符宽度相同，只测量一次
		paint.getTextWidths("正", holderCJ);

		int lineStart = 0, index = 0;
		float sumWidth = 0;
		char word;

		// 遍历文本的每一个字符
		for (; index < text.length(); /* index 在循环体内递增 */) {
			word = text.charAt(index);

			// 计算字符的宽度，区别对待中文和非中文
			if (word == '\n') {
				widths[0] = 0;
			} else if (CommonUtils.isChineseChar(word)) {
				widths[0] = holderCJ[0];
			} else {
				paint.getTextWidths(String.valueOf(word), widths);
			}

			if (word == '\n') {
				// 换行符本身不显示，补一个空格使各行长度之和与原文一致
				lines.add(text.substring(lineStart, index) + " ");
				index++;
				lineStart = index;
				sumWidth = 0;
			} else {
				// 超出单行宽度时换行
				sumWidth += widths[0];
				// When a character overflows the line, index is not advanced, so that character
				// is measured again as the first character of the next line.
				if (sumWidth > textWidth) {
					lines.add(text.substring(lineStart, index));
					lineStart = index;

					// 要把当前字符再算一次
					sumWidth = 0;
				} else {
					index++;

					// 最后一个字符，收尾
					if (index == text.length()) {
						lines.add(text.substring(lineStart, text.length()));
					}
				}
			}
		}

		return lines;
	}

	/**
	 * The add-to-shelf button appears only for an unsubscribed book when show is true; in every
	 * other case the status panel is shown instead.
	 */
	private void showAddSubButton(boolean show) {
		if (!subscribed && show) {
			bottomPanel.setVisibility(View.GONE);
			addSubLayout.setVisibility(View.VISIBLE);
		} else {
			bottomPanel.setVisibility(View.VISIBLE);
			addSubLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * true shows the night icon and text, false the day ones; the mode handlers pass false only
	 * when entering night mode.
	 */
	private void setNightIcon(boolean isChecked) {
		if (isChecked) {
			nightImage.setBackgroundResource(R.drawable.light_nightmode_normal);
			nightText.setText(getString(R.string.night));
		} else {
			nightImage.setBackgroundResource(R.drawable.light_daymode_normal);
			nightText.setText(getString(R.string.day));
		}
	}

	/**
	 * 按已读章节数决定是否显示广告
	 */
	final void updateAdsForReadCount() {
		// Two independent checks on readCount. When it is a multiple of retryCount the banner is
		// shown, otherwise the container is hidden, and when it is a multiple of batchSize the
		// interstitial is shown as well. Zero divisors are skipped because a remainder by zero
		// throws ArithmeticException. With retryCount 3 and batchSize 5, count 15 shows both,
		// while count 10 hides the banner and shows the interstitial.
		AppLog.d("readedCount", "dealBannerAdShow readedCount value :" + StoragePaths.readCount);
		if (StoragePaths.readCount != 0 && (StoragePaths.retryCount) != 0 && (StoragePaths.readCount % (StoragePaths.retryCount) == 0)) {
			showBannerAd();
			if(StoragePaths.readCount!=0 && (StoragePaths.batchSize)!= 0 && StoragePaths.readCount % (StoragePaths.batchSize) == 0 && adManager != null ){
				adManager.showAd();
			}
		} else {
			hideAdContainer();
			if(StoragePaths.readCount!=0 && StoragePaths.batchSize!= 0 && StoragePaths.readCount % (StoragePaths.batchSize) == 0&&adManager != null){
				adManager.showAd();
			}
		}
	}

	/**
	 * Modes 1 and 4 switch the app theme to night if it is light; the other modes switch it back
	 * to light if it is night. Each switch writes the mode string, broadcasts the chosen theme and
	 * runs onInit. The reader's colors, background and battery image then follow the mode, and
	 * mode 4 also forces low brightness.
	 */
	private void applyThemeMode(int contentMode) {
		SharedPreferences.Editor editor = configPrefs.edit();
		Intent intent = new Intent("intent_receiver_change_theme");
		if ((contentMode == 1) || (contentMode == 4)) {
			if ("light".equals(ThemeResolver.themeMode)) {
				editor.putString("mode", "night");
				ThemeResolver.themeMode = "night";
				AppUtils.savePreTheme(AppUtils.getCurTheme(this), this);
				AppUtils.saveCurTheme(4, this);
				intent.putExtra("theme", 4);
				sendBroadcast(intent);
				editor.commit();
				onInit();
			}
		} else if ("night".equals(ThemeResolver.themeMode)) {
			editor.putString("mode", "light");
			ThemeResolver.themeMode = "light";
			// Leaving night restores the theme saved by savePreTheme when night was entered,
			// broadcasting its ordinal.
			int ordinal = AppUtils.getPreTheme(this).ordinal();
			AppUtils.saveCurTheme(ordinal, this);
			intent.putExtra("theme", ordinal);
			sendBroadcast(intent);
			editor.commit();
			onInit();
		}

		if (contentMode == 0) { // 牛皮纸模式
			setReadTextColor(getResources().getColor(R.color.novel_text_kraft));
			setStatusTextColor(getResources().getColor(R.color.novel_title_kraft));
			setReadBackground(R.drawable.bg_reader_kraft);
			setBatteryImage(R.drawable.battery_kraft);
		} else if (contentMode == 1) {// 夜间模式
			setReadTextColor(getResources().getColor(R.color.novel_text_night));
			setStatusTextColor(getResources().getColor(R.color.novel_title_night));
			setReadBackground(R.drawable.bg_reader_night);
			setBatteryImage(R.drawable.battery_night);
		} else if (contentMode == 2) {
			setReadTextColor(getResources().getColor(R.color.novel_text_clean));
			setStatusTextColor(getResources().getColor(R.color.novel_title_clean));
			setReadBackground(R.drawable.bg_reader_clean);
			setBatteryImage(R.drawable.battery_clean);
		} else if (contentMode == 3) {
			setReadTextColor(getResources().getColor(R.color.novel_text_ondine));
			setStatusTextColor(getResources().getColor(R.color.novel_title_ondine));
			setReadBackground(R.drawable.bg_reader_ondine);
			setBatteryImage(R.drawable.battery_ondine);
		} else if (contentMode == 4) {
			setReadTextColor(getResources().getColor(R.color.novel_text_electricity));
			setStatusTextColor(getResources().getColor(R.color.novel_title_electricity));
			setReadBackground(R.drawable.bg_reader_night);
			setBatteryImage(R.drawable.battery_electricity);
			setElectricityBrightness();
		}
	}

	/**
	 * 向前翻页
	 */
	final void goPreviousPage() {

		// An open menu is closed instead of turning. Otherwise the page is turned within the
		// chapter, or at page 1 the reader moves to the previous chapter.
		if (menuVisible) {
			toggleMenu(false);
		} else if (pageIndex > 1) {
			// 不是第一页
			pageIndex -= 1;
			showPrevPageView();

		} else {
			// Offline, the previous chapter is read from its local file if there is one. If its
			// status is then 0 or 1, the statuses for which refreshContent has no text to lay out,
			// the move is refused with a no-network toast.
			if (NetworkState.networkType == -1) {
				if (BookDownloadHelper.hasChapterFile(sequence - 1, gid)) {
					lastChapter = loadChapterAt(sequence - 1);
				}
				if ((BookDownloadHelper.getChapterStatus(lastChapter) == 0)
						|| (BookDownloadHelper.getChapterStatus(lastChapter) == 1)) {
					showToast(R.string.err_no_net);
					return;
				}
			}
			if (sequence > 0) {
				if (lastChapter == null) {
					// A local file lets the previous chapter be loaded and shown at once;
					// otherwise it is loaded in the background and shown when that finishes.
					if (BookDownloadHelper.hasChapterFile(sequence - 1, gid)) {
						lastChapter = loadChapterAt(sequence - 1);
						retreatChapter();
					} else {
						// The previous chapter has no local file, so it is loaded in the
						// background (message 1). pageReady is cleared for the same reason as for
						// the next chapter.
						loadChapterAsync(1, sequence - 1);
						pageReady = false;
					}
				} else {
					retreatChapter();
				}
			} else {
				// 第一章
				showToast(R.string.is_first_chapter);
			}
		}

	}

	/**
	 * 前进一章
	 */
	final void advanceChapter() {
		// StoragePaths.readCount counts chapter changes. It drives the ad decision just below and is
		// saved as readedCount in onPause.
		StoragePaths.readCount++;
		updateAdsForReadCount();

		// The chapter slots move forward and the offset is reset before refreshContent, because
		// layoutText derives the starting page from pageOffset. pageIndex is then set to 1 and the
		// following chapters are prefetched.
		lastChapter = curChapter;
		curChapter = nextChapter;
		nextChapter = null;
		sequence++;
		pageOffset = 0;
		contentHandled = false;
		refreshContent();

		pageIndex = 1;
		showNextPageView();
		// 预加载后几章
		prefetchNextChapters();
	}

	/**
	 * 后退一章
	 */
	final void retreatChapter() {
		// Counted as a chapter change like advanceChapter, so it also drives the ad decision.
		StoragePaths.readCount++;
		updateAdsForReadCount();

		nextChapter = curChapter;
		curChapter = lastChapter;
		lastChapter = null;

		sequence--;
		pageOffset = 0;
		contentHandled = false;

		// The layout must run first so pageCount belongs to the new chapter; the reader then lands
		// on its last page, or on its first when the jump-previous button set restartAtFirstPage.
		// The flag is used once and then cleared.
		refreshContent();
		if (restartAtFirstPage) {
			pageIndex = 1;
		} else {
			pageIndex = pageCount;
		}
		restartAtFirstPage = false;
		showPrevPageView();
	}

	/**
	 * After a background load pageReady is false, so the page is drawn without a turn animation
	 * once and the flag is set back to true.
	 */
	private void showPrevPageView() {
		updatePageInfo();
		if (pageReady) {
			readView.startTurnBackward();
		} else {
			readView.drawFrame();
			pageReady = true;
		}
	}

	final void showNextPageView() {
		updatePageInfo();
		if (pageReady) {
			readView.startTurnForward();
		} else {
			readView.drawFrame();
			pageReady = true;
		}
	}

	/**
	 * 向后翻页
	 * 
	 * @param direct 是否直接跳到下一章
	 */
	private void goNextPage(boolean direct) {
		// direct skips the rest of the current chapter, as the jump-next button does. Offline, the
		// move is refused when the next chapter has status 0 or 1 and no local file. At the last
		// chapter the book-over screen opens for this gid and this activity finishes.
		if (menuVisible) {
			toggleMenu(false);
		} else {
			if (pageIndex < pageCount && !direct) {
				AppLog.d(logTag, "true");
				pageIndex += 1;
				showNextPageView();
			} else if (((BookDownloadHelper.getChapterStatus(nextChapter) == 0) || (BookDownloadHelper.getChapterStatus(nextChapter) == 1))
					&& (NetworkState.networkType == -1) && !BookDownloadHelper.hasChapterFile(sequence + 1, gid)) {
				showToast(R.string.err_no_net);
			} else if (sequence < chapterTotal - 1) {
				// 载入下一章
				if (nextChapter == null) {
					if (BookDownloadHelper.hasChapterFile(sequence + 1, gid)) {
						nextChapter = loadChapterAt(sequence + 1);
						advanceChapter();
					}else{
						// The next chapter has no local file, so it is loaded in the background
						// (message 2). pageReady is cleared so that the next page view is shown
						// with a plain refresh instead of a turn animation.
						loadChapterAsync(2, sequence + 1);
						pageReady = false;
					}
				} else {
					AppLog.d(logTag, "nextCallBack");
					advanceChapter();
				}
			} else {
				// 已到最后一章
				if (!isFinishing()) {
					Intent intent = new Intent(this, ActBookOver.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("gid", book.gid);
					intent.putExtras(mBundle);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	/**
	 * Message code 0 asks ChapterLoadTask to fill the current chapter at sequence.
	 */
	private void loadCurrentChapter() {
		loadChapterAsync(0, sequence);
	}

	/**
	 * 设置正文颜色
	 * 
	 * @param color
	 */
	private void setReadTextColor(int color) {
		readView.setTextColor(color);
	}

	/**
	 * 显示或隐藏菜单
	 * 
	 * @param show 是否显示
	 */
	private void toggleMenu(boolean show) {
		// Always hides the settings panel and source list, and shows the add-to-shelf button only
		// while the menu is closed. When showing, the brightness and bookmark icons are refreshed,
		// the bars animate in and the status bar comes back. When hiding, menuVisible is left as
		// it is; the jump buttons clear it themselves before calling this.
		showAddSubButton(!show);
		hideSourcePanels();
		if (show) {

			// Power-saving mode (readMode 4) always shows the brightness button in its disabled
			// look.
			if (brightButton != null && (StoragePaths.readMode == 4)) {
				brightButton.setBackgroundResource(R.drawable.system_brightness_cannot);
			} else {
				if (brightButton != null && autoBrightness) {
					brightButton.setBackgroundResource(R.drawable.system_brightness_selector);
				}
			}

			// Bookmarks are keyed by gid, chapter and pageOffset, so the icon reflects the exact
			// page on screen.
			if (bookShelf.isBookmarked(gid, sequence, pageOffset)) {
				markOption.setBackgroundResource(R.drawable.light_bookmark_press);
			} else {
				markOption.setBackgroundResource(R.drawable.light_bookmark_selector);
			}
			if (catalogButton != null) {
				catalogButton.setVisibility(View.VISIBLE);
			}
			if (headOptions != null) {
				headOptions.startAnimation(menuDownAnim);
				menuDownAnim.setAnimationListener(new MenuShowAnimationListener(this));
			}
			if (footOptions != null) {
				footOptions.startAnimation(popUpAnim);
				popUpAnim.setAnimationListener(new PanelAnimationListener(this));
			}
			menuVisible = true;
			setFullScreen(false);
		} else {
			if (catalogButton != null) {
				catalogButton.setVisibility(View.GONE);
			}
			if (jumpLayout != null) {
				jumpLayout.setVisibility(View.INVISIBLE);
			}

			overlayLayout.setVisibility(View.GONE);
			if (headOptions != null) {
				headOptions.startAnimation(menuUpAnim);
			}
			if (menuUpAnim != null && headOptions != null) {
				menuUpAnim.setAnimationListener(new HideAnimationListener(this));
			}
			if (footOptions != null) {
				footOptions.startAnimation(popDownAnim);
				// Unlike the head bar, which is hidden through HideAnimationListener, the foot bar
				// is hidden right away while its animation starts.
				footOptions.setVisibility(View.GONE);
				footShadow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Lays out curChapter according to its download status. For status 0 or 1 with no network it
	 * only shows a toast and keeps the old layout; with a network it lays out an empty body.
	 * Status 2 lays out the chapter content, and any other status leaves the layout untouched.
	 * Since layoutText reads pageOffset, callers set it before calling this.
	 */
	final void refreshContent() {

		switch (BookDownloadHelper.getChapterStatus(curChapter)) {
		case 0:
		case 1:
			if (NetworkState.networkType == -1) {
				showToast(R.string.err_no_net);
				break;
			}
			if (!contentHandled) {
				HashMap<String, String> infoMap = new HashMap<String, String>();
				infoMap.put("GID", String.valueOf(book.gid));
				if (curChapter != null) {
					infoMap.put("NID", String.valueOf(curChapter.nid));
					infoMap.put("SORT", String.valueOf(curChapter.sort));
				} else {
					infoMap.put("NID", String.valueOf(book.nid));
					infoMap.put("SORT", String.valueOf(book.last_sort));
				}
				
				// contentHandled ensures this branch's one-time work runs once per chapter; the
				// chapter change paths reset it.
				contentHandled = true;
			}
			if (curChapter != null) {
				AppLog.error("", "error chapter nid: " + curChapter.nid + " sort:" + curChapter.sort);
			}
			layoutText("");
			break;

		case 2:
			// contentHandled makes the change-source hint appear only once per chapter. Every
			// chapter change resets it.
			if (!contentHandled) {
				contentHandled = true;
				if (curChapter.flag == 1) {
					showToast(R.string.change_source_tips);
				}
			}
			layoutText(curChapter.content);
			break;

		default:

			break;
		}
	}

	/**
	 * 设置标题颜色
	 * 
	 * @param color
	 */
	private void setStatusTextColor(int color) {
		titleView.setTextColor(color);
		pageText.setTextColor(color);
		chapterText.setTextColor(color);
		timeText.setTextColor(color);
	}

	/**
	 * 切换全屏
	 */
	private void setFullScreen(boolean flag) {
		// true hides the status bar and drops the forced non-fullscreen flag; false forces the
		// status bar to show while the menu is open.
		if (flag) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	/**
	 * Pushes the current page's lines to the reader and refreshes the counters; currentPageLines
	 * also recalculates pageOffset. The font buttons are enabled only inside the 10 to 30 size
	 * range.
	 */
	final void updatePageInfo() {
		List lineArray = currentPageLines();
		if (StoragePaths.fontSize > 10) {
			decreaseButton.setEnabled(true);
		} else {
			decreaseButton.setEnabled(false);
		}
		if (StoragePaths.fontSize < 30) {
			increaseButton.setEnabled(true);
		} else {
			increaseButton.setEnabled(false);
		}

		// 将文本内容推送到视图当中
		readView.clearImageMode();
		readView.setLines(lineArray);
		if (curChapter != null) {
			titleView.setText(curChapter.chapter_name);
		}
		chapterText.setText((sequence + 1) + "/" + chapterTotal + "章");
		pageText.setText("本章第" + pageIndex + "/" + pageCount + "页");
	}

	/**
	 * 设置阅读背景
	 * 
	 * @param res
	 */
	private void setReadBackground(int res) {
		readView.setBackgroundRes(res);
	}

	private void setBatteryImage(int res) {
		batteryView.setImageResource(res);
	}

	/**
	 * 获取当前页的行，并更新当前页偏移量
	 * 
	 * @return
	 */
	private List currentPageLines() {
		if (pageLines == null) {
			return null;
		} else {
			List selectedLines;
			int endRow = pageIndex * linesPerPage < pageLines.size() ? pageIndex * linesPerPage : pageLines.size();
			selectedLines = pageLines.subList((pageIndex - 1) * linesPerPage, endRow);

			pageOffset = 0;
			for (int i = 0; i < (pageIndex - 1) * linesPerPage; i++) {
				pageOffset += ((String) (pageLines.get(i))).length();
			}

			return selectedLines;
		}
	}

	/**
	 * 预加载后面的章节
	 */
	final void prefetchNextChapters() {
		// A running prefetch is cancelled first, so only one runs. Up to five following chapters
		// are requested, e.g. 2 when chapterTotal is 100 and sequence is 97; nothing starts at the
		// last chapter.
		if (prefetchTask != null && prefetchTask.getStatus() == AsyncTask.Status.RUNNING) {
			prefetchTask.cancel(true);
		}
		// 最多5个章节
		int count = chapterTotal - 1 - sequence;
		if (count > 0) {
			count = count >= 5 ? 5 : count;
			prefetchTask = new ChapterPreloadTask(this);
			prefetchTask.executeCompat(new Integer[] { count });
		}

	}

	/**
	 * 显示加载遮罩
	 * 
	 * @return
	 */
	private LoadingPage newLoadingPage() {
		// Each load gets its own themed mask; the caller runs a task on it.
		LoadingPage mask = new LoadingPage(this);
		mask.applyTheme();
		return mask;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Each reading mode saves its own content_mode code (21 kraft, 20 night, 24 ondine, 23
		// clean, 25 power saving), which initReading maps back to a radio button. Leaving
		// power-saving mode restores the normal brightness, which is why the old readMode is
		// checked before it is overwritten.
		switch (group.getId()) {
		case R.id.novel_mode:
			SharedPreferences.Editor configEditor = prefs.edit();
			
			switch (checkedId) {
			case R.id.novel_mode_kraft:
				setNightIcon(true);
				if (StoragePaths.readMode == 4) {
					restoreBrightness();
				}
				StoragePaths.readMode = 0;
				applyThemeMode(0);

				configEditor.putInt("content_mode", 21);
				configEditor.commit();

				break;
			case R.id.novel_mode_night:
				setNightIcon(false);

				if (StoragePaths.readMode == 4) {
					restoreBrightness();
				}
				StoragePaths.readMode = 1;
				applyThemeMode(1);
				configEditor.putInt("content_mode", 20);
				configEditor.commit();

				break;
			case R.id.novel_mode_ondine:
				setNightIcon(true);
				if (StoragePaths.readMode == 4) {
					restoreBrightness();
				}
				StoragePaths.readMode = 3;
				applyThemeMode(3);

				configEditor.putInt("content_mode", 24);
				configEditor.commit();
				break;
			case R.id.novel_mode_clean:
				setNightIcon(true);
				if (StoragePaths.readMode == 4) {
					restoreBrightness();
				}
				StoragePaths.readMode = 2;
				applyThemeMode(2);
				configEditor.putInt("content_mode", 23);
				configEditor.commit();
				break;
			case R.id.novel_mode_electricity:
				setNightIcon(true);
				StoragePaths.readMode = 4;
				applyThemeMode(4); // 省电模式
				configEditor.putInt("content_mode", 25);
				configEditor.commit();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 恢复保存的屏幕亮度
	 */
	private void restoreBrightness() {
		// Shared with onCreate's startup logic: saved bar progress first, then savedBrightness if
		// it is at least 20, otherwise the minimum of 20.
		if (autoBrightness) {
			brightButton.setBackgroundResource(R.drawable.system_brightness_selector);
		} else {
			brightButton.setBackgroundResource(R.drawable.system_brightness_cannot);
		}
		int screenBright = prefs.getInt("screen_bright", -1);
		if (screenBright >= 0) {
			brightSeekBar.setProgress(screenBright);
			setScreenBrightness(this, screenBright + 20);
		} else if (savedBrightness >= 20) {
			brightSeekBar.setProgress(savedBrightness - 20);
			setScreenBrightness(this, savedBrightness);
		} else {
			brightSeekBar.setProgress(0);
			setScreenBrightness(this, 20);
		}
	}

	/**
	 * 按钮响应
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		SharedPreferences.Editor mPreferencesEditor;

		switch (v.getId()) {
		case R.id.novel_option_catalog:
			// Prefetch is stopped before leaving for the catalog. Request code 1 makes
			// onActivityResult close the menu and load the chapter picked there.
			if (menuVisible) { // 之前已是弹出状态
				toggleMenu(false);
			}
			// 关闭预加载
			if (prefetchTask != null && prefetchTask.getStatus() == AsyncTask.Status.RUNNING) {
				prefetchTask.cancel(true);
			}
			Intent intent = new Intent(this, ActCatalogList.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("cover", book);
			mBundle.putInt("sequence", sequence);
			mBundle.putBoolean("fromCover", false);
			mBundle.putInt("nid", nid);
			intent.putExtras(mBundle);
			startActivityForResult(intent,1);
			overridePendingTransition(R.anim.default_fromleft, 0);
			break;
		case R.id.novel_option_source:
			// A second press hides the list. Otherwise the menu is closed and a SearchChapterTask
			// looks up other sources under a loading mask.
			if (sourceShown) {
				sourceListView.setVisibility(View.GONE);
				sourceShown = false;
			} else {
				toggleMenu(false);
				newLoadingPage().runLoadTask(new SearchChapterTask(this));
			}

			break;
		case R.id.novel_option_prefetch:
			// 如果还没做订阅，先加入书架，书架已满则不处理
			if (!subscribed) {
				if (!bookShelf.addBook(book))
					break;
				addSubLayout.setVisibility(View.GONE);
				bottomPanel.setVisibility(View.VISIBLE);
				subscribed = true;
			}
			if (NetworkState.networkType == -1) {
				showToast("网络不给力，请稍后再试");
				break;
			}
			// 是否已在下载队列之中
			BookDownloadTask bean = BookDownloadHelper.getDownloadTask(this, gid);
			// A book already queued is handled by its state: downloading only shows a notice,
			// waiting, not started, paused or refresh resumes, and finished reports completion.
			// Otherwise a dialog offers a full download or a download from the current chapter.
			if ((bean != null ) && (BookDownloadHelper.getDownIndex(this, gid) >= 0)) {
				if (bean.downloadState == DownloadState.DOWNLOADING) {
					showToast("请耐心等待，已存在下载队列");
				} else if (bean.downloadState == DownloadState.WAITTING || bean.downloadState == DownloadState.NOSTART || bean.downloadState == DownloadState.PAUSEED|| bean.downloadState == DownloadState.REFRESH) {
					BookDownloadHelper.resumeDownload(this, book);
					showToast("已添加到下载管理页面");
				} else if (bean.downloadState == DownloadState.FINISH) {
					showToast("离线缓存已完成");
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setItems(new String[] { "全本下载", "从当前章节下载" }, new DownloadDialogListener(this));
				builder.show();
			}

			break;
		case R.id.novel_option_set:
			// The settings panel and the jump bar share space, so showing one hides the other.
			if (setPanelShown) {
				setPanel.setVisibility(View.GONE);
				setPanelShown = false;
				jumpLayout.setVisibility(View.VISIBLE);
			} else {
				jumpLayout.setVisibility(View.INVISIBLE);
				hideSourcePanels();
				setPanel.setVisibility(View.VISIBLE);
				setPanelShown = true;
			}

			break;
		case R.id.novel_option_night:
			// The current readMode is saved as previous_read_mode and the previously saved one is
			// restored. Checking a radio button fires onCheckedChanged, which applies the mode.
			// For example, under the night theme with a saved mode of 3, the ondine button is
			// checked. Out of night, only 4 keeps power saving, and any other value goes to night.
			toggleMenu(false);
			int lastStatus = prefs.getInt("previous_read_mode", 0);

			mPreferencesEditor = prefs.edit();
			mPreferencesEditor.putInt("previous_read_mode", StoragePaths.readMode);
			mPreferencesEditor.commit();

			if ("night".equals(ThemeResolver.themeMode) && StoragePaths.readMode != 4) {
				setNightIcon(true);
				switch (lastStatus) {
				case 2:
					modeGroup.check(R.id.novel_mode_clean);
					break;
				case 0:
					modeGroup.check(R.id.novel_mode_kraft);
					break;
				case 3:
					modeGroup.check(R.id.novel_mode_ondine);
					break;
				case 4:
					modeGroup.check(R.id.novel_mode_electricity);
					break;
				default:
					modeGroup.check(R.id.novel_mode_kraft);
					break;
				}
			} else {
				// 切到夜间
				setNightIcon(false);
				switch (lastStatus) {
				case 1:
					modeGroup.check(R.id.novel_mode_night);
					break;
				case 4:
					modeGroup.check(R.id.novel_mode_electricity);
					break;
				default:
					modeGroup.check(R.id.novel_mode_night);
					break;
				}
			}

			
			break;
		case R.id.novel_option_back:
			finish();
			break;
		case R.id.novel_option_mark:
			// 如果已设置书签，则取消
			if (bookShelf.isBookmarked(gid, sequence, pageOffset)) {
				markOption.setBackgroundResource(R.drawable.light_bookmark_selector);
				bookShelf.deleteBookmark(gid, sequence, pageOffset);
				showToast("书签已删除");
			} else {
				// 如果还没做订阅，先加入书架，书架已满则提示
				if (bookShelf.isBookOnShelf(book.gid) || bookShelf.addBook(book)) {
					subscribed = true;
					markOption.setBackgroundResource(R.drawable.light_bookmark_press);

					Bookmark bookmarks = new Bookmark();
					bookmarks.gid = book.gid;
					bookmarks.nid = nid;
					bookmarks.sequence = sequence + 1 > chapterTotal ? chapterTotal - 1 : sequence;
					bookmarks.offset = pageOffset;
					bookmarks.sort = curChapter.sort;
					bookmarks.last_time = System.currentTimeMillis();
					bookmarks.book_url = curChapter.curl;
					bookmarks.chapter_name = curChapter.chapter_name;
					List lines = currentPageLines();
					StringBuilder stringBuilder = new StringBuilder();
					for (int i = 0; i < lines.size(); i++) {
						stringBuilder.append((String) lines.get(i));
					}
					String output = AppUtils.trimText(stringBuilder.toString().trim());

					bookmarks.chapter_content = output.length() > 50 ? output.substring(0, 50) : output;
					bookShelf.addBookmark(bookmarks);
					showToast("书签添加成功");
					addSubLayout.setVisibility(View.GONE);

				} else {
					showToast("书架已满");
				}
			}
			break;
		case R.id.novel_jump_previous:
			// 跳到上一章
			menuVisible = false;
			toggleMenu(false);
			pageIndex = 1;
			restartAtFirstPage = true;
			goPreviousPage();
			break;
		case R.id.novel_jump_next:
			// 跳到下一章
			menuVisible = false;
			toggleMenu(false);
			goNextPage(true);
			break;
		case R.id.novel_bright_btn:
			// 首先判断是否为自动亮度
			if (autoBrightness) {
				autoBrightness = false;
				brightButton.setBackgroundResource(R.drawable.system_brightness_cannot);
				saveBrightnessState();
				SharedPreferences.Editor mEditor = prefs.edit();
				mEditor.putBoolean("auto_brightness", false);
				mEditor.commit();
				// 恢复保存的亮度
				int screenBright = prefs.getInt("screen_bright", 10);
				if (screenBright >= 0) {
					brightSeekBar.setProgress(screenBright);
					setScreenBrightness(this, screenBright + 20);
				} else {
					if (savedBrightness >= 20) {
						brightSeekBar.setProgress(savedBrightness - 20);
						setScreenBrightness(this, savedBrightness);
					} else {
						brightSeekBar.setProgress(0);
						setScreenBrightness(this, 20);
					}
				}
			} else {
				autoBrightness = true;
				brightButton.setBackgroundResource(R.drawable.system_brightness_selector);
				SharedPreferences.Editor mEditor = prefs.edit();
				mEditor.putBoolean("auto_brightness", true);
				mEditor.commit();
				restoreAutoBrightness();
				int screenBright = prefs.getInt("screen_bright", 10);
				if (screenBright > 0) {
					brightSeekBar.setProgress(screenBright);
				}
			}

			break;
		case R.id.act_novel_increase_btn:
			// Font size moves in steps of 2 within 10 to 30, e.g. 20 to 22, and is saved.
			// refreshContent lays the chapter out again around the current pageOffset, so the
			// reader stays at the same text position.
			if (StoragePaths.fontSize < 30) {
				if (StoragePaths.fontSize == 10) {
					decreaseButton.setEnabled(true);
				}
				StoragePaths.fontSize += 2;
				if (StoragePaths.fontSize >= 30)
					increaseButton.setEnabled(false);
				SharedPreferences.Editor mEditor = prefs.edit();
				mEditor.putInt("novel_font_size", StoragePaths.fontSize);
				mEditor.commit();
				fontSizeText.setText(StoragePaths.fontSize + "号");
				refreshContent();
				updatePageInfo();
				readView.drawFrame();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("small-big", "big");
			}
			break;
		case R.id.act_novel_decrease_btn:
			if (StoragePaths.fontSize > 10) {
				if (StoragePaths.fontSize == 30) {
					increaseButton.setEnabled(true);
				}
				StoragePaths.fontSize -= 2;
				if (StoragePaths.fontSize <= 10)
					decreaseButton.setEnabled(false);
				SharedPreferences.Editor mEditor = prefs.edit();
				mEditor.putInt("novel_font_size", StoragePaths.fontSize);
				mEditor.commit();
				fontSizeText.setText(StoragePaths.fontSize + "号");
				refreshContent();
				updatePageInfo();
				readView.drawFrame();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("small-big", "small");
			}
			break;
		case R.id.add_sub_button:
			addSubLayout.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.VISIBLE);
			if (bookShelf.addBook(book)) {
				showToast("成功添加到书架！");
				subscribed = true;
			}
			break;
		default:
			
			break;
		}
	}

	/**
	 * Power-saving mode sets the screen brightness and the bar to 10 directly.
	 */
	private void setElectricityBrightness() {
		brightButton.setBackgroundResource(R.drawable.system_brightness_cannot);
		// 强制设为省电模式
		setScreenBrightness(this, 10);
		brightSeekBar.setProgress(10);
	}

	/**
	 * 隐藏设置面板和切源列表
	 */
	private void hideSourcePanels() {
		// Also clears both panel flags, so the next press of either option opens its panel.
		if (setPanel != null) {
			setPanel.setVisibility(View.GONE);
		}
		if (sidePanel != null) {
			sidePanel.setVisibility(View.GONE);
		}
		if (sourceListView != null) {
			sourceListView.setVisibility(View.GONE);
		}
		setPanelShown = false;
		sourceShown = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent mEvent) {
		// Touch events go only to the gesture detector; its listener handles page taps and flings.
		return gestureDetector == null ? false : gestureDetector.onTouchEvent(mEvent);
	}

	/**
	 * 点击切源
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// Position 0 is the header row and is ignored, as is any position past the source list.
		// The dialog offers whole-book or current-chapter source change, with listeners that carry
		// the position.
		if (position <= 0 || position > searchChapters.size())
			return;

		View.OnClickListener wholeBookListener = new WholeBookSourceListener(this, position);
		View.OnClickListener chapterOnlyListener = new CurrentChapterSourceListener(this, position);

		this.dialog = new Dialog(this, R.style.update_dialog);
		View dialogView = inflater.inflate(R.layout.alert_two_items, null);

		TextView wholeBookText = (TextView) dialogView.findViewById(R.id.alert_one_item);
		TextView chapterOnlyText = (TextView) dialogView.findViewById(R.id.alert_two_item);

		wholeBookText.setText("全本切源");
		wholeBookText.setOnClickListener(wholeBookListener);
		chapterOnlyText.setText("只切当前章");
		chapterOnlyText.setOnClickListener(chapterOnlyListener);

		dialog.setContentView(dialogView);
		dialog.show();
	}

	/**
	 * 按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// The menu key toggles the menu and swaps the add-to-shelf button with it. Back first
		// closes the source list, then the menu, and otherwise finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menuVisible) {
				addSubLayout.setVisibility(View.VISIBLE);
				toggleMenu(false);
			} else {
				addSubLayout.setVisibility(View.GONE);
				toggleMenu(true);
			}
		}
		// 执行返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sourceShown && sourceListView != null) {

				sourceListView.setVisibility(View.GONE);
				sourceShown = false;
				return true;

			} else if (menuVisible) {
				addSubLayout.setVisibility(View.VISIBLE);
				toggleMenu(false);
				return true;

			} else {
				finish();

			}
		}

		return super.onKeyDown(keyCode, e);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Progress is saved only for shelf books whose chapter list has loaded, along with the
		// readCount used for ad timing.
		if (subscribed && chapters != null) {
			Book mBook = new Book();
			mBook.gid = gid;
			mBook.sequence = sequence;
			mBook.offset = pageOffset;
			mBook.sequence_time = System.currentTimeMillis();
			// 保存阅读进度
			bookShelf.updateBook(mBook);
			ProApplication.preferenceHelper.putInt("readedCount", StoragePaths.readCount);
			AppLog.d("readedCount", "save readedCount value :" + StoragePaths.readCount);

		}

	}

	/**
	 * 拖动滚动条显示变化
	 */
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		if (fromUser && seekbar.getId() == R.id.jump_progressbar) {

			// The drag position maps linearly onto the chapter range. With chapterTotal 101 and
			// progress 50 the index is 50, shown as "51/101". The jump itself waits for
			// onStopTrackingTouch.
			int index = (chapterTotal - 1) * progress / 100;

			if (chapters == null || chapters.isEmpty() || index >= chapters.size()) {
				return;
			} else {
				jumpTarget = index;

				overlayLayout.setVisibility(View.VISIBLE);
				overlayChapterText.setText(((Chapter) chapters.get(index)).chapter_name);
				overlaySequenceText.setText((index + 1) + "/" + chapterTotal);
			}

		} else if (fromUser && seekbar.getId() == R.id.bright_manager_progressbar) {
			// Dragging while auto brightness is on first switches to manual, writes the preference
			// and applies the stored level. The dragged value, progress + 20, is then applied
			// either way.
			if (autoBrightness) {
				autoBrightness = false;
				brightButton.setBackgroundResource(R.drawable.system_brightness_cannot);
				saveBrightnessState();
				SharedPreferences.Editor mEditor = prefs.edit();
				mEditor.putBoolean("auto_brightness", false);
				mEditor.commit();
				// 读取并设置保存的亮度
				int screenBright = prefs.getInt("screen_bright", -1);

				if (screenBright >= 0) {
					brightSeekBar.setProgress(screenBright);
					setScreenBrightness(this, screenBright + 20);
				} else {
					if (savedBrightness >= 20) {
						brightSeekBar.setProgress(savedBrightness - 20);
						setScreenBrightness(this, savedBrightness);
					} else {
						brightSeekBar.setProgress(0);
						setScreenBrightness(this, 20);
					}
				}

			}
			setScreenBrightness(this, seekbar.getProgress() + 20);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The theme is applied again when it changed while the activity was away, and power-saving
		// brightness is applied again when content_mode is 25.
		if (hasThemeChanged()) {
			onInit();
		}
		if (prefs.getInt("content_mode", 0) == 25) {
			setElectricityBrightness();
		}
		if (subscribed) {
			// The shelf copy carries the latest chapter_count, which becomes chapterTotal.
			book = bookShelf.getBook(gid);
		}
		chapterTotal = book.chapter_count;
		chapterText.setText((sequence + 1) + "/" + chapterTotal + "章");
		registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Holds everything onCreate needs to rebuild the position, including curChapter, which is
		// restored only from saved state.
		outState.putInt("sequence", sequence);
		outState.putInt("nid", nid);
		outState.putInt("offset", pageOffset);
		outState.putSerializable("book", book);
		outState.putSerializable("currentChapter", curChapter);
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * 滚动条拖动结束
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The chapter jump happens on release. Releasing on the current chapter does nothing, and
		// the brightness bar saves its progress as screen_bright.
		if (seekBar.getId() == R.id.jump_progressbar) {
			// 跳转到所选章节
			if (menuVisible) {
				toggleMenu(false);
			}
			// Dragging back to the current chapter does not reload it. Message 6 marks a seek-bar
			// jump.
			if (jumpTarget != sequence) {
				loadChapterAsync(6, jumpTarget);
			}
		} else if (seekBar.getId() == R.id.bright_manager_progressbar) {
			if (prefs == null) {
				prefs = PreferenceManager.getDefaultSharedPreferences(this);
			}
			SharedPreferences.Editor mEditor = prefs.edit();
			if (mEditor != null) {
				mEditor.putInt("screen_bright", seekBar.getProgress());
				mEditor.commit();

			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops prefetching, unregisters the battery receiver registered in onResume, frees the
		// reader's bitmaps and empties the lists.
		if (prefetchTask != null && prefetchTask.getStatus() == AsyncTask.Status.RUNNING) {
			prefetchTask.cancel(true);
		}
		unregisterReceiver(batteryReceiver);
		destroyed = true;

		if (readView != null) {
			readView.releaseBitmaps();
		}
		if (searchChapters != null) {
			searchChapters.clear();
		}
		searchChapters = null;
		if (pageLines != null) {
			pageLines.clear();
			pageLines = null;
		}
		if (chapters != null) {
			chapters.clear();
			chapters = null;
		}

		if (adManager != null) {
			adManager.release();
		}

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		if (readView != null) {
			readView.releaseBitmaps();
		}
		super.onStop();
	}

	/**
	 * Static helpers below take the activity as an argument and reach its private members or
	 * methods for the helper listener and task classes.
	 */
	static void resetMenuVisible(ActNovel novel) {
		novel.menuVisible = false;
	}

	static void enterFullScreen(ActNovel novel) {
		novel.setFullScreen(true);
	}

	static void openWholeBookSource(ActNovel novel, SearchChapter chapter) {
		novel.openSearchChapter(chapter, true);
	}

	static void setMenuShown(ActNovel novel, boolean show) {
		novel.toggleMenu(show);
	}

	/**
	 * 章节列表载入后初始化阅读设置并显示内容
	 */
	static void initReading(ActNovel novel) {
		// Runs once a chapter list is available. It counts a read, picks the radio button for the
		// saved content_mode (the night theme allows only night or power saving), loads the font
		// size (default 20), starts the clock once, then lays out, draws and prefetches. Checking
		// the radio button fires onCheckedChanged, which applies the colors.
		StoragePaths.readCount++;
		novel.updateAdsForReadCount();
		if (novel.chapters != null) {
			novel.chapterTotal = novel.chapters.size();
			int contentMode = novel.prefs.getInt("content_mode", 0);
			if ("night".equals(ThemeResolver.themeMode)) {
				if (contentMode == 25) {
					novel.modeGroup.check(R.id.novel_mode_electricity);
				} else {
					novel.modeGroup.check(R.id.novel_mode_night);
				}
			} else if (contentMode > 0) {
				switch (contentMode) {
				case 21:
					novel.modeGroup.check(R.id.novel_mode_kraft);
					break;
				case 23:
					novel.modeGroup.check(R.id.novel_mode_clean);
					break;
				case 24:
					novel.modeGroup.check(R.id.novel_mode_ondine);
					break;
				case 25:
					novel.modeGroup.check(R.id.novel_mode_electricity);
					break;
				default:
					novel.modeGroup.check(R.id.novel_mode_clean);
					break;
				}
			} else {
				novel.modeGroup.check(R.id.novel_mode_kraft);
			}
			if (novel.prefs.contains("novel_font_size")) {
				StoragePaths.fontSize = novel.prefs.getInt("novel_font_size", 20);
			} else {
				StoragePaths.fontSize = 20;
			}
			novel.fontSizeText.setText(StoragePaths.fontSize + "号");
			Handler handler = new Handler();
			novel.destroyed = false;
			if (novel.calendar == null) {
				novel.calendar = Calendar.getInstance();
			}
			// One clock chain per screen: ClockUpdater reposts itself every second.
			if (novel.clockTask == null) {
				novel.clockTask = new ClockUpdater(novel, handler);
				novel.clockTask.run();
			}
			novel.refreshContent();
			novel.updatePageInfo();
			novel.readView.drawFrame();
			novel.prefetchNextChapters();
		}
	}

	/**
	 * Asks for confirmation before a whole-book source change; only "是" goes on to
	 * SearchChapterSelectListener with the list position.
	 */
	static void showChangeSourceDialog(ActNovel novel, int position) {
		new AlertDialog.Builder(novel).setTitle("询问")
				.setMessage("您选择的是整本切源，会删除该源已有缓存，确定吗？")
				.setPositiveButton("是", new SearchChapterSelectListener(novel, position))
				.setNegativeButton("否", new NoOpDialogListener(novel)).show();
	}

	static void openCurrentChapterSource(ActNovel novel, int position) {
		// position − 1 undoes the header row offset in the source list.
		novel.openSearchChapter((SearchChapter) novel.searchChapters.get(position - 1), false);
	}

	/**
	 * 显示切源列表
	 */
	static void showSourceList(ActNovel novel) {
		// With no search results only a toast is shown. Otherwise the list is filled and the
		// header shows the current chapter and how many are left; e.g. chapter_count 50 at
		// sequence 9 leaves 40.
		if (novel.searchChapters != null) {
			SourceAdapter adapter = new SourceAdapter(novel, novel.searchChapters);
			novel.sourceListView.setAdapter(adapter);
			novel.sourceTitleName.setText(novel.curChapter.chapter_name);
			novel.sourceTitleSite.setText(novel.curChapter.site);
			novel.sourceTitleTime.setText(CommonUtils.formatTimeAgo(AppUtils.dateFormat,
					novel.book.last_updatetime_native) + "更新");
			novel.sourceTitleCount.setText("剩余" + (novel.book.chapter_count - novel.sequence - 1) + "章");
			novel.sourceListView.setVisibility(View.VISIBLE);
			novel.sourceShown = true;
		} else {
			novel.showToast("暂无其它来源");
		}
	}

	/**
	 * 切源后重新显示本章
	 */
	static void onSourceChanged(ActNovel novel) {
		// After a source change the chapter is shown again from its first page, since offsets from
		// the old source no longer apply, and prefetching starts again.
		novel.sourceChanged = false;
		novel.sourceTitleSite.setText(novel.curChapter.site);
		novel.pageIndex = 1;
		novel.pageOffset = 0;
		novel.contentHandled = false;
		novel.refreshContent();
		novel.updatePageInfo();
		novel.readView.drawFrame();
		novel.sourceListView.setVisibility(View.GONE);
		novel.sourceShown = false;
		novel.prefetchNextChapters();
	}

	static void resetPageOffset(ActNovel novel) {
		novel.pageOffset = 0;
	}

	static void resetContentHandled(ActNovel novel) {
		novel.contentHandled = false;
	}

	static void resetPageIndex(ActNovel novel) {
		novel.pageIndex = 1;
	}

	/**
	 * Same as a volume-down press: turns one page forward, or only closes the menu if it is open.
	 */
	static void turnNextPage(ActNovel novel) {
		novel.goNextPage(false);
	}

	static void resetSourceShown(ActNovel novel) {
		novel.sourceShown = false;
	}
}
