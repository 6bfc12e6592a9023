/*
 * Checks how PathUtil.scriptureRefToPath turns a language, book abbreviation, chapter, verse and
 * topic into a chapter file under the language's scriptures folder, and how getPackageName names
 * the package such a path belongs to.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A scripture reference (book, chapter, topic) turned into the chapter file it points at. */
public class PathUtilTest {
	static {
		Handset.boot();
	}

	@Test
	public void aChapterReferenceNamesTheBooksFileOnePastTheChapter() {
		// ScriptureDocument2 asks with fudgeUp: file N+1 holds chapter N
		assertEquals("English/scriptures/ot/gen/3.xml", PathUtil.scriptureRefToPath("English", "gen", "2", "1", null, null, true));
		// Without the fudgeUp argument the chapter number is the file number, so 1 Nephi chapter 2
		// names 2.xml.
		assertEquals("English/scriptures/bofm/1-ne/2.xml", PathUtil.scriptureRefToPath("English", "1-ne", "2", "3", null, null));
	}

	@Test
	public void aTopicReferenceNamesTheTopicsFirstFile() {
		// A topic reference has no chapter; it names 1.xml in a folder under sh/tg made from the
		// lower-cased topic.
		assertEquals("English/scriptures/sh/tg/faith/1.xml", PathUtil.scriptureRefToPath("English", "tg", null, null, null, "Faith", true));
	}

	@Test
	public void aReferenceWithoutBookOrChapterHasNoPath() {
		assertNull(PathUtil.scriptureRefToPath("English", null, "1", "1", null, null, true));
		// A missing book and a missing chapter each give null rather than a partial path.
		assertNull(PathUtil.scriptureRefToPath("English", "gen", null, "1", null, null, true));
	}

	@Test
	public void aReferencesPathNamesItsPackage() {
		Config.setString("CURRENT LANGUAGE 1", "English");
		assertEquals("Doctrine & Covenants", PathUtil.getPackageName(PathUtil.scriptureRefToPath("English", "dc", "4", null, null, null)));
	}
}
