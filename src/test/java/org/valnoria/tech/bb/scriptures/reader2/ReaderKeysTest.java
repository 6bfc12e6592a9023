package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertTrue;
import static org.valnoria.tech.bb.scriptures.reader2.AppConsole.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** The reader's keys and swipes. */
public class ReaderKeysTest {
	static final String TOP = "THE FIRST BOOK OF MOSES", VERSE_2 = " 2 The land", LAST = " 5 The light";

	@Test
	public void keysChangeChapterPageAndFontSize() throws Exception {
		String out = run(downloadedDevice(), "click\n" + GENESIS_1
				+ "key k\nkey j\nswipe west\nswipe east\nkey b\nkey t\nkey b\n" + "key i\n".repeat(6)
				+ "key space\nkey space\nkey shift-space\nkey space\n" + "key o\n".repeat(6) + "key space\n");
		assertTrue(out, after(out, "key k", 1).contains("== GENESIS: CHAPTER 2 ==\n"));
		assertTrue(out, after(out, "key j", 1).contains("== GENESIS: CHAPTER 1 ==\n"));
		assertTrue(out, after(out, "swipe west", 1).contains("== GENESIS: CHAPTER 2 ==\n"));
		assertTrue(out, after(out, "swipe east", 1).contains("== GENESIS: CHAPTER 1 ==\n"));
		assertTrue(out, focus(after(out, "key b", 1)).startsWith(LAST));
		assertTrue(out, focus(after(out, "key t", 1)).startsWith(TOP));
		// a bigger font reloads the page (at its top) ...
		assertTrue(out, focus(after(out, "key i", 1)).startsWith(TOP));
		// ... and at 14 points the chapter takes two screens
		assertTrue(out, focus(after(out, "key space", 1)).startsWith(VERSE_2));
		assertTrue(out, focus(after(out, "key space", 2)).startsWith(LAST));
		// shift-space went back up a screen: space lands on verse 2 again
		assertTrue(out, focus(after(out, "key space", 3)).startsWith(VERSE_2));
		// back at 8 points the chapter fits one screen
		assertTrue(out, focus(after(out, "key space", 4)).startsWith(LAST));
	}

	@Test
	public void aSearchResultMissingFromTheTocOpensABlankPageThatTakesKeysAndTaps() throws Exception {
		// the service now publishes a Genesis chapter 4, which this device's contents lack
		Path content = Files.createTempDirectory("content");
		copy(new File("stubs/content").toPath(), content);
		Path ot = content.resolve("1/Scriptures/ot");
		Files.writeString(ot.resolve("gen/5.xml"), Files.readString(ot.resolve("gen/4.xml")).replace("serpent", "flood serpent"));
		Files.writeString(ot.resolve("toc.xml"), Files.readString(ot.resolve("toc.xml")).replace("</n>", "<n l=\"Chapter 4\" p=\"5.xml\"/></n>"));
		String out = run(downloadedDevice(), "click\nkey s\ntype flood\nkey enter\nclick\n"
				+ "tap\nkey space\nkey shift-space\nkey k\nkey j\nkey m\nback\n", "-Dhttp.proxyPort=" + serve(content.toFile()));
		assertTrue(out, after(out, "click", 2).contains("==  ==\n"));
		assertTrue(out, after(out, "key m", 1).contains("==  ==\n"));
		assertTrue(out, after(out, "back", 1).contains("== SEARCH RESULTS FOR FLOOD ==\n> GENESIS 4:1:"));
	}
}
