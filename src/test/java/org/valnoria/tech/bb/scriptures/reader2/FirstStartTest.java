/*
 * Checks the first start on an empty device through AppConsole scripts. Ok downloads the packages
 * and ends at the table of contents. Cancel exits with nothing written. A config reply that is not
 * XML brings up an error alert and ends the app.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** First start on an empty device. */
public class FirstStartTest {
	@Test
	public void okDownloadsTheContentAndShowsTheTableOfContents() throws Exception {
		File device = AppConsole.emptyDevice();
		// After the download completes, the click on English must list its packages.
		String out = AppConsole.run(device, "ok\nwaitfor " + AppConsole.TOC_TITLE + "\nclick\n");
		assertTrue(out, out.contains("DIALOG: Welcome to Scripture Reader."));
		assertTrue(out, AppConsole.after(out, "click", 1).contains("Old Testament\n    Book of Mormon"));
		assertTrue(new File(AppConsole.content(device), "scriptures/ot.dat").isFile());
	}

	@Test
	public void cancelExitsWithoutDownloading() throws Exception {
		File device = AppConsole.emptyDevice();
		String out = AppConsole.run(device, "cancel\nshow\n");
		assertTrue(out, out.contains("DIALOG: Welcome to Scripture Reader."));
		assertFalse(out, out.contains("$ show"));
		// Cancel leaves the device without even the content folder.
		assertFalse(AppConsole.content(device).exists());
	}

	@Test
	public void aConfigReplyThatIsNotXmlSaysSoAndExits() throws Exception {
		// AppConsole.answering starts a local server that replies with this plain text. Passing
		// its port as the app's HTTP proxy port makes the config request receive that reply.
		HttpServer server = AppConsole.answering("Service unavailable");
		try {
			String out = AppConsole.run(AppConsole.emptyDevice(), "ok\nshow\n",
					"-Dhttp.proxyPort=" + server.getAddress().getPort());
			// The alert must follow ok. Because the app then exits, show is never echoed.
			assertTrue(out, AppConsole.after(out, "ok", 1).contains("ALERT: There was an error obtaining the content."));
			assertFalse(out, out.contains("$ show"));
		} finally {
			server.stop(0);
		}
	}
}
