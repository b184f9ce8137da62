package com.sellavex.util;

import java.util.ArrayList;

/**
 * Told what DeleteFolderRemover found left to delete after its run.
 */
public interface LeftToDeleteListener {
	void onLeftToDelete(ArrayList<LeftToDeleteItem> leftToDelete);
}
