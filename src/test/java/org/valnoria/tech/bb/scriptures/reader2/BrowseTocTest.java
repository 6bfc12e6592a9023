package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.valnoria.tech.bb.scriptures.reader2.AppConsole.*;

import org.junit.Test;

/** Job 5: browsing the table of contents. */
public class BrowseTocTest {
	@Test
	public void foldersOpenSkippingSingleChildFoldersAndBackClimbsThenExits() throws Exception {
		String out = run(downloadedDevice(), "click\nclick\nclick\nback\nback\nback\nshow\n");
		// English holds only Scriptures, Old Testament only Genesis: both are skipped
		assertTrue(out, after(out, "click", 2).contains("== SCRIPTURES ==\n>   Old Testament\n    Book of Mormon\n"));
		assertTrue(out, after(out, "click", 3).contains("== GENESIS ==\n>   Introduction\n    Chapter 1\n"));
		assertTrue(out, after(out, "back", 1).contains("== SCRIPTURES ==\n"));
		assertTrue(out, after(out, "back", 2).contains(TOC_TITLE + "\n>   English\n"));
		assertFalse(out, out.contains("$ show"));
	}
}
