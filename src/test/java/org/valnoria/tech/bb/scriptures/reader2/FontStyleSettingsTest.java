package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Job 11: Settings, font style. */
public class FontStyleSettingsTest {
	@Test
	public void listsTheFamiliesWithTheCurrentOneCheckedAndStoresTheChoice() throws Exception {
		File device = AppConsole.downloadedDevice();
		String out = AppConsole.run(device, "menu Settings\nclick\ndown 2\nclick\n", "-Ddevice.name=9850");
		assertTrue(out, AppConsole.after(out, "click", 1).contains(
				"== FONT STYLE SETTINGS ==\n  BBAlpha Sans\n> BBAlpha Serif \u2713\n  BBClarity\n  BBMillbank"));
		assertTrue(out, AppConsole.after(out, "click", 2).contains("  BBAlpha Serif\n  BBClarity\n> BBMillbank \u2713"));
		// stored: the next start shows the choice checked and focused
		out = AppConsole.run(device, "menu Settings\nclick\n", "-Ddevice.name=9850");
		assertTrue(out, AppConsole.after(out, "click", 1).contains("  BBAlpha Serif\n  BBClarity\n> BBMillbank \u2713"));
	}
}
