package com.sellavex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sellavex.api.ApiUrl;
import com.sellavex.bean.Book;
import com.sellavex.cache.BookStore;

import novelserver.NovelApiServer;

import java.io.IOException;
import java.util.concurrent.Callable;

/** Shared by the tests: the replacement API server on a free loopback port, and waiting for background work. */
public final class TestSupport {

	/** Starts the replacement server and points the app's API at it. */
	public static NovelApiServer startServer() throws IOException {
		NovelApiServer server = NovelApiServer.start(0);
		ApiUrl.baseUrl = server.baseUrl();
		return server;
	}

	/** The shelf store outlives a test: empties the shelf, as a first start finds it. */
	public static void emptyShelf(Context context) {
		BookStore store = BookStore.getInstance(context);
		for (Object book : store.getAllBooks()) {
			store.deleteBooks(new Integer[] { ((Book) book).gid });
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 10_000_000_000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}
}
