/*
 * Reports to a DeletedBookCleaner's callback: onFinish fires only when the leftover-file list is
 * non-null and empty, and a null list or any entry does nothing.
 */
package com.sellavex.util;

import java.util.ArrayList;

final class DeleteResultListener implements LeftToDeleteListener {
	final DeletedBookCleaner cleaner;

	DeleteResultListener(final DeletedBookCleaner cleaner) {
		this.cleaner = cleaner;
	}

	@Override
	public final void onLeftToDelete(final ArrayList leftToDelete) {
		if (null != leftToDelete && 0 == leftToDelete.size()) {
			AppLog.d("DeletebookServiceHelper", "没有删除失败的文件，移除线程回调");
			if (null != cleaner.callback) {
				cleaner.callback.onFinish();
			}
		}
	}
}
