/*
 * Drives the Memory Settings screen from Settings. When a card folder exists, both stores are
 * listed with their free space and a check on the one in use. Choosing one raises an alert, and
 * closing rebuilds the TOC from the chosen store, or offers a reload when that store is empty.
 * Without a card only device memory is listed, and closing changes nothing.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** Settings, storage site. */
public class StorageSiteSettingsTest {
	@Test
	public void choosingTheSdCardSaysSoAndTheTocIsReadFromIt() throws Exception {
		File device = AppConsole.downloadedDevice();
		// a card holding the content, its collection renamed so the TOC shows where it was read
		Path card = AppConsole.dataFolder(device, true).toPath();
		// The card gets a full copy of the device's data folder. Its toc.xml is then relabeled, so
		// a TOC read from the card can be told apart.
		AppConsole.copy(AppConsole.dataFolder(device, false).toPath(), card);
		Path toc = card.resolve("English/toc.xml");
		Files.writeString(toc, Files.readString(toc).replace("l=\"Scriptures\"", "l=\"Card Scriptures\""));

		String out = AppConsole.run(device, "menu Settings\ndown 2\nclick\nclick\nback\nclick\n", "-Ddevice.name=9850");
		// The size pattern allows digits, dots and E, so a free-space figure printed in exponent
		// form still matches.
		assertTrue(out, AppConsole.after(out, "click", 1).matches(
				"(?s).*== MEMORY SETTINGS ==\n  Store data files on:\n>   SD Card \\([0-9.E]+ MB\\)\n    BlackBerry \\([0-9.E]+ MB\\) \u2713.*"));
		String chosen = AppConsole.after(out, "click", 2);
		assertTrue(out, chosen.matches("(?s).*ALERT: Scripture Reader will use   SD Card \\([0-9.E]+ MB\\) to store its data\\..*"));
		assertTrue(out, chosen.matches("(?s).*>   SD Card \\([0-9.E]+ MB\\) \u2713\n    BlackBerry \\([0-9.E]+ MB\\)\n.*"));
		// closing recomputes the TOC from the card
		assertTrue(out, AppConsole.after(out, "back", 1).contains(AppConsole.TOC_TITLE + "\n>   English"));
		assertTrue(out, AppConsole.after(out, "click", 3).contains("== CARD SCRIPTURES =="));
	}

	@Test
	public void choosingACardWithoutContentOffersToDownloadIt() throws Exception {
		File device = AppConsole.downloadedDevice();
		AppConsole.dataFolder(device, true).mkdirs();
		String out = AppConsole.run(device, "menu Settings\ndown 2\nclick\nclick\nback\n", "-Ddevice.name=9850");
		// An empty card folder holds no content, so closing leads to the Reload prompt.
		assertTrue(out, AppConsole.after(out, "back", 1).contains(ReloadDataTest.RELOAD));
	}

	@Test
	public void withoutACardOnlyDeviceMemoryIsOfferedAndClosingKeepsTheToc() throws Exception {
		String out = AppConsole.run(AppConsole.downloadedDevice(), "menu Settings\ndown 2\nclick\nclick\nback\n", "-Ddevice.name=9850");
		String screen = AppConsole.after(out, "click", 1);
		// The pattern ends after the single entry, proving that no SD Card line follows it.
		assertTrue(out, screen.matches("(?s).*Store data files on:\n>   BlackBerry \\([0-9.E]+ MB\\)\n"));
		assertTrue(out, AppConsole.after(out, "click", 2).contains("ALERT: Scripture Reader will use   BlackBerry ("));
		// the choice did not change: back to the settings, no new TOC
		assertTrue(out, AppConsole.after(out, "back", 1).contains("== SETTINGS =="));
	}
}
