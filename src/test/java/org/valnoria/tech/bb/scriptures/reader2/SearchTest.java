/*
 * Scripts a search session on a downloaded device. An empty search raises an alert. The phrase
 * light was is then entered with Match Whole Phrase ticked, and a result opens the reader at its
 * verse. Two backs return to the results and then to the filled-in form, and unticking the Old
 * Testament finds nothing.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.valnoria.tech.bb.scriptures.reader2.AppConsole.*;

import org.junit.Test;

/** Search. */
public class SearchTest {
	@Test
	public void searchesPhraseAndBooksOpensAResultAndGoesBack() throws Exception {
		// key space types the space between the two words; the second click ticks Match Whole
		// Phrase, and the third opens the first result.
		String out = run(downloadedDevice(), "click\nkey s\nkey enter\ntype light\nkey space\ntype was\n"
				+ "down 7\nclick\nkey enter\nclick\nback\nback\ndown\nclick\nkey enter\n");
		assertTrue(out, after(out, "key s", 1).contains("== SEARCH ==\n"));
		assertTrue(out, after(out, "key enter", 1).contains("ALERT: Please enter the text to search for."));
		assertTrue(out, after(out, "click", 2).contains("> [x] Match Whole Phrase\n"));
		// the phrase "light was" is in Genesis 1:4 and 1:5, not in 1:3 (which has both words)
		String results = after(out, "key enter", 2);
		assertTrue(out, results.contains("== SEARCH RESULTS FOR LIGHT WAS ==\n> GENESIS 1:4: The light was seen"));
		assertTrue(out, results.contains("\n  GENESIS 1:5: "));
		assertFalse(out, results.contains("GENESIS 1:3"));
		String reader = after(out, "click", 3);
		assertTrue(out, reader.contains("== GENESIS: CHAPTER 1 ==\n"));
		assertTrue(out, focus(reader).startsWith(" 4 The light was seen"));
		assertTrue(out, after(out, "back", 1).contains("== SEARCH RESULTS FOR LIGHT WAS ==\n> GENESIS 1:4"));
		assertTrue(out, after(out, "back", 2).contains("== SEARCH ==\n  Search for:\n> : light was_\n  [x] Old Testament"));
		// without the Old Testament nothing is found
		assertTrue(out, after(out, "click", 4).contains("> [ ] Old Testament\n"));
		// With the only book holding the phrase unticked, the results screen ends right after its
		// title.
		assertTrue(out, after(out, "key enter", 3).endsWith("== SEARCH RESULTS FOR LIGHT WAS ==\n"));
	}
}
