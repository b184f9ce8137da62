/*
 * Handles a click on the update notification. It clears the stored notice and cancels the
 * notification, then inspects running tasks. For push type 1, it brings back an existing app task,
 * or starts ActMain with the gid when neither ActMain nor any app task is running. If an app
 * activity is already on top, no activity is opened.
 */
package com.sellavex.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.sellavex.activity.ActMain;
import com.sellavex.service.CheckNovelUpdateService;
import com.sellavex.util.AppLog;

import java.util.List;

public class PushClickReceiver extends BroadcastReceiver
{
	/**
	 * Holds the base activity class name of the last task in the list whose name contains the app
	 * package; it stays null when no such task is found.
	 */
	private String taskClassName = null;
	private String tag = "PushClickReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppLog.debug(tag, "onReceive --- > ");
		// Clearing the shared notice lets the service start a fresh one for the next update.
		CheckNovelUpdateService.updateNotice = null;

		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(CheckNovelUpdateService.notificationId);

		if (null != intent)
		{
			ActivityManager manager = (ActivityManager)context.getApplicationContext().getSystemService(
					Context.ACTIVITY_SERVICE);

			// True when any task's root activity is ActMain; only used to decide whether to start
			// ActMain.
			boolean isStart = false;
			List<RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(Integer.MAX_VALUE);
			for (RunningTaskInfo runningTask : runningTaskInfo)
			{
				ComponentName baseActivity = runningTask.baseActivity;
				if (ActMain.class.getName().equals(baseActivity.getClassName()))
				{
					isStart = true;
					break;
				}
			}

			// 判断栈顶的Activity是否属于本应用
			boolean isBookTop = false;
			// Only the foreground task is checked. If its top activity is in this app's package, a
			// type 1 push opens nothing. Newer systems may list no task at all.
			List<RunningTaskInfo> topTasks = manager.getRunningTasks(1);
			if (!topTasks.isEmpty())
			{
				RunningTaskInfo runningTask = topTasks.get(0);
				String topClassName = runningTask.topActivity.getClassName();
				if (topClassName.contains("com.sellavex"))
				{
					isBookTop = true;
				}
			}

			int taskId = -1;

			// The loop does not break, so when several tasks match, the last one listed sets
			// taskId and taskClassName.
			List<RunningTaskInfo> runningTasks = manager.getRunningTasks(Integer.MAX_VALUE);
			for (RunningTaskInfo taskInfo : runningTasks)
			{
				String className = null;
				String bname = null;
				// topActivity or baseActivity can be null; a failure leaves bname null, and that
				// task is then skipped.
				try
				{
					className = taskInfo.topActivity.getClassName();
					bname = taskInfo.baseActivity.getClassName();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				AppLog.debug(tag, "topActivity = " + className + " , baseActivity = " + bname);

				if (null != bname && bname.contains("com.sellavex"))
				{
					taskId = taskInfo.id;
					taskClassName = bname;
					AppLog.debug(tag, "taskClassName== " + taskClassName);
				}
			}

			// A push without this extra is handled as type 1; any other type only gets the
			// notification cleanup above.
			int push_type = intent.getIntExtra("push_type", 1);

			Class<?> c = null;

			AppLog.debug(tag, "taskId = " + taskId + " , isStart = " + isStart + " , isBookTop = " + isBookTop);

			if (push_type == 1 && !isBookTop)
			{
				// An existing app task is resumed by launching its base activity in a new-task
				// intent instead of starting ActMain.
				if (taskId != -1)
				{
					if (null != taskClassName)
					{
						Intent taskIntent = new Intent();
						taskIntent.setClassName(context, taskClassName);
						taskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try
						{
							AppLog.debug(tag, "startActivity taskClassName== " + taskClassName);
							context.startActivity(taskIntent);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					// Returns even if taskClassName is null, so an app task always blocks ActMain
					// from being started.
					return;
				}
				else
				{
					// No app task was found; if ActMain is still running, c stays null and nothing
					// is started.
					if (!isStart)
					{
						c = ActMain.class;
					}
				}

				Intent mainIntent = new Intent();
				if (null != c)
				{
					int gid = intent.getIntExtra("gid", 0);
					mainIntent.setClass(context, c);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// A gid of 0 means the push named no book, so ActMain is opened without the
					// click flag.
					if (gid != 0)
					{
						mainIntent.putExtra("gid", gid);
						mainIntent.putExtra("click_push", true);
					}

					context.startActivity(mainIntent);
				}
			}
		}
	}
}
