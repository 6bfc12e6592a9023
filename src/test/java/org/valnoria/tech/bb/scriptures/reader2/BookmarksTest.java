/*
 * Takes a bookmark through its whole life on Genesis chapters: create, list, rename, delete and go
 * to. It then starts the app again on the same device root to show the list was kept. The after()
 * helper matches commands by occurrence, so the count of each repeated "key enter" ties an
 * assertion to its step.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.valnoria.tech.bb.scriptures.reader2.AppConsole.*;

import java.io.File;

import org.junit.Test;

/** Bookmarks. */
public class BookmarksTest {
	@Test
	public void createListRenameDeleteGoToAndKeepAfterRestart() throws Exception {
		File device = downloadedDevice();
		String out = run(device, "click\n" + GENESIS_1
				+ "key m\nkey enter\ntype Zeta\nkey enter\nkey k\nmenu Create Bookmark\ntype Alpha\nkey enter\n"
				+ "key n\ndown\nmenu Edit Bookmark\ntype 2\nkey enter\n"
				+ "up\nmenu Delete Bookmark\ncancel\nmenu Delete Bookmark\ndelete\nmenu Go To Bookmark\n");
		// This first key enter confirms the empty name that key m opened, so the alert appears and
		// the name screen comes back.
		assertTrue(out, after(out, "key enter", 1).contains("ALERT: Please provide a name for the bookmark.\n== BOOKMARK NAME =="));
		// Zeta (Genesis 1) was made first, Alpha (Genesis 2) second: listed sorted
		assertTrue(out, after(out, "key n", 1).contains("== BOOKMARKS ==\n> Alpha\n  Zeta\n"));
		assertTrue(out, after(out, "type 2", 1).contains(": Zeta2_"));
		// The fourth key enter finishes renaming Zeta to Zeta2. The earlier ones were the empty
		// name, Zeta and Alpha.
		assertTrue(out, after(out, "key enter", 4).contains("== BOOKMARKS ==\n  Alpha\n> Zeta2\n"));
		assertTrue(out, after(out, "menu Delete Bookmark", 1).contains("DIALOG: Delete the selected bookmark? [delete/cancel]"));
		assertTrue(out, after(out, "cancel", 1).contains("> Alpha\n  Zeta2\n"));
		// up moved the focus to Alpha, so the delete after the cancelled attempt removes Alpha.
		assertTrue(out, after(out, "delete", 1).contains("== BOOKMARKS ==\n> Zeta2\n"));
		assertTrue(out, after(out, "menu Go To Bookmark", 1).contains("== GENESIS: CHAPTER 1 ==\n"));

		String again = run(device, "click\nkey n\n");
		assertTrue(again, after(again, "key n", 1).contains("== BOOKMARKS ==\n> Zeta2\n"));
		assertFalse(again, again.contains("Alpha"));
	}
}
