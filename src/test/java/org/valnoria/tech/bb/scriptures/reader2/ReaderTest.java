package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.valnoria.tech.bb.scriptures.reader2.AppConsole.*;

import org.junit.Test;

/** Reading a chapter. */
public class ReaderTest {
	@Test
	public void showsTitlesNumberedVersesDropCapAndStudyNotes() throws Exception {
		String out = run(downloadedDevice(), "click\n" + GENESIS_1 + "down 8\ntap\n");
		String page = after(out, "click", 4);
		assertTrue(out, page.contains("== GENESIS: CHAPTER 1 ==\n> THE FIRST BOOK OF MOSES, CALLED GENESIS \n"));
		assertTrue(out, page.contains("\n  CHAPTER 1 \n"));
		assertTrue(out, page.contains("\n  The sky and the land are made;"));
		// the first verse has a drop cap instead of its number
		assertTrue(out, page.contains("\n  AT the very start the maker"));
		assertTrue(out, page.contains("\n   2 The land was empty and unshaped,"));
		assertTrue(out, page.contains("\n   5 The light was called Day"));
		assertFalse(out, page.contains("2a:"));
		// touching verse 4 shows the study notes under the chapter, at the verse's note
		String notes = after(out, "tap", 1);
		assertTrue(out, notes.contains("\n  2a: Unshaped"));
		assertTrue(out, notes.contains("\n     Gen. 2:1 \n"));
		assertTrue(out, notes.contains("\n  4a: Darkness"));
		assertTrue(out, focus(notes).contains("1 Ne. 1:2-3"));
	}
}
