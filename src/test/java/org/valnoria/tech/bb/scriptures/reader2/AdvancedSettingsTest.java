/*
 * Runs the app through AppConsole on a fresh copy of a device root whose first download has
 * already run, and checks both Advanced Settings actions. Reset must wipe the English content and
 * download it again, and Serialize must write the file table to cereal.txt. Each test asserts on
 * what was printed after a given console command and then on the files left under the device root.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Settings, advanced. */
public class AdvancedSettingsTest {
	/**
	 * This script opens the Settings menu, moves down five lines and clicks, so the first "$
	 * click" in a printout is always the one that shows Advanced Settings.
	 */
	private static final String ADVANCED = "menu Settings\ndown 5\nclick\n";

	@Test
	public void resetDeletesTheContentAndDownloadsItAgain() throws Exception {
		File device = AppConsole.downloadedDevice();
		File english = AppConsole.content(device);
		// The app never downloads stale.dat, so if it is gone afterwards, reset deleted the
		// folder's content rather than only overwriting known files.
		File stale = new File(english, "scriptures/stale.dat");
		assertTrue(stale.createNewFile());
		// The second click picks Reconfigure, Download All and ok confirms it. The waitfor holds
		// the script until the root table of contents prints again, and the third click opens
		// English.
		String out = AppConsole.run(device, ADVANCED + "click\nok\nwaitfor " + AppConsole.TOC_TITLE + "\nclick\n",
				"-Ddevice.name=9850");
		assertTrue(out, AppConsole.after(out, "click", 1).contains("== ADVANCED SETTINGS ==\n> Reconfigure, Download All\n  Serialize"));
		assertTrue(out, AppConsole.after(out, "click", 2).contains(
				"DIALOG: Delete all content, reload the original content and reset? [ok/cancel]"));
		assertTrue(out, AppConsole.after(out, "click", 3).contains("== SCRIPTURES ==\n>   Old Testament\n    Book of Mormon"));
		assertFalse(stale.exists());
		assertTrue(new File(english, "scriptures/ot.dat").isFile());
		assertTrue(new File(english, "scriptures/bofm.dat").isFile());
	}

	@Test
	public void serializeWritesTheFileTableToCerealTxt() throws Exception {
		File device = AppConsole.downloadedDevice();
		// down moves from Reconfigure, Download All to Serialize, the next line of the Advanced
		// Settings list.
		AppConsole.run(device, ADVANCED + "down\nclick\n", "-Ddevice.name=9850");
		String cereal = Files.readString(new File(AppConsole.content(device), "cereal.txt").toPath());
		assertTrue(cereal, cereal.startsWith("{") && cereal.endsWith("}"));
		// Each entry maps a chapter file path to the data-folder URL of the package .dat that
		// holds it, followed by ^.
		assertTrue(cereal, cereal.contains(
				"English/scriptures/ot/gen/2.xml=" + AppConsole.dataUrl(false) + "English/scriptures/ot.dat^"));
		assertTrue(cereal, cereal.contains("English/scriptures/bofm/1-ne/3.xml="));
	}
}
