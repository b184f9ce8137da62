package com.sellavex.util;

import java.util.ArrayList;

final class DeleteResultListener implements LeftToDeleteListener {
	final UpdateChecker helper;

	DeleteResultListener(final UpdateChecker helper) {
		this.helper = helper;
	}

	/**
	 * Finishes only for a non-null empty list, meaning no deletion failed; null or non-empty lists
	 * do nothing.
	 */
	@Override
	public final void onLeftToDelete(final ArrayList leftToDelete) {
		if (null != leftToDelete && 0 == leftToDelete.size()) {
			AppLog.d("DeletebookServiceHelper", "没有删除失败的文件，移除线程回调");
			if (null != helper.callback) {
				helper.callback.onFinish();
			}
		}
	}
}
