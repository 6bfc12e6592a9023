package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.valnoria.tech.bb.scriptures.reader2.AppConsole.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** A device with content and a preload file (no settings yet) starts without download. */
public class PreloadStartTest {
	@Test
	public void startsFromThePreloadFileAndReadsTheLastChapterOfItsTable() throws Exception {
		File device = downloadedDevice();
		// Settings, Advanced Settings, Serialize: writes the file table to cereal.txt
		run(device, "click\nmenu Settings\ndown 5\nclick\ndown\nclick\n");
		File cereal = new File(content(device), "cereal.txt");
		String table = Files.readString(cereal.toPath());
		assertTrue(table, table.matches("(?s)\\{.*, English/scriptures/ot/gen/4\\.xml=[^,]*\\}"));

		File preload = new File(content(device), "preload.txt");
		assertTrue(cereal.renameTo(preload));
		delete(new File(device, "persistent").toPath());
		// Genesis 3 (file 4.xml) is the last entry of the table
		String out = run(device, "click\nclick\nclick\ndown 3\nclick\n");
		assertFalse(out, out.contains("DIALOG"));
		String page = after(out, "click", 4);
		assertTrue(out, page.contains("== GENESIS: CHAPTER 3 ==\n"));
		assertTrue(out, page.contains("   3 She answered that only the fruit"));
		assertFalse(preload.exists());
	}
}
