/*
 * Android service that downloads whole books for offline reading, one book at a time. Clients bind
 * through DownloadServiceBinder and call addTask, startTask, pause or resume methods, which change
 * a task's state in taskMap and then call scheduleNext. scheduleNext makes the first WAITTING task
 * currentTask and runs downBook on a single-thread executor. downBook loads the chapter list,
 * downChapter fetches chapters in batches of ten, and callbacks, notifications and broadcasts are
 * posted through handler to the main thread. currentTask marks the one running download, and the
 * paths that end a download set it back to null.
 */
package com.sellavex.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.sellavex.adapter.AdpDownloadManager;
import com.sellavex.bean.Book;
import com.sellavex.bean.Chapter;
import com.sellavex.cache.BookStore;
import com.sellavex.cache.ChapterLoader;
import com.sellavex.api.NovelRepository;
import com.sellavex.service.bean.BookDownloadTask;
import com.sellavex.service.bean.DownloadCallback;
import com.sellavex.util.AppLog;
import com.sellavex.util.SynchronizedLinkedHashMap;
import com.sellavex.util.BookDownloadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {
    String TAG = "DownloadService";
	
	private DownloadServiceBinder binder;
	
	private ExecutorService executor;
	
	/**
	 * Tasks keyed by book gid; addTask never replaces an existing entry.
	 */
	private SynchronizedLinkedHashMap taskMap;

	private BookStore cacheManager;
	
	/**
	 * Task the executor is working on, or null when idle; it is set by scheduleNext and cleared
	 * from both the executor thread and the pause and remove paths.
	 */
	BookDownloadTask currentTask;

	Handler handler = new Handler();

	String bookName;

	NotificationManager systemNotificationManager = null;

	/**
	 * Notification throttle state shared with DownloadProgressTask; downBook resets maxProgress
	 * and lastNotifiedChapter for each book, but lastNotifyTime carries over.
	 */
	int maxProgress = 0;
	
	int lastNotifiedChapter = 0;
	
	long lastNotifyTime = 0;
	
	/**
	 * Fixed id taken from a constant string's hashCode, so posting, updating and cancelling all
	 * reach the same notification.
	 */
	static final int NOTIFICATION_ID = "爬虫小说离线下载".hashCode();
	
	
	@Override 
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override 
	public void onCreate() {
		super.onCreate();
		binder = new DownloadServiceBinder(this);
		if (cacheManager == null) {
			cacheManager = BookStore.getInstance(this);
		}
		if (taskMap == null) {
			taskMap = new SynchronizedLinkedHashMap(32);
		}
		if(executor==null){
			// The single-thread executor is what keeps downloads strictly one after another.
			executor = Executors.newSingleThreadExecutor(new DownloadThreadFactory(this));
		}
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private NotificationManager notificationManager;

    // Collects up to ten chapters from startIndex on, keyed by "gid_sequence".
    private static HashMap buildChapterMap(ArrayList list, int startIndex) {
        HashMap map = new HashMap();
        // The bounds shorten the last batch: startIndex 95 on a 100-chapter list yields 5 entries,
        // and a negative start yields none.
        for(int i = startIndex; i < startIndex + 10 && i >= 0 && i < list.size(); i++) {
            Chapter chapter = (Chapter)list.get(i);
            map.put(new StringBuilder().append(chapter.gid).append("_").append(chapter.sequence).toString(), chapter);
        }
        return map;
    }

    // Runs on the executor thread: loads the chapter list of the current task and downloads it.
    static void downBook(DownloadService service) {
        if(service.currentTask == null)
        {
        	service.scheduleNext();
        } else {
            BookDownloadTask task = service.currentTask;
            // Resets the throttle so the new book is not compared with the previous book's chapter
            // marks.
            service.maxProgress = 0;
            service.lastNotifiedChapter = 0;            
            service.bookName = task.book.name;
            if(task != null){
                task.downloadState = AdpDownloadManager.DownloadState.DOWNLOADING;
            }
            service.handler.post(new DownloadStartTask(service, task));
            AppLog.d(service.TAG, (new StringBuilder()).append("downBook --->  bookName = ").append(service.bookName).append(" , start = ").append(task.progress).toString());   
            // Tries the locally cached chapter list first and asks NovelRepository only when it is
            // null or empty; total becomes the last index only for a freshly loaded list.
            ArrayList chapters = new ChapterLoader(service, task.book.gid).getChapterList();
            if(chapters == null || chapters.size() == 0){
                try
                {
                	chapters = NovelRepository.loadChapterList(service,task.book.gid, task.book.nid);
                    if(chapters != null && chapters.size() > 0){
                        task.total = chapters.size() - 1;
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    // A failed list load reports the error, then starts the next task or posts the
                    // finish signal, skipping downChapter.
                    service.onTaskError(task);
                    service.finishTask(task);
                    return;
                }
            }

            // downChapter runs synchronously on this executor thread; finishTask then either posts
            // the all-finished signal or starts the next WAITTING task.
            service.downChapter(chapters , task);
            if(chapters != null)
                chapters.clear();
            service.finishTask(task);
            
        }
    }

	private void postProgress(BookDownloadTask task, int index, int total){
		handler.post(new DownloadProgressTask(this, index, total, task));
	}
	/**
	 * Downloads chapters from currentTask.progress through currentTask.total in batches of ten and
	 * posts progress after each batch. At the end it decides between FINISH and REFRESH from what
	 * is stored. downBook passes the same object as task and currentTask.
	 */
	private void downChapter(ArrayList list, BookDownloadTask task){
        AppLog.d(TAG, (new StringBuilder()).append("downChapter --->  bookName = ").append(bookName).append(" , start = ").append(currentTask.progress).toString());
        if(list == null || list.size() <= 0){
            // No chapter list came back: the download fails rather than staying DOWNLOADING.
            onTaskError(task);
        } else {
            int size = list.size();
            // total is clamped to the last valid index: a total of 500 on a 320-chapter list
            // becomes 319.
            currentTask.total = currentTask.total <= size - 1 ? currentTask.total : size - 1;
            int index = currentTask.progress;
            do {
               if(index > currentTask.total)
               {
                   break;
               }
               // A pause or removal made from another thread is only seen here, between batches.
               // currentTask is cleared so scheduleNext may start another book, and the state
               // check after the loop skips completion.
               if(currentTask.downloadState != AdpDownloadManager.DownloadState.DOWNLOADING)
               {   
                   notificationManager.cancel(NOTIFICATION_ID);
                   currentTask = null;
                   break;
               }
               HashMap chapterMap = buildChapterMap(list, index);
               try {
                   NovelRepository.loadChapterContents(this,chapterMap, true);
                   if(chapterMap != null) {
                       // When this batch reaches past total, index jumps to total so the check
                       // below ends the loop: index 310 with 10 entries and total 315 gives 320 >
                       // 315, so index becomes 315.
                       if(chapterMap.entrySet().size() + index > currentTask.total)
                           index = currentTask.total;
                       chapterMap.clear();
                   }
               }  catch(Exception e) {
                   e.printStackTrace();
                   // A batch failure stops the loop. onTaskError saves progress and sets REFRESH,
                   // so the completion block after the loop is skipped.
                   onTaskError(task);
                   break;
               }
               if(index == currentTask.total){
                    postProgress(task, index, size);
                   break;
               }
               // Advances by ten, capped at total: index 300 with total 305 gives 305. progress is
               // stored only while still DOWNLOADING, so a pause keeps the position it set.
               int i = index + 10;
               int j = Math.min(i, currentTask.total);
               if(this.currentTask.downloadState == AdpDownloadManager.DownloadState.DOWNLOADING) {
                   currentTask.progress = j;
                   postProgress(task, j, size);
               }
               index = j;
            } while(true);
            if(task.downloadState == AdpDownloadManager.DownloadState.DOWNLOADING){
                if(task != null){ 
                    // A book deleted off the shelf while it downloads keeps the task's own copy.
                    Book shelved = BookStore.getInstance(this).getBook(task.book.gid);
                    if(shelved != null)
                        task.book = shelved;
                    // Completion is judged from what is stored. The saved down index plus the
                    // chapters counted after it becomes the resume position. The book is FINISH
                    // only if the stored count covers every index up to total (total 319 needs 320
                    // chapters); otherwise it is REFRESH, so resumeTask restarts from the saved
                    // index.
                    int count = BookDownloadHelper.getDownloadedCount(this, task.book);
                    int downIndex = BookDownloadHelper.getDownIndex(this, task.book.gid);
				    Log.e("start", String.valueOf(downIndex));
                    task.progress = downIndex + BookDownloadHelper.countDownloadedChapters(task.book.gid, downIndex, task.book.chapter_count);
                    BookDownloadHelper.saveDownIndex(this, task.book.gid, task.progress);
                    AppLog.d(TAG, "onTaskFilsh --> count = " + count + " , task.book.chapter_count = " + task.book.chapter_count);
                    if(count >= task.total + 1){
                        task.downloadState = AdpDownloadManager.DownloadState.FINISH;
                    } else {
                        task.downloadState = AdpDownloadManager.DownloadState.REFRESH;
                    }
                }
                handler.post(new DownloadCompleteTask(this, task));
            }
            // Clears the running slot after any exit from the batch loop, so scheduleNext can pick
            // the next task.
            currentTask = null;
        }
	}

	
	/**
	 * Called on the executor thread after each book ends. If nothing is WAITTING or DOWNLOADING,
	 * it posts the all-finished signal with this last task; otherwise it starts the next WAITTING
	 * task.
	 */
	private void finishTask(BookDownloadTask task){
	    if(!hasActiveTask()){
	        handler.post(new DownloadFinishTask(this, task));
        } else {
            scheduleNext();
        }
	}
	/**
	 * Reports the failure on the main thread and frees the running slot; a null task still posts
	 * DownloadErrorTask, which then does nothing.
	 */
	private void onTaskError(BookDownloadTask task){
	    if(task != null) {
	        // Recomputes and saves progress the same way as on completion, so a retry continues
	        // from the stored position. A running task stops short, like a partial download.
	        if(task.downloadState == AdpDownloadManager.DownloadState.DOWNLOADING)
	            task.downloadState = AdpDownloadManager.DownloadState.REFRESH;
	        int downIndex = BookDownloadHelper.getDownIndex(this, task.book.gid);
            task.progress = downIndex + BookDownloadHelper.countDownloadedChapters(task.book.gid, downIndex, task.book.chapter_count);
            BookDownloadHelper.saveDownIndex(this, task.book.gid, task.progress);
	    }
	    handler.post(new DownloadErrorTask(this, task));
        currentTask = null;
	}

	// Picks the first waiting task and hands it to the executor when nothing is running.
	final synchronized void scheduleNext(){
	    // Starts work only when currentTask is null, so a running download is never started twice.
	    // Returns without change if no task is WAITTING, or once onDestroy has dropped the executor.
	    while(currentTask == null && executor != null && !taskMap.isEmpty()){
	        Iterator iterator = taskMap.getAll().iterator();
	        BookDownloadTask task;
            do {
               if(!iterator.hasNext()) {
                   return;
               }
               task = (BookDownloadTask)((java.util.Map.Entry)iterator.next()).getValue();
            } while(task == null || task.downloadState != AdpDownloadManager.DownloadState.WAITTING);
            currentTask = task;
            AppLog.d(TAG, "updateTask --->  bookName = " + currentTask.book.name + " , start = " + currentTask.progress);
            if(currentTask != null) {
                // The runner reads currentTask itself, so the assignment above has to come first;
                // synchronized keeps two callers from both claiming the idle slot.
                executor.execute(new DownloadTaskRunner(this));
                return;
            }
	    }
	}
	  
	  
	  public final BookDownloadTask getTask(int gid) {
	        return (BookDownloadTask)taskMap.get(gid);
	  }

	  /**
	   * Lists the books of every task not yet FINISH, including paused and not-started ones.
	   */
	  public final ArrayList getAllTasks() {
	        ArrayList alist = new ArrayList();
	        if(taskMap == null)
	            return alist;
	        for(Iterator iterator = taskMap.getAll().iterator(); iterator.hasNext();) {
	            BookDownloadTask task = (BookDownloadTask)((java.util.Map.Entry)iterator.next()).getValue();
	            if(task != null && task.downloadState != AdpDownloadManager.DownloadState.FINISH)
	                alist.add(task.book);
	        }
	    return alist;
	}


	  /**
	   * total is the last chapter index to download, inclusive; downChapter clamps it to the list
	   * size.
	   */
	  public final void setTaskEndIndex(int gid, int total) {
	        if(taskMap == null)
	            return;
	        BookDownloadTask task = (BookDownloadTask)taskMap.get(gid);
	        if(task != null)
	            task.total = total;
	    }

	  /**
	   * fromStart true restarts from chapter 0, and false reloads the saved index. NOSTART tasks are
	   * left unchanged. A running task stops at its next batch check and clears currentTask
	   * itself.
	   */
	  public final void pauseTask(int gid, boolean fromStart) {
	        BookDownloadTask task = (BookDownloadTask)taskMap.get(gid);
	        if(task != null && task.downloadState != AdpDownloadManager.DownloadState.NOSTART) {
	            task.downloadState = AdpDownloadManager.DownloadState.PAUSEED;
	            if(fromStart)
	                task.progress = 0;
	            else
	                task.progress = BookDownloadHelper.getDownIndex(this, gid);
	        }
	        // Lets another WAITTING book start if nothing holds currentTask; a running book keeps
	        // it until its next batch check.
	        scheduleNext();
	    }

	  /**
	   * A gid already in the map keeps its existing task, so adding the same book again resets
	   * neither its state nor its progress.
	   */
	  public final void addTask(BookDownloadTask task) {
	        if(task != null) {
	            int gid = task.book.gid;
	            if(!taskMap.containsKey(gid))
	                taskMap.put(task.book.gid, task);
	        }
	    }

	  /**
	   * Gives every task now in the map the same callback; tasks added later keep the callback
	   * they came with.
	   */
	  public final void setTaskCallback(DownloadCallback downloadcallback) {
	        for(Iterator iterator = taskMap.getAll().iterator(); iterator.hasNext();) {
	            BookDownloadTask task = (BookDownloadTask)((java.util.Map.Entry)iterator.next()).getValue();
	            if(task != null)
	                task.callback = downloadcallback;
	        }
	    }

	  /**
	   * Marks WAITTING and DOWNLOADING tasks PAUSEED; the running download stops at its next batch
	   * check. scheduleNext is not called, so nothing new starts.
	   */
	  public final void pauseAll() { 
	        BookDownloadTask task;
	        if(taskMap == null)
	            return;
	        for(Iterator iterator = taskMap.getAll().iterator(); iterator.hasNext();) {
	            task = (BookDownloadTask)((java.util.Map.Entry)iterator.next()).getValue();
	            if(task != null && (task.downloadState == AdpDownloadManager.DownloadState.WAITTING || task.downloadState == AdpDownloadManager.DownloadState.DOWNLOADING))
	                task.downloadState = AdpDownloadManager.DownloadState.PAUSEED;
	        }
	        notificationManager.cancel(NOTIFICATION_ID);
	        return;
	    }

	    /**
	     * Unlike pauseTask, this pauses a task in any state and leaves its progress as it is.
	     */
	    public final void pauseTaskById(int gid) {
	        BookDownloadTask task = (BookDownloadTask)taskMap.get(gid);
	        if(task != null)
	            task.downloadState = AdpDownloadManager.DownloadState.PAUSEED;
	        scheduleNext();
	    }

	  public final void setTaskStartIndex(int gid, int start) {
	        if(taskMap == null)
	            return;
	        BookDownloadTask task = (BookDownloadTask)taskMap.get(gid);
	        if(task != null)
	            task.progress = start;
	    }

	    /**
	     * Removing the running book marks the removed task PAUSEED, so downChapter's state check
	     * stops it; the notification is cancelled at once.
	     */
	    public final void removeTask(int gid) {
	        if(taskMap == null)
	            return;
	        taskMap.remove(Integer.valueOf(gid));
	        if(currentTask != null && gid == currentTask.book.gid)
	        {
	            currentTask.downloadState = AdpDownloadManager.DownloadState.PAUSEED;
	            notificationManager.cancel(NOTIFICATION_ID);
	            scheduleNext();
	        }
	    }

	    /**
	     * Negative start indexes become 0; the task is queued as WAITTING and starts only if no
	     * other download holds currentTask.
	     */
	    public final void startTask(int gid, int startIndex) {
	        AppLog.log(TAG, new StringBuilder().append("startTask      gid = ").append(gid).append(" ,  startDownIndex = ").append(startIndex).toString());
	        BookDownloadTask task = (BookDownloadTask)taskMap.get(gid);
	        if(task != null){
	            task.downloadState = AdpDownloadManager.DownloadState.WAITTING;
	            task.progress = Math.max(0, startIndex);
	        }
	        scheduleNext();
	    }

	    /**
	     * True while the current task is DOWNLOADING or any task in the map is WAITTING or
	     * DOWNLOADING; finishTask uses it to choose between the next task and the all-done signal.
	     */
	    public final boolean hasActiveTask() {
	        boolean flag;
	        if(currentTask != null && currentTask.downloadState == AdpDownloadManager.DownloadState.DOWNLOADING) {
	            flag = true;
	        } else {
	            Iterator iterator = taskMap.getAll().iterator();
	            BookDownloadTask task;
	            do {
	               if(!iterator.hasNext())
	                   return false;
	                task = (BookDownloadTask)((java.util.Map.Entry)iterator.next()).getValue();
	            } while(task.downloadState != AdpDownloadManager.DownloadState.WAITTING && task.downloadState != AdpDownloadManager.DownloadState.DOWNLOADING);
	            return true;
	        }
	        return flag;
	    }

	    /**
	     * A REFRESH task, left by a partial or failed download, reloads its saved index; a paused
	     * task keeps its in-memory progress.
	     */
	    public final void resumeTask(int gid) {
	        BookDownloadTask task = (BookDownloadTask)taskMap.get(gid);
	        if(task != null) {
	            if(task.downloadState == AdpDownloadManager.DownloadState.REFRESH)
	                task.progress = BookDownloadHelper.getDownIndex(this, gid);
	            task.downloadState = AdpDownloadManager.DownloadState.WAITTING;
	            scheduleNext();
	        }
	    }

	
	/**
	 * shutdown lets queued work finish but accepts no new work; nulling executor makes
	 * scheduleNext stop starting tasks.
	 */
	@Override
	public void onDestroy() {
		if(executor!=null){
			executor.shutdown();
			executor = null;
		}
		super.onDestroy();
	}

}
