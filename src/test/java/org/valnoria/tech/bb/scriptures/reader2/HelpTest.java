/*
 * Checks by console script that the Help menu item lists the keyboard shortcuts and that a click
 * there returns to the table of contents.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Help. */
public class HelpTest {
	@Test
	public void showsTheShortcutsAndAClickClosesIt() throws Exception {
		// down 4 moves the focus inside the help list before the click. The output after that
		// click must show the table of contents focused on English.
		String out = AppConsole.run(AppConsole.downloadedDevice(), "menu Help\ndown 4\nclick\n", "-Ddevice.name=9850");
		String help = AppConsole.after(out, "menu Help", 1);
		assertTrue(out, help.contains("== SCRIPTURE READER: HELP ==\n> Keyboard Shortcuts\n   space  Forward One Screen\n"
				+ "   shift+space  Back One Screen\n   j     Previous Chapter\n   k    Next Chapter\n"));
		assertTrue(out, help.contains("   s    Search\n   t    Top of Page\n   b    Bottom of Page"));
		assertTrue(out, AppConsole.after(out, "click", 1).contains(AppConsole.TOC_TITLE + "\n>   English"));
	}
}
