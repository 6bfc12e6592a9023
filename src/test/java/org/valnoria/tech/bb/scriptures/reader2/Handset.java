package org.valnoria.tech.bb.scriptures.reader2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Hashtable;

import net.rim.device.api.system.Application;

import org.valnoria.tech.bb.scriptures.reader2.model.TableOfContents;
import org.valnoria.tech.bb.scriptures.reader2.model.TocNode;

/**
 * Test helper for in-process tests: the handset stand-in on a fresh device root of this test JVM.
 * Call boot() from a test class's static initializer, before any app or stand-in class loads.
 */
public class Handset {
	public static final File ROOT;
	static {
		try {
			ROOT = Files.createTempDirectory("handset").toFile();
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("device.root", ROOT.getAbsolutePath());
	}
	private static ScriptureReaderApp app;

	/**
	 * A language folder's tree as the app holds it once ot and bofm are installed and their
	 * children bound: English > Scriptures > package folders (t="f") > books > chapter files.
	 */
	public static final String ENGLISH_TOC = "<n l=\"English\" p=\"English/\" t=\"e\" v=\"\">"
			+ "<n l=\"Scriptures\" p=\"Scriptures/\" t=\"b\" v=\"\">"
			+ "<n l=\"Old Testament\" p=\"/scriptures/ot/\" t=\"f\" v=\"1\"><n l=\"Genesis\" p=\"gen/\">"
			+ "<n l=\"Introduction\" p=\"1.xml\"/><n l=\"Chapter 1\" p=\"2.xml\"/><n l=\"Chapter 2\" p=\"3.xml\"/></n></n>"
			+ "<n l=\"Book of Mormon\" p=\"/scriptures/bofm/\" t=\"f\" v=\"2\"><n l=\"1 Nephi\" p=\"1-ne/\">"
			+ "<n l=\"Introduction\" p=\"1.xml\"/><n l=\"Chapter 1\" p=\"2.xml\"/></n></n></n></n>";

	public static void boot() {
		// the static initializer above does the work
	}

	/**
	 * Settings as the app's first start makes them (language English), and the app object, made
	 * as main makes it (its constructor is private) but not started.
	 */
	public static synchronized ScriptureReaderApp started() throws Exception {
		Config.initializePermaStore();
		Config.setString("CURRENT LANGUAGE 1", "English");
		LocalText.reloadText();
		if (app == null) {
			Constructor c = ScriptureReaderApp.class.getDeclaredConstructor();
			c.setAccessible(true);
			app = (ScriptureReaderApp) c.newInstance();
		}
		return app;
	}

	/** The root of a fresh ENGLISH_TOC tree. */
	public static TocNode englishToc() {
		return new TableOfContents(ENGLISH_TOC, "", true).getRootNode();
	}

	/** The node of a fresh ENGLISH_TOC tree at that path below the data path, or null. */
	public static TocNode node(String path) {
		return englishToc().getNodeBasedOnpath(Config.getFilePath() + path);
	}

	public static TocNode child(TocNode node, int i) {
		return (TocNode) node.getChildren().elementAt(i);
	}

	/** Runs the pending invokeLater runnables on this thread, as the event thread does. */
	public static void runEvents() throws Exception {
		Method run = Application.class.getDeclaredMethod("runEvents", Application.Until.class, long.class, boolean.class);
		run.setAccessible(true);
		run.invoke(null, (Application.Until) () -> true, 0L, false);
	}

	/** A file below the data path in device memory. */
	public static File data(String path) {
		return new File(AppConsole.dataFolder(ROOT, false), path);
	}

	public static void write(File file, byte[] bytes, StandardOpenOption... options) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes, options);
	}

	/** Appends the text to data file test.dat and enters it in the file table under key. */
	public static void putHashed(String key, String text) throws IOException {
		File dat = data("test.dat");
		byte[] bytes = text.getBytes("UTF-8");
		long at = dat.length();
		write(dat, bytes, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		Hashtable table = PersistableHashtable.getFileHashtable();
		table.put(key, Config.getFilePath() + "test.dat^" + at + "^" + bytes.length);
		PersistableHashtable.saveFileHashtable(table);
	}

	/** Enters an English sample chapter file (below stubs/content/1/Scriptures/) in the file table. */
	public static void putSampleChapter(String path) throws IOException {
		byte[] bytes = Files.readAllBytes(new File("stubs/content/1/Scriptures/" + path).toPath());
		putHashed("English/scriptures/" + path, new String(bytes, "UTF-8"));
	}

	/** A private field's value (of the object's class or a superclass). */
	public static Object get(Object target, String name) throws Exception {
		for (Class c = target.getClass(); ; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}
}
