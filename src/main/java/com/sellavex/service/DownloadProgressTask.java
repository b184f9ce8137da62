/*
 * Runs on the service's handler thread after each downloaded batch. It turns the chapter index
 * into a percentage, refreshes the shared download notification when the throttle allows,
 * broadcasts that a batch was written, and calls the task's onSuccess while the task is still
 * DOWNLOADING. The throttle state lives in DownloadService fields (maxProgress,
 * lastNotifiedChapter, lastNotifyTime), which this task updates and downBook resets for each book.
 */
package com.sellavex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.sellavex.activity.ActDownloadManager;
import com.sellavex.adapter.AdpDownloadManager;
import com.sellavex.receiver.DownBookClickReceiver;
import com.sellavex.service.bean.BookDownloadTask;
import com.pachong.R;

final class DownloadProgressTask
    implements Runnable
{

    DownloadProgressTask(DownloadService downloadservice, int chapterIndex, int chapterCount, BookDownloadTask bookdownloadtask)
    {
        service = downloadservice;
        this.chapterIndex = chapterIndex;
        this.chapterCount = chapterCount;
        task = bookdownloadtask;
    }

    public final void run()
    {
    	long currentTimeMillis = System.currentTimeMillis();
        int progress=0;
		try {
			// Integer percent: index 49 of 200 chapters gives (50*100)/200 = 25. A chapterCount of
			// 0 throws ArithmeticException, which is caught and leaves progress at 0.
			progress = ((chapterIndex + 1) * 100) /chapterCount;
		} catch (Exception e) {
			e.printStackTrace();
		}

        // maxProgress only rises here; downBook sets it back to 0 for each new book.
        if(progress > service.maxProgress) {
        	service.maxProgress = progress;
        }
        // Refresh the notification at most every ten chapters and two seconds, and always at 100%.
        if(chapterIndex-10 > service.lastNotifiedChapter && currentTimeMillis-service.lastNotifyTime>2000 || progress==100) {
            // The worker may already have marked the book FINISH when the 100% notice runs here.
            if(task.downloadState == AdpDownloadManager.DownloadState.DOWNLOADING || task.downloadState == AdpDownloadManager.DownloadState.FINISH){
                String bookName = task.book.name;
                int curProgress = chapterIndex;
                int totalChapterCount = chapterCount;
                // Only the 100% notice carries the book gid; -1 makes a tap open the download
                // manager instead of the book.
                int gid = progress !=100?-1:task.book.gid;
                if(service.systemNotificationManager == null){
                	service.systemNotificationManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
                }
                Notification notification = new Notification();
                notification.icon = R.drawable.icon;
                notification.tickerText = (new StringBuilder()).append(service.getString(R.string.downloadservice_nofify_ticker)).append(bookName).append("》").toString();
                notification.when = System.currentTimeMillis();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.contentView = new RemoteViews(service.getPackageName(), R.layout.notify);
                notification.contentView.setTextViewText(R.id.notify_title_tv, bookName);
                if(curProgress > totalChapterCount){
                    curProgress = totalChapterCount;
                }
                // At 100% the zero-based last index is shown one-based, so index 199 of 200
                // chapters reads 200/200.
                if(progress ==100){
                	curProgress += 1;
                }
                notification.contentView.setTextViewText(R.id.notify_text_tv, (new StringBuilder()).append(curProgress).append("/").append(totalChapterCount).append("  ").append(progress).append("%").toString());
                if(gid>0){
                	// Tapping the finished notice broadcasts to DownBookClickReceiver with the
                	// gid; FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent
                	// with request code 0.
                	Intent intent = new Intent(service,DownBookClickReceiver.class);
                	intent.setAction("com.sellavex.CLICK_DOWN_BOOK");
                	intent.putExtra("gid",gid);
                	notification.contentIntent = PendingIntent.getBroadcast(service.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }else{
                	Intent intent = new Intent(service,ActDownloadManager.class);
                	notification.contentIntent = PendingIntent.getActivity(service.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                
                // Every book uses NOTIFICATION_ID, so each update replaces the previous notice
                // instead of adding another.
                service.systemNotificationManager.notify(DownloadService.NOTIFICATION_ID, notification);
            }
        	// The throttle marks advance even when the state check above skipped the notification.
        	service.lastNotifiedChapter = chapterIndex;
        	service.lastNotifyTime = currentTimeMillis;
        }
        // A batch was written: an open catalogue redraws its cached marks.
        service.sendBroadcast(new Intent("com.sellavex.offlinedownload"));
        if(task != null && task.downloadState == AdpDownloadManager.DownloadState.DOWNLOADING) {
            task.callback.onSuccess();
        }
    }

    final DownloadService service;
    private final int chapterCount;
    private final int chapterIndex;
    private final BookDownloadTask task;

}
