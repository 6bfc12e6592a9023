package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Settings, font size. */
public class FontSizeSettingsTest {
	@Test
	public void offersSevenToFourteenAndTheReaderReloadsWithTheNewSize() throws Exception {
		// Genesis Introduction, focus to its last line, then Settings > Font Size from the reader
		String out = AppConsole.run(AppConsole.downloadedDevice(),
				"click\nclick\nclick\nwaitfor not a published text\nkey b\nmenu Settings\ndown\nclick\ndown 4\nclick\n"
						+ "back\nback\nwaitfor > THE FIRST BOOK\n",
				"-Ddevice.name=9850");
		assertTrue(out, AppConsole.after(out, "click", 4).contains("== FONT SIZE SETTINGS ==\n  7\n> 8\n  9\n  10\n  11\n  12\n  13\n  14"));
		assertTrue(out, AppConsole.after(out, "click", 5).contains("  11\n> 12\n  13\n"));
		// the reader is shown again as it was, then reloads its page in the new size (focus at the top)
		assertTrue(out, AppConsole.after(out, "back", 2).contains("== GENESIS: INTRODUCTION ==\n  THE FIRST BOOK"));
		assertTrue(out, AppConsole.after(out, "waitfor > THE FIRST BOOK", 1).contains("== GENESIS: INTRODUCTION ==\n> THE FIRST BOOK"));
	}
}
