/*
 * Checks that BookmarkCollection keeps bookmarks sorted by name and persists them. Each test
 * starts from an emptied persistent object and adds bookmarks to a new collection. The names are
 * then compared three ways: from the collection itself, from the serialized Vector in the device's
 * persistent folder, and from a second collection built later.
 */
package org.valnoria.tech.bb.scriptures.reader2.model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import net.rim.device.api.system.PersistentStore;

import org.junit.Before;
import org.junit.Test;
import org.valnoria.tech.bb.scriptures.reader2.Handset;

/** Bookmarks: kept sorted by name, and in the persistent store so they outlive a restart. */
public class BookmarkCollectionTest {
	static {
		Handset.boot();
	}

	private static final long KEY = -4410998861526124666L;
	private final TocNode chapter = Handset.node("English/scriptures/ot/gen/2.xml");

	@Before
	public void noBookmarks() {
		// Clearing the persistent object before each test keeps bookmarks from an earlier test out
		// of a new collection.
		PersistentStore.getPersistentObject(KEY).setContents(null);
	}

	private static String names(BookmarkCollection bookmarks) {
		Object[] all = new Object[bookmarks.size()];
		bookmarks.copyInto(all);
		return names(all);
	}

	private static String names(Object[] bookmarks) {
		StringBuffer text = new StringBuffer();
		for (Object bookmark : bookmarks) {
			// The comma is skipped while the buffer is still empty, so the names join with no
			// leading separator.
			text.append(text.length() == 0 ? "" : ",").append(((Bookmark) bookmark).getName());
		}
		return text.toString();
	}

	/** The names the next start reads: what commit wrote to <device root>/persistent/<key>. */
	private static String namesOnDisk() throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(Handset.ROOT, "persistent/" + KEY)))) {
			// The file holds a Vector of Bookmark objects, read here without the collection's own
			// code.
			return names(((Vector) in.readObject()).toArray());
		}
	}

	@Test
	public void eachNewBookmarkTakesItsPlaceInNameOrder() {
		BookmarkCollection bookmarks = new BookmarkCollection();
		bookmarks.addBookmark(new Bookmark("Morning", chapter));
		bookmarks.addBookmark(new Bookmark("Creation", chapter));
		bookmarks.addBookmark(new Bookmark("Zion", chapter));
		bookmarks.addBookmark(new Bookmark("Light", chapter));
		// The names were added out of order yet come back sorted, so each addition takes its place
		// by name.
		assertEquals("Creation,Light,Morning,Zion", names(bookmarks));
	}

	@Test
	public void addedAndDeletedBookmarksAreStoredForTheNextStart() throws Exception {
		BookmarkCollection bookmarks = new BookmarkCollection();
		bookmarks.addBookmark(new Bookmark("Garden", chapter));
		Bookmark light = new Bookmark("Light", chapter);
		bookmarks.addBookmark(light);
		// addBookmark alone already reaches the disk; the delete below is followed by an explicit
		// save.
		assertEquals("Garden,Light", namesOnDisk());
		// as BookmarkScreen's Delete does
		bookmarks.deleteBookmark(light);
		bookmarks.save();
		assertEquals("Garden", namesOnDisk());
		BookmarkCollection later = new BookmarkCollection();
		assertEquals("Garden", names(later));
		assertEquals(chapter.getFullPath(), later.bookmarkAt(0).getPath());
	}
}
