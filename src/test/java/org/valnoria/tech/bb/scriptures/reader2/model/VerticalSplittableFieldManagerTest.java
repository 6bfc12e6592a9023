package org.valnoria.tech.bb.scriptures.reader2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Manager;
import net.rim.device.api.ui.component.LabelField;

import org.junit.Before;
import org.junit.Test;
import org.valnoria.tech.bb.scriptures.reader2.Handset;
import org.valnoria.tech.bb.scriptures.reader2.LinkedActiveRichTextField;
import org.valnoria.tech.bb.scriptures.reader2.screens.ReaderScreen;

/** The verse range of a followed reference ("2-3,5") marks those verses of the opened chapter. */
public class VerticalSplittableFieldManagerTest {
	static {
		Handset.boot();
	}

	private ReaderScreen screen;
	private VerticalSplittableFieldManager manager;
	private Manager verses;

	@Before
	public void openGenesisOne() throws Exception {
		Handset.started();
		Handset.putSampleChapter("ot/gen/2.xml");
		screen = new ReaderScreen(Handset.node("English/scriptures/ot/gen/2.xml"));
		Handset.runEvents();
		manager = (VerticalSplittableFieldManager) Handset.get(screen, "_fieldManager");
		verses = (Manager) Handset.get(manager, "_topManager");
	}

	/** The references of the verse fields marked special (kept highlighted). */
	private String special() throws Exception {
		StringBuffer found = new StringBuffer();
		for (int i = 0; i < verses.getFieldCount(); i++) {
			Field field = verses.getField(i);
			if (field instanceof LinkedActiveRichTextField && ((Boolean) Handset.get(field, "_isASpecialVerse")).booleanValue()) {
				found.append(found.length() == 0 ? "" : ",").append(((LinkedActiveRichTextField) field).getReference());
			}
		}
		return found.toString();
	}

	@Test
	public void rangesAndSingleVersesAreMarkedAndTheLastHasTheFocus() throws Exception {
		manager.setHighlightRange("2-3,5");
		assertEquals("2,3,5", special());
		assertEquals("5", ((LinkedActiveRichTextField) verses.getFieldWithFocus()).getReference());
	}

	@Test
	public void aReferenceWithoutARangeMarksNothing() throws Exception {
		// ReaderScreen.scriptureDocumentIsReady passes null for a reference such as c="2.1"
		manager.setHighlightRange(null);
		assertEquals("", special());
	}

	/** A manager over a focusable heading, with one note below it. */
	private VerticalSplittableFieldManager headingAndNote(String savedVerse, boolean split) {
		Vector top = new Vector();
		top.addElement(new LabelField("HEADING", Field.FOCUSABLE));
		Vector bottom = new Vector();
		bottom.addElement(new LabelField("1a: note", Field.FOCUSABLE));
		return new VerticalSplittableFieldManager(top, bottom, screen, savedVerse, split);
	}

	@Test
	public void aSplitViewWithoutAMatchingSavedVerseStillOpens() {
		assertTrue(headingAndNote("7", true).hasASplitView());
	}

	@Test
	public void aTapOnAHeadingFollowsNothing() {
		assertFalse(headingAndNote(null, false).actIfTouchedWithoutScroll());
	}

	@Test
	public void aSplitViewOpensAtAVerseWhoseNoteIsTheLastField() throws Exception {
		// as when back returns to a split view: the note of verse 1 is the last field, no reference after it
		Handset.putHashed("English/scriptures/ot/gen/3.xml",
				"<chapter><v n=\"1\">The <n r=\"a\">end</n>.</v><notes><sn r=\"1a\">Or close.</sn></notes></chapter>");
		ReaderScreen reader = new ReaderScreen(Handset.node("English/scriptures/ot/gen/3.xml")) {
			public void scriptureDocumentIsReady() {
				// the test lays the chapter out itself
			}
		};
		Handset.runEvents();
		ScriptureDocument2 chapter = (ScriptureDocument2) Handset.get(reader, "scriptureDocument");
		VerticalSplittableFieldManager split = new VerticalSplittableFieldManager(chapter.getVerses(), chapter.getNotes(), reader, "1", true);
		assertTrue(((LinkedActiveRichTextField) split.getBottomFocusField()).getText().startsWith("1a: "));
	}
}
