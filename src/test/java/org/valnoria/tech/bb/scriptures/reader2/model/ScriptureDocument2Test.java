/*
 * Opens Genesis 1 through a ReaderScreen on the booted handset, takes its ScriptureDocument2 from
 * the screen, and checks the verse and note fields it built. The screen subclass records each
 * reference click as one string of reference, verse, range and type. Tests can then fire
 * jumpToReference on a field and read back where it would lead.
 */
package org.valnoria.tech.bb.scriptures.reader2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.valnoria.tech.bb.scriptures.reader2.Handset;
import org.valnoria.tech.bb.scriptures.reader2.LinkedActiveRichTextField;
import org.valnoria.tech.bb.scriptures.reader2.screens.ReaderScreen;

/** A chapter file read for the reader: titles, verses, study notes and their references. */
public class ScriptureDocument2Test {
	static {
		Handset.boot();
	}

	private ScriptureDocument2 document;
	/**
	 * Each entry is the four click arguments joined by spaces; a null argument prints as null.
	 */
	private final Vector clicks = new Vector();

	/** Opens Genesis 1 (file 2.xml) the way the TOC does; the screen records reference clicks. */
	@Before
	public void openGenesisOne() throws Exception {
		Handset.started();
		Handset.putSampleChapter("ot/gen/2.xml");
		ReaderScreen screen = new ReaderScreen(Handset.node("English/scriptures/ot/gen/2.xml")) {
			public boolean handleReferenceClick(String reference, String verse, String range, int type) {
				clicks.addElement(reference + " " + verse + " " + range + " " + type);
				return true;
			}
		};
		Handset.runEvents();
		document = (ScriptureDocument2) Handset.get(screen, "scriptureDocument");
	}

	/**
	 * Keeps the text of rich text fields in their order and drops fields of any other type.
	 */
	private static Vector texts(Vector fields) {
		Vector texts = new Vector();
		for (Object field : fields) {
			if (field instanceof LinkedActiveRichTextField) {
				texts.addElement(((LinkedActiveRichTextField) field).getText());
			}
		}
		return texts;
	}

	private static LinkedActiveRichTextField field(Vector fields, String start) {
		for (Object field : fields) {
			if (field instanceof LinkedActiveRichTextField && ((LinkedActiveRichTextField) field).getText().startsWith(start)) {
				return (LinkedActiveRichTextField) field;
			}
		}
		// A failed lookup reports the start it searched for and every field text it found.
		throw new AssertionError("no field " + start + " in " + texts(fields));
	}

	@Test
	public void titlesComeFirstInCapitalsThenTheSummary() {
		Vector texts = texts(document.getVerses());
		assertEquals("THE FIRST BOOK OF MOSES, CALLED GENESIS ", texts.elementAt(0));
		assertEquals("CHAPTER 1 ", texts.elementAt(1));
		assertEquals("The sky and the land are made; light is parted from darkness.", texts.elementAt(2));
	}

	@Test
	public void eachVerseIsAFieldWithItsNumberTheFirstWithADropCap() {
		Vector verses = document.getVerses();
		assertEquals("1", field(verses, "AT the very start the maker").getReference());
		assertEquals("2", field(verses, " 2 The land was empty and unshaped, darkness").getReference());
		assertEquals("5", field(verses, " 5 The light was called Day").getReference());
		// Eight rich text fields: three title lines and five verses.
		assertEquals(8, texts(verses).size());
	}

	@Test
	public void aVerseWithANoteOpensThatNote() {
		assertTrue(document.hasNotes());
		field(document.getVerses(), " 2 ").jumpToReference();
		// Type 1 marks a verse opening its own note; references followed from the notes come with
		// type 2.
		assertEquals("2 null null 1", clicks.elementAt(0));
		// the split view shows the first note field whose text starts with the verse's reference
		assertEquals("2a: Unshaped", ((String) texts(document.getNotes()).elementAt(0)).substring(0, 12));
		// Index 1, between notes 2a and 4a, holds the Gen. 2:1 reference, so 4a sits at index 2.
		assertEquals("4a: Darkness", ((String) texts(document.getNotes()).elementAt(2)).substring(0, 12));
	}

	@Test
	public void aReferenceNamesTheChapterFileTheVerseAndTheRangeToHighlight() {
		field(document.getNotes(), "   Gen. 2:1").jumpToReference();
		field(document.getNotes(), "   1 Ne. 1:2-3").jumpToReference();
		// Gen. 2:1 names 3.xml and 1 Ne. 1:2-3 names 2.xml, each file one past its chapter. The
		// verse is the first number of the reference, and the range 2-3 is passed on for
		// highlighting.
		assertEquals("English/scriptures/ot/gen/3.xml 1 null 2", clicks.elementAt(0));
		assertEquals("English/scriptures/bofm/1-ne/2.xml 2 2-3 2", clicks.elementAt(1));
	}
}
