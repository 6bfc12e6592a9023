package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.valnoria.tech.bb.scriptures.reader2.AppConsole.*;

import java.lang.reflect.Field;
import java.util.Vector;

import net.rim.device.api.system.Application;

import org.junit.Test;
import org.valnoria.tech.bb.scriptures.reader2.model.TocNode;
import org.valnoria.tech.bb.scriptures.reader2.screens.TocScreen;

/** Browsing the table of contents. */
public class BrowseTocTest {
	static {
		Handset.boot();
	}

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

	@Test
	public void backAtTheTopDuringADownloadKeepsTheLevelWhenTheAppGoesToTheBackground() throws Exception {
		ScriptureReaderApp app = Handset.started();
		Field downloading = ScriptureReaderApp.class.getDeclaredField("currentlyDownloading");
		downloading.setAccessible(true);
		downloading.set(app, Boolean.TRUE);
		TocNode root = Handset.englishToc();
		TocScreen toc = new TocScreen(root);
		app.pushScreen(toc);
		// the answer to "Continue the download in the background?", as the console gives it
		Field lines = Application.class.getDeclaredField("_lines");
		lines.setAccessible(true);
		((Vector) lines.get(null)).addElement("yes");
		assertFalse(toc.onClose());
		// the next Back finds this level again, so it asks once more instead of leaving
		assertSame(root, app.getBreadcrumbs().peek());
	}
}
