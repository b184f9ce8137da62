/*
 * Forwards download and update broadcasts to the bookshelf screen. Finished-all downloads hide its
 * spinner, while update notices and single finished downloads reload its book list.
 */
package com.sellavex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellavex.util.AppLog;

public class MainDownloadFinishReceiver extends BroadcastReceiver {

	final ActMain main;
	
	public MainDownloadFinishReceiver(ActMain main) {
		super();
		this.main = main;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.debug(ActMain.TAG, "action = " + intent.getAction());
		
		// These action strings must match the IntentFilter that ActMain registers. Any other
		// action is ignored.
		if (intent.getAction().equals("com.sellavex.download_all_finish") ){ //下载完成
            main.setLoading(false);
		} else if (intent.getAction().equals("com.sellavex.update_notify") //更新通知
				|| intent.getAction().equals("com.sellavex.download_finish") ) { //下载完成
			
            main.refreshBookList();
			
		}
	}

}
