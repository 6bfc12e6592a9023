/*
 * Tests ContentUtil's two readers on a booted handset. The file tests append text to one data file
 * with Handset.putHashed, record path^offset^length entries in the file table, and read them back
 * by key. The web test fetches a reply through a local HTTP server. The static block must call
 * boot() before any app class loads, so the device root property is set first. All tests share
 * this JVM's file table and test.dat, so each test uses its own keys.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.microemu.cldc.file.FileSystemConnectorImpl;
import org.microemu.microedition.ImplFactory;

import com.sun.net.httpserver.HttpServer;

/** Reading one chapter file out of a package's .dat file through the file table; reading a reply from the web. */
public class ContentUtilTest {
	static {
		Handset.boot();
	}

	@Test
	public void readsExactlyTheEntrysBytesAsUtf8FromItsFirstTag() throws Exception {
		// Three entries in a row put b.xml in the middle of test.dat, at a nonzero offset. Reading
		// it back therefore checks both the offset and the length, not only the start of the file.
		Handset.putHashed("English/a.xml", "<chapter>first</chapter>");
		// The leading newline must be skipped, because the expected text begins at the first tag.
		// The accented characters check that the bytes are decoded as UTF-8.
		Handset.putHashed("Espa\u00f1ol/b.xml", "\n<chapter>G\u00e9nesis</chapter>");
		Handset.putHashed("English/c.xml", "<chapter>third</chapter>");
		assertEquals("<chapter>G\u00e9nesis</chapter>", ContentUtil.readContentFromHashedFile("Espa\u00f1ol/b.xml"));
	}

	@Test
	public void anUnknownKeyOrAMissingDataFileGivesNull() {
		// The key has no entry in the file table at all.
		assertNull(ContentUtil.readContentFromHashedFile("English/none.xml"));
		Hashtable table = PersistableHashtable.getFileHashtable();
		// A well-formed entry that points at a data file that was never written, so the lookup
		// succeeds but there is no file to read.
		table.put("English/gone.xml", Config.getFilePath() + "gone.dat^0^10");
		assertNull(ContentUtil.readContentFromHashedFile("English/gone.xml"));
	}

	@Test
	public void readingAnEntryLeavesNoFileConnectionOpen() throws Exception {
		Handset.putHashed("English/d.xml", "<chapter>fourth</chapter>");
		// The emulator's file connector keeps its open connections in a private list. If the size
		// of that list is the same before and after the read, the connection was closed.
		Field open = FileSystemConnectorImpl.class.getDeclaredField("openConnection");
		open.setAccessible(true);
		List connections = (List) open.get(ImplFactory.getCGFImplementation(Config.getFilePath()));
		int before = connections.size();
		assertEquals("<chapter>fourth</chapter>", ContentUtil.readContentFromHashedFile("English/d.xml"));
		assertEquals(before, connections.size());
	}

	@Test
	public void aReplyWithoutALengthIsReadWholeAsUtf8() throws Exception {
		String languages = "<languages><language ID=\"2\"><name>Espa\u00f1ol</name></language></languages>";
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0); // chunked, so no Content-Length
			exchange.getResponseBody().write(languages.getBytes("UTF-8"));
			exchange.close();
		});
		server.start();
		// These proxy properties send the request for the made-up host to the server bound above
		// on an ephemeral port, since port 0 was requested.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
		try {
			// The test passes only if the whole chunked body comes back, decoded as UTF-8 with the
			// ñ intact.
			assertEquals(languages, ContentUtil.readContentFromWeb("http://content.example/languages.xml"));
		} finally {
			server.stop(0);
		}
	}
}
