package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.valnoria.tech.bb.scriptures.reader2.contentserver.ContentFiles;
import org.valnoria.tech.bb.scriptures.reader2.model.TocNode;
import org.valnoria.tech.bb.scriptures.reader2.screens.ProgressManager;

/** Installing a downloaded package: its files into one .dat file and the file table, its toc.xml. */
public class GroupDownloaderTest {
	static {
		Handset.boot();
	}

	@BeforeClass
	public static void downloading() throws Exception {
		ScriptureReaderApp app = Handset.started();
		Field downloading = ScriptureReaderApp.class.getDeclaredField("currentlyDownloading");
		downloading.setAccessible(true);
		downloading.set(app, Boolean.TRUE);
	}

	/** Writes the package as the download leaves it (next to the package folder) and installs it. */
	private static boolean install(TocNode node, byte[] pkg) throws Exception {
		String gz = node.getFullPath().replaceAll("/$", ".gz");
		Handset.write(Handset.data(gz.substring(Config.getFilePath().length())), pkg);
		Method install = GroupDownloader.class.getDeclaredMethod("installPackage", TocNode.class, String.class,
				String.class, ProgressManager.class);
		install.setAccessible(true);
		return (Boolean) install.invoke(new GroupDownloader("", null), node, gz, node.getPath(),
				ProgressManager.getSingleProgressManager("Downloading"));
	}

	@Test
	public void thePackagesFilesAreFoundThroughTheFileTable() throws Exception {
		TocNode ot = Handset.node("English/scriptures/ot/");
		File source = new File("stubs/content/1/Scriptures/ot");
		assertTrue(install(ot, new ContentFiles(new File("stubs/content")).packageBytes("1", "ot")));

		assertArrayEquals(Files.readAllBytes(new File(source, "toc.xml").toPath()),
				Files.readAllBytes(Handset.data("English/scriptures/ot/toc.xml").toPath()));
		byte[] dat = Files.readAllBytes(Handset.data("English/scriptures/ot.dat").toPath());
		Hashtable table = PersistableHashtable.getFileHashtable();
		for (int chapter = 1; chapter <= 4; chapter++) {
			String entry = (String) table.get("English/scriptures/ot/gen/" + chapter + ".xml");
			assertNotNull("no entry for chapter file " + chapter, entry);
			String[] parts = entry.split("\\^");
			assertEquals(Config.getFilePath() + "English/scriptures/ot.dat", parts[0]);
			int at = Integer.parseInt(parts[1]);
			byte[] stored = Arrays.copyOfRange(dat, at, at + Integer.parseInt(parts[2]));
			assertArrayEquals(Files.readAllBytes(new File(source, "gen/" + chapter + ".xml").toPath()), stored);
		}
		assertFalse(table.containsKey("English/scriptures/ot/toc.xml"));
	}

	@Test
	public void aPackageWithoutItsSizeHeaderIsRefused() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write(new byte[8]);
			gzip.write("bofm/toc.xml200<toc/>".getBytes());
		}
		assertFalse(install(Handset.node("English/scriptures/bofm/"), bytes.toByteArray()));
		assertFalse(Handset.data("English/scriptures/bofm/toc.xml").exists());
	}

	@Test
	public void entriesWhoseHeadersFillMoreThanOneBlockAreReadInOrder() throws Exception {
		ByteArrayOutputStream entries = new ByteArrayOutputStream();
		String[] texts = new String[3];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = "<chapter>" + "verse ".repeat(50) + i + "</chapter>";
			entries.write(("ot/" + "long".repeat(33) + "/" + i + ".xml" + texts[i].length() + texts[i]).getBytes());
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write(String.format("%8d", entries.size()).getBytes());
			entries.writeTo(gzip);
		}
		assertTrue(install(Handset.node("English/scriptures/ot/"), bytes.toByteArray()));
		for (int i = 0; i < texts.length; i++) {
			assertEquals(texts[i], ContentUtil.readContentFromHashedFile("English/scriptures/ot/" + "long".repeat(33) + "/" + i + ".xml"));
		}
	}

	@Test
	public void aProgressManagerKeepsTheTitleItWasMadeWith() {
		ProgressManager.done();
		ProgressManager.getSingleProgressManager("One package");
		assertEquals("One package", ProgressManager.getCurrentTitle());
		ProgressManager.done();
		ProgressManager.getMultipleProgressManager("All packages");
		assertEquals("All packages", ProgressManager.getCurrentTitle());
		ProgressManager.done();
	}
}
