/*
 * Checks Config.initializePermaStore on the handset that Handset.boot sets up. An empty store gets
 * default fonts and colors and asks for a download. The data folder goes to device memory or to
 * the card, depending on whether an SDCard folder exists. A second call keeps values set in
 * between. A last test parses a web-config search element with WebConfig and checks the two
 * settings it stores.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import net.rim.device.api.xml.jaxp.SAXParserImpl;

import org.junit.Before;
import org.junit.Test;

/** The settings a first start sets up on an empty store, and what a later start keeps. */
public class ConfigTest {
	static {
		Handset.boot();
	}

	private final File sdCard = new File(Handset.ROOT, "SDCard");

	@Before
	public void emptyStoreNoCard() throws Exception {
		// Clearing the store and removing the card folder before every test makes each one a first
		// start, whatever order JUnit runs them in.
		Config.permaStore.setContents(null);
		AppConsole.delete(sdCard.toPath());
	}

	@Test
	public void anEmptyStoreAsksForTheDownloadWithDefaultFontsAndColors() {
		// A true result marks a first start. The later-start test expects false once the store
		// holds contents.
		assertTrue(Config.initializePermaStore());
		assertTrue(Config.getBool("NEEDS DOWNLOAD 1").booleanValue());
		assertEquals(8, Config.getInt("FONT PT SIZE"));
		assertEquals("BBAlpha Serif", Config.getString("FONTFAMILY NAME"));
		assertEquals(0x000000, Config.getInt("TEXT COLOR"));
		assertEquals(0xeeeeef, Config.getInt("BACKGROUND COLOR"));
		assertEquals(0x000080, Config.getInt("REFERENCE TEXT COLOR"));
		assertEquals(0xffc2e9, Config.getInt("HIGHLIGHT COLOR 4"));
	}

	@Test
	public void withoutAnSdCardTheDataGoesToDeviceMemory() {
		Config.initializePermaStore();
		assertTrue(Config.getBool("USE INTERNAL FLASH 1").booleanValue());
		assertEquals(AppConsole.dataUrl(false), Config.getFilePath());
		assertTrue(AppConsole.dataFolder(Handset.ROOT, false).isDirectory());
	}

	@Test
	public void withAnSdCardTheDataGoesToTheCard() {
		// Creating the SDCard folder under the handset root before initializing is what makes
		// Config choose the card.
		sdCard.mkdirs();
		Config.initializePermaStore();
		assertFalse(Config.getBool("USE INTERNAL FLASH 1").booleanValue());
		assertEquals(AppConsole.dataUrl(true), Config.getFilePath());
		assertTrue(AppConsole.dataFolder(Handset.ROOT, true).isDirectory());
	}

	@Test
	public void aLaterStartKeepsTheUsersChoices() {
		Config.initializePermaStore();
		Config.setBool("NEEDS DOWNLOAD 1", Boolean.FALSE);
		CustomHTMLFonts.setFontSize(12);
		Config.setInt("TEXT COLOR", 0x333333);
		// false here shows the store was already set up, so the font size and text color set just
		// before must survive instead of being reset to defaults.
		assertFalse(Config.initializePermaStore());
		assertEquals(12, Config.getInt("FONT PT SIZE"));
		assertEquals(0x333333, Config.getInt("TEXT COLOR"));
	}

	@Test
	public void theSearchAddressOfTheWebConfigIsStoredWhole() throws Exception {
		// the search element of the web config; the parser hands its text over in pieces at "&amp;"
		String xml = "<search>http://content.example/q&amp;a/@language.xml</search>";
		new SAXParserImpl().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), new WebConfig());
		// The text before @language is stored as SEARCH PATH with &amp; decoded, and the text
		// after it as SEARCH PATH END. This holds even though the parser delivers that text in
		// pieces.
		assertEquals("http://content.example/q&a/", Config.getString("SEARCH PATH"));
		assertEquals(".xml", Config.getString("SEARCH PATH END"));
	}
}
