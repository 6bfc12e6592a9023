/*
 * Checks by console script that choosing a language without content offers a download. The
 * language must then appear in the table of contents, and its data must be written under its own
 * folder.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Settings, language. */
public class LanguageSettingsTest {
	@Test
	public void choosingALanguageWithoutContentDownloadsItIntoTheToc() throws Exception {
		File device = AppConsole.downloadedDevice();
		// The script opens Set Language, moves to Español and clicks, then answers ok to the
		// download dialog and waits for the table of contents. Finally it moves down and clicks to
		// open the Spanish entry.
		String out = AppConsole.run(device, "menu Settings\ndown 3\nclick\ndown\nclick\nok\nwaitfor "
				+ AppConsole.TOC_TITLE + "\ndown\nclick\n", "-Ddevice.name=9850");
		assertTrue(out, AppConsole.after(out, "click", 1).contains(
				"== SET LANGUAGE ==\n>    English  \u2713\n     Espa\u00f1ol\n     Portugu\u00eas"));
		assertTrue(out, AppConsole.after(out, "click", 2).contains("DIALOG: Download content: Espa\u00f1ol [ok/cancel]"));
		assertTrue(out, AppConsole.after(out, "waitfor " + AppConsole.TOC_TITLE, 1).contains(AppConsole.TOC_TITLE + "\n>   English\n    Espa\u00f1ol"));
		assertTrue(out, AppConsole.after(out, "click", 3).contains("== G\u00c9NESIS ==\n>   Introducci\u00f3n"));
		// The Spanish package's .dat file lives under its own language folder in device memory.
		assertTrue(new File(AppConsole.dataFolder(device, false), "Espa\u00f1ol/scriptures/ot.dat").isFile());
	}
}
