package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Settings, keyboard hints. */
public class KeyboardHintsTest {
	private static final String HINTS = "menu Settings\ndown 6\nclick\n";

	@Test
	public void togglesTheWeeklyHintAndSaysSo() throws Exception {
		File device = AppConsole.downloadedDevice();
		// turned off on a handset without keyboard, where the hint is not shown anyway
		String out = AppConsole.run(device, HINTS, "-Ddevice.name=9850");
		assertTrue(out, AppConsole.after(out, "down 6", 1).contains("> Turn Keyboard Reminder Off"));
		// the closed alert exposes Settings, which already offers the other choice
		assertTrue(out, AppConsole.after(out, "click", 1).matches(
				"(?s).*ALERT: The keyboard reminder has been turned off\\.\n.*== SETTINGS ==.*Turn Keyboard Reminder On.*"));
		// a keyboard handset then starts without the hint, and the item turns it on again
		out = AppConsole.run(device, HINTS);
		assertFalse(out, out.contains("HELP =="));
		assertTrue(out, AppConsole.after(out, "down 6", 1).contains("> Turn Keyboard Reminder On"));
		assertTrue(out, AppConsole.after(out, "click", 1).matches(
				"(?s).*ALERT: The keyboard reminder has been turned on\\.\n.*== SETTINGS ==.*Turn Keyboard Reminder Off.*"));
	}
}
