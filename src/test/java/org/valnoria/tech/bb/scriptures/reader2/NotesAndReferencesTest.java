/*
 * Covers the reader's notes and references in two ways. The first test scripts a whole device
 * session and reads the printed screens. The second builds a breadcrumb trail and a screen stack
 * directly on the Handset and calls ReaderScreen.onClose. Together they show that Back first
 * undoes each jump or split view and only then leaves the chapter.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.valnoria.tech.bb.scriptures.reader2.AppConsole.*;

import net.rim.device.api.ui.container.MainScreen;

import org.junit.Test;
import org.valnoria.tech.bb.scriptures.reader2.model.TocNode;
import org.valnoria.tech.bb.scriptures.reader2.screens.ReaderScreen;

/** Footnotes and references. */
public class NotesAndReferencesTest {
	static {
		Handset.boot();
	}

	@Test
	public void noteOpensSplitViewReferenceJumpsAndBackReturnsStepByStep() throws Exception {
		// After Genesis 1 opens, down 6 reaches verse 2. The next two clicks open its note and
		// follow Gen. 2:1, back returns, and down 3 reaches 1 Ne. 1:2-3. The closing backs then
		// unwind the jump, the split view and the chapter.
		String out = run(downloadedDevice(), "click\n" + GENESIS_1
				+ "down 6\nclick\nclick\nback\ndown 3\nclick\nback\nback\nback\n");
		// clicking verse 2 opens the notes at its note 2a
		String split = after(out, "click", 5);
		assertTrue(out, split.contains("\n  2a: Unshaped"));
		assertTrue(out, focus(split).contains("Gen. 2:1"));
		// the reference goes to Genesis 2 at verse 1
		String jump = after(out, "click", 6);
		assertTrue(out, jump.contains("== GENESIS: CHAPTER 2 ==\n"));
		assertTrue(out, focus(jump).startsWith("SO the sky and the land were finished"));
		assertTrue(out, after(out, "back", 1).contains("== GENESIS: CHAPTER 1 ==\n"));
		assertTrue(out, focus(after(out, "back", 1)).contains("Gen. 2:1"));
		// 1 Ne. 1:2-3 highlights verses 2 and 3; the focus ends on the last of them
		String range = after(out, "click", 7);
		assertTrue(out, range.contains("== 1 NEPHI: CHAPTER 1 ==\n"));
		assertTrue(out, focus(range).startsWith(" 3 He saw and heard"));
		assertTrue(out, after(out, "back", 2).contains("\n  2a: Unshaped"));
		// The third back closes the split view, so no note text is left and focus is back on verse
		// 2.
		assertFalse(out, after(out, "back", 3).contains("2a:"));
		assertTrue(out, focus(after(out, "back", 3)).startsWith(" 2 The land"));
		assertTrue(out, after(out, "back", 4).contains("== GENESIS ==\n"));
	}

	@Test
	public void backOnAChapterBreadcrumbReopensItOnceThenCloses() throws Exception {
		ScriptureReaderApp app = Handset.started();
		Handset.putSampleChapter("ot/gen/2.xml");
		TocNode chapter = Handset.node("English/scriptures/ot/gen/2.xml");
		app.getBreadcrumbs().push(chapter.getParent());
		app.getBreadcrumbs().push(chapter);
		app.pushScreen(new MainScreen());
		ReaderScreen reader = new ReaderScreen(chapter);
		app.pushScreen(reader);
		Handset.runEvents();
		// The first close is refused while the chapter breadcrumb can still be reopened; once the
		// events have run, a second close is allowed.
		assertFalse(reader.onClose());
		Handset.runEvents();
		assertTrue(reader.onClose());
	}
}
