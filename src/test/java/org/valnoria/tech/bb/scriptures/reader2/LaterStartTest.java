/*
 * Runs the app twice on a device whose content is already downloaded. The first run shows the
 * keyboard help, and a click leads to the table of contents. The second run shows the table of
 * contents without the help. Neither run may show a dialog, and the unchanged modification time of
 * ot.dat shows that nothing was downloaded again.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.valnoria.tech.bb.scriptures.reader2.AppConsole.*;

import java.io.File;

import org.junit.Test;

/** A later start shows the table of contents from the saved settings, without download. */
public class LaterStartTest {
	@Test
	public void showsTheTableOfContentsWithTheKeyboardHelpAtMostWeekly() throws Exception {
		File device = downloadedDevice();
		File dat = new File(content(device), "scriptures/ot.dat");
		// This is the modification time before either run. Any download that rewrote ot.dat would
		// change it.
		long written = dat.lastModified();

		String first = run(device, "click\n");
		assertTrue(first, first.contains("== SCRIPTURE READER: HELP ==\n> Keyboard Shortcuts\n"));
		assertTrue(first, after(first, "click", 1).contains(TOC_TITLE + "\n>   English\n"));

		String second = run(device, "show\n");
		// The second run follows straight after the first, well inside a week, so the help must
		// not appear.
		assertFalse(second, second.contains("HELP"));
		assertTrue(second, after(second, "show", 1).contains(TOC_TITLE + "\n>   English\n"));

		assertFalse(first + second, (first + second).contains("DIALOG"));
		assertEquals("the content was downloaded again", written, dat.lastModified());
	}
}
