/*
 * Tests GroupDownloader's private installPackage. Each test writes a gzip package where the
 * download leaves it, invokes installPackage by reflection, and checks the resulting .dat file,
 * the file table, toc.xml and ContentUtil reads. Packages come either from the stub content via
 * ContentFiles or from pkg(). pkg() builds an 8-character size header followed by entries, each
 * made of a path, its length in digits and the text. The last test runs DownloadCombiner against a
 * local ranged HTTP server in three failure modes and requires the installed .dat to stay byte for
 * byte the same.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.valnoria.tech.bb.scriptures.reader2.contentserver.ContentFiles;
import org.valnoria.tech.bb.scriptures.reader2.model.TocNode;
import org.valnoria.tech.bb.scriptures.reader2.screens.ProgressManager;

import com.sun.net.httpserver.HttpServer;

/** Downloading a package and installing it: its files into one .dat file and the file table, its toc.xml. */
public class GroupDownloaderTest {
	static {
		Handset.boot();
	}

	/**
	 * Before any test, the private currentlyDownloading flag of the shared app object is set to
	 * TRUE.
	 */
	@BeforeClass
	public static void downloading() throws Exception {
		ScriptureReaderApp app = Handset.started();
		Field downloading = ScriptureReaderApp.class.getDeclaredField("currentlyDownloading");
		downloading.setAccessible(true);
		downloading.set(app, Boolean.TRUE);
	}

	/** Writes the package as the download leaves it (next to the package folder) and installs it. */
	private static boolean install(TocNode node, byte[] pkg) throws Exception {
		// The trailing slash becomes .gz, so <data path>English/scriptures/ot/ becomes ...ot.gz.
		// Cutting off the data path prefix gives the place under Handset.data where the file is
		// written.
		String gz = node.getFullPath().replaceAll("/$", ".gz");
		Handset.write(Handset.data(gz.substring(Config.getFilePath().length())), pkg);
		Method install = GroupDownloader.class.getDeclaredMethod("installPackage", TocNode.class, String.class,
				String.class, ProgressManager.class);
		install.setAccessible(true);
		// The GroupDownloader is made with an empty string and no messaging. The Boolean result
		// tells whether the package was installed.
		return (Boolean) install.invoke(new GroupDownloader("", null), node, gz, node.getPath(),
				ProgressManager.getSingleProgressManager("Downloading"));
	}

	/** A package as the service sends it: gzip of the entries' total size in 8 characters, then the entries. */
	private static byte[] pkg(String entries) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			// %8d right-aligns the length in eight characters, so 42 becomes six spaces and then
			// 42. entries.length() counts chars, which equals the byte count only because these
			// entries are ASCII.
			gzip.write((String.format("%8d", entries.length()) + entries).getBytes());
		}
		return bytes.toByteArray();
	}

	@Test
	public void thePackagesFilesAreFoundThroughTheFileTable() throws Exception {
		TocNode ot = Handset.node("English/scriptures/ot/");
		File source = new File("stubs/content/1/Scriptures/ot");
		// ContentFiles builds the ot package of language 1 from the stub content.
		assertTrue(install(ot, new ContentFiles(new File("stubs/content")).packageBytes("1", "ot")));

		assertArrayEquals(Files.readAllBytes(new File(source, "toc.xml").toPath()),
				Files.readAllBytes(Handset.data("English/scriptures/ot/toc.xml").toPath()));
		byte[] dat = Files.readAllBytes(Handset.data("English/scriptures/ot.dat").toPath());
		Hashtable table = PersistableHashtable.getFileHashtable();
		for (int chapter = 1; chapter <= 4; chapter++) {
			// Each entry has the form path^offset^length. For example, an offset of 120 and a
			// length of 300 select bytes 120 to 419 of ot.dat, which must equal the source chapter
			// file.
			String entry = (String) table.get("English/scriptures/ot/gen/" + chapter + ".xml");
			assertNotNull("no entry for chapter file " + chapter, entry);
			String[] parts = entry.split("\\^");
			assertEquals(Config.getFilePath() + "English/scriptures/ot.dat", parts[0]);
			int at = Integer.parseInt(parts[1]);
			byte[] stored = Arrays.copyOfRange(dat, at, at + Integer.parseInt(parts[2]));
			assertArrayEquals(Files.readAllBytes(new File(source, "gen/" + chapter + ".xml").toPath()), stored);
		}
		// toc.xml is written as a file of its own and must not get a file-table entry.
		assertFalse(table.containsKey("English/scriptures/ot/toc.xml"));
	}

	@Test
	public void aPackageWithoutItsSizeHeaderIsRefused() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			// Eight zero bytes stand where the space-padded size belongs. The install must fail,
			// and the toc.xml entry after them must not be written.
			gzip.write(new byte[8]);
			gzip.write("bofm/toc.xml200<toc/>".getBytes());
		}
		assertFalse(install(Handset.node("English/scriptures/bofm/"), bytes.toByteArray()));
		assertFalse(Handset.data("English/scriptures/bofm/toc.xml").exists());
	}

	@Test
	public void entriesWhoseHeadersFillMoreThanOneBlockAreReadInOrder() throws Exception {
		StringBuffer entries = new StringBuffer();
		String[] texts = new String[3];
		for (int i = 0; i < texts.length; i++) {
			// Each text is 320 characters long, and each path is 141 characters (3 + 132 + 1 + 5),
			// so the entries are long relative to their headers.
			texts[i] = "<chapter>" + "verse ".repeat(50) + i + "</chapter>";
			entries.append("ot/" + "long".repeat(33) + "/" + i + ".xml" + texts[i].length() + texts[i]);
		}
		assertTrue(install(Handset.node("English/scriptures/ot/"), pkg(entries.toString())));
		for (int i = 0; i < texts.length; i++) {
			assertEquals(texts[i], ContentUtil.readContentFromHashedFile("English/scriptures/ot/" + "long".repeat(33) + "/" + i + ".xml"));
		}
	}

	@Test
	public void aProgressManagerKeepsTheTitleItWasMadeWith() {
		// done() is called before each get. getCurrentTitle must then report the title of the
		// newest manager, whether it is single or multiple.
		ProgressManager.done();
		ProgressManager.getSingleProgressManager("One package");
		assertEquals("One package", ProgressManager.getCurrentTitle());
		ProgressManager.done();
		ProgressManager.getMultipleProgressManager("All packages");
		assertEquals("All packages", ProgressManager.getCurrentTitle());
		ProgressManager.done();
	}

	@Test
	public void filesShorterThanTheRestOfTheirHeaderBlockLeaveTheNextEntryInPlace() throws Exception {
		// The texts are 10, 10, 319 and 11 characters long. The short ones end well inside the
		// data that follows a header, and each next entry must still be read from where it starts.
		String[] texts = {"<v>one</v>", "<v>two</v>", "<chapter>" + "verse ".repeat(50) + "</chapter>", "<v>four</v>"};
		StringBuffer entries = new StringBuffer();
		for (int i = 0; i < texts.length; i++) {
			entries.append("ot/small/" + i + ".xml" + texts[i].length() + texts[i]);
		}
		assertTrue(install(Handset.node("English/scriptures/ot/"), pkg(entries.toString())));
		for (int i = 0; i < texts.length; i++) {
			assertEquals(texts[i], ContentUtil.readContentFromHashedFile("English/scriptures/ot/small/" + i + ".xml"));
		}
	}

	@Test
	public void aPackageThatEndsTooSoonIsNotReportedInstalled() throws Exception {
		byte[] ot = new ContentFiles(new File("stubs/content")).packageBytes("1", "ot");
		// The first half of the gzip bytes ends the stream inside the entries, so install must
		// return false.
		assertFalse(install(Handset.node("English/scriptures/ot/"), Arrays.copyOf(ot, ot.length / 2)));
	}

	@Test
	public void aDownloadThatBreaksOffIsNotInstalledOverTheInstalledPackage() throws Exception {
		TocNode ot = Handset.node("English/scriptures/ot/");
		assertTrue(install(ot, new ContentFiles(new File("stubs/content")).packageBytes("1", "ot")));
		File dat = Handset.data("English/scriptures/ot.dat");
		byte[] installed = Files.readAllBytes(dat.toPath());
		// Random lowercase letters with seed 1 give the same text on every run. Because letters
		// chosen at random compress poorly, the package stays large after gzip.
		StringBuffer text = new StringBuffer("<");
		Random random = new Random(1);
		while (text.length() < 200000) {
			text.append((char) ('a' + random.nextInt(26)));
		}
		byte[] big = pkg("ot/gen/1.xml" + text.length() + text); // more than one 96 KB chunk
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// A header such as bytes=0-98303: substring(6) skips "bytes=", so start is 0 and end
			// is min(total, 98304).
			String range = exchange.getRequestHeaders().getFirst("Range");
			int start = Integer.parseInt(range.substring(6, range.indexOf('-')));
			int end = Math.min(big.length, Integer.parseInt(range.substring(range.indexOf('-') + 1)) + 1);
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (end - 1) + "/" + big.length);
			// /refused serves the first range normally and answers 503 to any later range.
			if (path.startsWith("/refused") && start > 0) {
				exchange.sendResponseHeaders(503, -1);
			} else if (path.startsWith("/failed")) {
				// /failed sends half the range with chunked encoding and then throws, so the reply
				// breaks off part way.
				exchange.sendResponseHeaders(206, 0); // chunked: the reply fails halfway
				exchange.getResponseBody().write(big, start, (end - start) / 2);
				exchange.getResponseBody().flush();
				throw new IOException("server stopped");
			} else {
				exchange.sendResponseHeaders(206, end - start);
				// /dropped declares the full length but sends only half of it. Any other path
				// sends the whole range.
				exchange.getResponseBody().write(big, start, path.startsWith("/dropped") ? (end - start) / 2 : end - start);
			}
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
		// A messaging object whose completion callback does nothing.
		GroupDownloader downloader = new GroupDownloader("", new GLMessaging() {
			public void NoticeOfCompletion() {
			}
		});
		downloader.NoticeOfCompletion(new Vector());
		try {
			for (String path : new String[] {"/failed", "/dropped", "/refused"}) {
				// Each run downloads to the same .gz path that install() uses. After each failure
				// mode, ot.dat must still hold the bytes installed above.
				new DownloadCombiner("http://content.example" + path, ot.getFullPath().replaceAll("/$", ".gz"),
						ProgressManager.getSingleProgressManager("Downloading"), ot, downloader).run();
				assertArrayEquals(path, installed, Files.readAllBytes(dat.toPath()));
			}
		} finally {
			server.stop(0);
		}
	}
}
