/*
 * Tests for CommonUtils: the relative time text shown for a book's last update, and search history
 * saved to and read back from app storage.
 */
package com.sellavex.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

/** The shelf's "updated N ago" text and the search history that the search panel shows. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	@Test
	public void timeAgoPicksTheLargestUnitAndFallsBackToTheDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long now = System.currentTimeMillis();
		long minute = 60 * 1000L;
		// A time a minute in the future still gives the smallest-unit text, not a negative count.
		assertEquals("刚刚", CommonUtils.formatTimeAgo(sdf, now + minute));
		// The extra second keeps the elapsed time at or above 5 minutes, so it truncates to 5
		// rather than 4.
		assertEquals("5分钟前", CommonUtils.formatTimeAgo(sdf, now - 5 * minute - 1000));
		// 200 minutes truncates to 3 hours.
		assertEquals("3小时前", CommonUtils.formatTimeAgo(sdf, now - 200 * minute));
		assertEquals("7天前", CommonUtils.formatTimeAgo(sdf, now - 7 * 24 * 60 * minute - 1000));
		long old = now - 9 * 24 * 60 * minute;
		// At 9 days the text is the formatted date, so the cutoff lies between 7 and 9 days.
		assertEquals(sdf.format(old), CommonUtils.formatTimeAgo(sdf, old));
	}

	@Test
	public void searchHistoryIsStoredInOrderAndReadBackTenAtMost() {
		ArrayList<String> words = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			words.add("w" + i);
		}
		CommonUtils.saveSearchHistory(RuntimeEnvironment.getApplication(), words);
		ArrayList read = CommonUtils.getSearchHistory(RuntimeEnvironment.getApplication());
		// 12 words are saved, and only the first 10 are read back.
		assertEquals(words.subList(0, 10), read);
		// Saving null keeps the earlier history: w0 and w1 are still first.
		CommonUtils.saveSearchHistory(RuntimeEnvironment.getApplication(), null);
		assertEquals(Arrays.asList("w0", "w1"), CommonUtils.getSearchHistory(RuntimeEnvironment.getApplication()).subList(0, 2));
	}
}
