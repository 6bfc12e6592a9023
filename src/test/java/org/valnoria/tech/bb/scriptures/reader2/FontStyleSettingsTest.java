/*
 * Checks the font style screen. A console script checks that the current family is listed with a
 * tick, that a click moves the tick and focus, and that a second run on the same device still
 * shows the choice. An in-process check clicks a family through reflection, closes the active
 * screen and checks that the app's needsFontReload flag is set.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Manager;
import net.rim.device.api.ui.container.MainScreen;

import org.junit.Test;
import org.valnoria.tech.bb.scriptures.reader2.screens.FontStyleSettingScreen;

/** Settings, font style. */
public class FontStyleSettingsTest {
	static {
		Handset.boot();
	}

	@Test
	public void listsTheFamiliesWithTheCurrentOneCheckedAndStoresTheChoice() throws Exception {
		File device = AppConsole.downloadedDevice();
		// Settings, then a click opens the font style list, then two steps down from the ticked
		// BBAlpha Serif reach BBMillbank, which is clicked.
		String out = AppConsole.run(device, "menu Settings\nclick\ndown 2\nclick\n", "-Ddevice.name=9850");
		assertTrue(out, AppConsole.after(out, "click", 1).contains(
				"== FONT STYLE SETTINGS ==\n  BBAlpha Sans\n> BBAlpha Serif \u2713\n  BBClarity\n  BBMillbank"));
		assertTrue(out, AppConsole.after(out, "click", 2).contains("  BBAlpha Serif\n  BBClarity\n> BBMillbank \u2713"));
		// stored: the next start shows the choice checked and focused
		out = AppConsole.run(device, "menu Settings\nclick\n", "-Ddevice.name=9850");
		assertTrue(out, AppConsole.after(out, "click", 1).contains("  BBAlpha Serif\n  BBClarity\n> BBMillbank \u2713"));
	}

	@Test
	public void aChoiceTellsTheAppToReloadFontsWhenTheRebuiltScreenCloses() throws Exception {
		ScriptureReaderApp app = Handset.started();
		// A plain MainScreen is pushed first, so the settings screen is not the only screen on the
		// stack.
		app.pushScreen(new MainScreen());
		app.pushScreen(new FontStyleSettingScreen());
		// The screen's private field cfm is read as the manager whose fields are the family
		// entries.
		Manager families = (Manager) Handset.get(app.getActiveScreen(), "cfm");
		// navigationClick is reached through reflection with setAccessible and invoked as a click
		// on the chosen field.
		Method click = Field.class.getDeclaredMethod("navigationClick", int.class, int.class);
		click.setAccessible(true);
		// the last family, not the current one
		click.invoke(families.getField(families.getFieldCount() - 1), 0, 0);
		// This closes whichever screen is active after the click, which the test name calls the
		// rebuilt screen.
		app.getActiveScreen().onClose();
		assertTrue(app.needsFontReload);
	}
}
