/*
 * Folds pending update counts from CheckNovelUpdateService.updateList into a caller's list,
 * matching items by UpdateItem.equals, which compares name and gid.
 */
package com.sellavex.util;

import com.sellavex.service.CheckNovelUpdateService;

import java.util.ArrayList;

public final class UpdateListMerger {
	public UpdateListMerger() {
	}

	/**
	 * Merges CheckNovelUpdateService.updateList into list, matching by name and gid and adding
	 * counts. Both lists may be mutated, and either may be returned.
	 */
	public static ArrayList mergeUpdateList(
			final ArrayList<UpdateItem> list) {
		ArrayList<UpdateItem> updateList = CheckNovelUpdateService.updateList;
		ArrayList<UpdateItem> result = list;
		if (null != updateList) {
			// A null list makes the service's own static list the result.
			if (null == result) {
				result = updateList;
			} else if (0 != updateList.size() && 0 != result.size()) {
				ArrayList<UpdateItem> newList = new ArrayList<UpdateItem>();
				boolean found = false;

				int sizeDest = result.size();
				int sizeSrc = updateList.size();
				UpdateItem item = null;
				UpdateItem tmpItem = null;
				for (int i = 0; i < sizeSrc; ++i) {
					found = false;
					item = updateList.get(i);
					for (int j = 0; j < sizeDest; ++j) {
						tmpItem = result.get(j);

						if (item.equals(tmpItem)) {
							tmpItem.count += item.count;
							found = true;
							break;
						}
					}

					if (!found) {
						newList.add(item);
					}
				}

				result.addAll(newList);
			} else {
				updateList.addAll(result);
				result = updateList;
			}
		}

		return result;
	}
}
