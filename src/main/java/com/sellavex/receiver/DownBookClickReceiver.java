/*
 * Handles a click on a finished-download notification. It scans the running tasks for one whose
 * base activity is ActMain. If none is found, it looks up the book by the intent's gid in
 * BookStore and opens ActNovel at the book's saved sequence and offset. If the main screen is
 * already running, nothing is opened.
 */
package com.sellavex.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sellavex.activity.ActMain;
import com.sellavex.activity.ActNovel;
import com.sellavex.bean.Book;
import com.sellavex.cache.BookStore;

import java.util.List;

public class DownBookClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("DownBookClickReceiver", "onReceive --- > ");
		if (intent != null) {
            //判断一下主页是否在运行
            ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(
                    Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every task the system will report; newer systems may list
            // only this app's own tasks.
            List<RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(Integer.MAX_VALUE);
            boolean isStart = false;
            for (RunningTaskInfo runningTask : runningTaskInfo) {
                ComponentName baseActivity = runningTask.baseActivity;
                // Only the base (root) activity is compared, so ActMain sitting higher in a task
                // does not count as running.
                if (ActMain.class.getName().equals(baseActivity.getClassName())) {
                    isStart = true;
                    break;
                }
            }
            
            if (!isStart) {
                // A missing extra gives 0, which skips the BookStore lookup and leaves book null,
                // so nothing is opened.
                int gid = intent.getIntExtra("gid", 0);
                Intent novelIntent = new Intent();
                // Needed because the receiver's context is not an Activity, and starting an
                // activity from it requires a new task.
                novelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                novelIntent.setClass(context, ActNovel.class);
                Book book = gid == 0 ? null : BookStore.getInstance(context).getBook(gid);
                // A book deleted since the download finished opens nothing.
                if (book != null) {
                    Bundle bundle = new Bundle();
                    // ActNovel gets the reading position both as separate ints and inside the
                    // serialized Book itself.
                    bundle.putInt("sequence", book.sequence);
                    bundle.putInt("offset", book.offset);
                    bundle.putSerializable("book", book);
                    bundle.putSerializable("nid", book.nid);

                    novelIntent.putExtras(bundle);
                    context.startActivity(novelIntent);
                }
            }
		}
	}
}
