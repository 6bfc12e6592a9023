/*
 * Drives a downloaded device through Settings to load the latest data from a local copy of the
 * stub content, served as the HTTP proxy, in which one Book of Mormon chapter was edited. The
 * logged requests must show the catalog and the Book of Mormon package fetched, and the reader
 * must show the edited verse.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** Settings, load latest data. */
public class LoadLatestDataTest {
	@Test
	public void onlyThePackageWhoseVersionChangedIsDownloadedAgain() throws Exception {
		// the service now publishes a changed Book of Mormon
		Path content = Files.createTempDirectory("content");
		AppConsole.copy(new File("stubs/content").toPath(), content);
		Path chapter = content.resolve("1/Scriptures/bofm/1-ne/2.xml");
		// The edit both marks the package as changed and gives the script a phrase to wait for.
		Files.writeString(chapter, Files.readString(chapter).replace("write this record", "write this newer record"));
		int port = AppConsole.serve(content.toFile());

		String out = AppConsole.run(AppConsole.downloadedDevice(), "menu Settings\ndown 4\nclick\nwaitfor "
				+ AppConsole.TOC_TITLE + "\nclick\ndown\nclick\ndown\nclick\nwaitfor newer record\n",
				"-Ddevice.name=9850", "-Dhttp.proxyPort=" + port);
		String asked = String.join("\n", AppConsole.asked);
		assertTrue(asked, asked.contains("/catalog/1.xml"));
		assertTrue(asked, asked.contains("/packages/1/bofm.gz"));
		// The Old Testament was not edited, so its package must not be requested again.
		assertFalse(asked, asked.contains("/packages/1/ot.gz"));
		assertTrue(out, AppConsole.after(out, "waitfor newer record", 1).contains("I, Nephi, write this newer record"));
	}
}
