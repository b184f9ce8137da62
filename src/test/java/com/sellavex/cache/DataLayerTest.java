/*
 * Tests for the SQLite shelf, bookmark and chapter stores under Robolectric. Each test works on
 * BookStore, an app-wide singleton, or on a ChapterLoader for one book's own chapter database.
 * setUp empties the shelf and bookmark tables first so that counts and orderings start from zero.
 * The book and chapters helpers build rows whose fields the assertions later read back.
 */
package com.sellavex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.sellavex.bean.Book;
import com.sellavex.bean.Bookmark;
import com.sellavex.bean.Chapter;

/** The shelf, bookmark and chapter stores over SQLite; a plain Application is enough for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataLayerTest {
	Context context;
	BookStore store;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Every test gets the same store instance back, which is why setUp clears the tables
		// rather than relying on a new store.
		store = BookStore.getInstance(context);
		// The store and its helper are app-wide singletons that outlive a test: start empty.
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
		db.delete(TableColumns.TABLE_NAME, null, null);
		// Chapter databases are per book and are not cleared here; the chapter test deletes its
		// own database when it finishes.
		db.delete("book_mark", null, null);
	}

	/**
	 * The fixed name, chapter count and last chapter name let the update test see whether a
	 * partial update left them alone.
	 */
	static Book book(int gid, int status) {
		Book book = new Book();
		book.gid = gid;
		book.name = "Book " + gid;
		book.status = status;
		book.chapter_count = 10;
		book.last_chapter_name = "Ten";
		return book;
	}

	@Test
	public void partialUpdateKeepsTheFieldsNotSet() {
		assertTrue(store.addBook(book(7, 2)));
		// A newly added book has no reading position yet and reads back as sequence -1.
		assertEquals(-1, store.getBook(7).sequence);
		// As ActNovel.onPause saves the reading position.
		Book progress = new Book();
		progress.gid = 7;
		progress.sequence = 3;
		progress.offset = 0;
		progress.sequence_time = 5L;
		// The progress book has no name, status or chapter data, yet the checks below find the
		// stored values kept, so updateBook writes only the reading-position fields.
		store.updateBook(progress);
		Book got = store.getBook(7);
		assertEquals("Book 7", got.name);
		assertEquals(2, got.status);
		assertEquals(10, got.chapter_count);
		assertEquals("Ten", got.last_chapter_name);
		assertEquals(3, got.sequence);
		assertEquals(0, got.offset);
		// A book not on the shelf is not added by an update.
		progress.gid = 8;
		store.updateBook(progress);
		assertNull(store.getBook(8));
	}

	@Test
	public void shelfAddsOrdersDeletesAndRefusesWhenFull() {
		// Fills the shelf to exactly MAX_BOOKS. Only gid 2 gets status 2, which is why
		// getUpdatableBooks later returns MAX_BOOKS - 1 books.
		for (int gid = 1; gid <= BookStore.MAX_BOOKS; gid++) {
			assertTrue(store.addBook(book(gid, gid == 2 ? 2 : 1)));
		}
		// When the shelf is full, addBook returns false and stores nothing.
		assertFalse(store.addBook(book(1000, 1)));
		assertFalse(store.isBookOnShelf(1000));
		Book read = new Book();
		read.gid = 50;
		// This is the only book with a reading time, and getAllBooks lists it first.
		read.sequence_time = 9L;
		store.updateBook(read);
		assertEquals(50, ((Book) store.getAllBooks().get(0)).gid);
		assertEquals(BookStore.MAX_BOOKS - 1, store.getUpdatableBooks().size());
		// Freeing two slots drops the count to MAX_BOOKS - 2, so the add that was refused above
		// now succeeds.
		store.deleteBooks(new Integer[] { 50, 51 });
		assertEquals(BookStore.MAX_BOOKS - 2, store.getBookCount());
		assertNull(store.getBook(50));
		assertTrue(store.addBook(book(1000, 1)));
	}

	@Test
	public void bookmarksAreAddedFoundAndDeleted() {
		store.addBook(book(7, 1));
		// The marks are inserted as sequence 2, 1, 0. Later the first returned mark is sequence 0,
		// so getBookmarks does not return them in insertion order.
		for (int seq = 2; seq >= 0; seq--) {
			Bookmark mark = new Bookmark();
			mark.gid = 7;
			mark.sequence = seq;
			mark.offset = 40;
			store.addBookmark(mark);
		}
		// gid, sequence and offset must all match: the same chapter at offset 0 is not bookmarked.
		assertTrue(store.isBookmarked(7, 1, 40));
		assertFalse(store.isBookmarked(7, 1, 0));
		store.deleteBookmark(7, 1, 40);
		assertFalse(store.isBookmarked(7, 1, 40));
		ArrayList<Bookmark> marks = store.getBookmarks(7);
		assertEquals(0, marks.get(0).sequence);
		// deleteBookmarks takes a list of mark ids. The overload that takes a gid removes all of
		// that book's marks.
		ArrayList ids = new ArrayList();
		ids.add(marks.get(0).id);
		store.deleteBookmarks(ids);
		assertEquals(1, store.getBookmarks(7).size());
		store.deleteBookmarks(7);
		assertEquals(0, store.getBookmarks(7).size());
		// Clearing a book's bookmarks leaves the book itself on the shelf.
		assertTrue(store.isBookOnShelf(7));
	}

	/**
	 * sort is the position within this call's list, so it restarts at 0 on each call. sequence and
	 * gid are left for insertChapters to fill in.
	 */
	static ArrayList<Chapter> chapters(String... names) {
		ArrayList<Chapter> list = new ArrayList<Chapter>();
		for (String name : names) {
			Chapter chapter = new Chapter();
			chapter.nid = 3;
			chapter.sort = list.size();
			chapter.chapter_name = name;
			list.add(chapter);
		}
		return list;
	}

	@Test
	public void chaptersAreNumberedCountedFoundAndCut() {
		ChapterLoader loader = new ChapterLoader(context, 7);
		assertEquals(0, loader.getChapterList().size());
		assertNull(loader.getLastChapter());
		// Reads leave no database behind, so AppUtils.hasBookChapter stays false.
		assertFalse(context.getDatabasePath("book_chapter_7").exists());
		loader.insertChapters(chapters("a", "b", "c"));
		ArrayList<Chapter> more = chapters("d", "e");
		// A second loader for the same gid continues the numbering: after a, b and c (0 to 2), d
		// and e become 3 and 4. The passed objects are filled in place with their sequence and
		// gid.
		new ChapterLoader(context, 7).insertChapters(more);
		assertEquals(4, more.get(1).sequence);
		assertEquals(7, more.get(1).gid);
		assertEquals(5, loader.getChapterCount());
		assertEquals("e", loader.getLastChapter().chapter_name);
		// The second argument must match as well: b was stored at position 1, so position 2 does
		// not find it.
		assertTrue(loader.hasChapter(3, 1, "b"));
		assertFalse(loader.hasChapter(3, 2, "b"));
		loader.saveChapter(chapters("x").get(0), 1);
		// A null chapter is accepted without throwing.
		loader.saveChapter(null, 2);
		// Removes sequences 3 and above, so 5 chapters become 3 (0 to 2).
		loader.deleteChaptersFrom(3);
		ArrayList<Chapter> left = loader.getChapterList();
		assertEquals(3, left.size());
		assertEquals("x", left.get(1).chapter_name);
		// A chapter saved without a ctype reads back as an empty string.
		assertEquals("", left.get(1).ctype);
		// The shelf deletes whole chapter databases; the shared helper then starts afresh.
		context.deleteDatabase("book_chapter_7");
		loader.insertChapters(chapters("a"));
		assertEquals(0, loader.getLastChapter().sequence);
	}
}
