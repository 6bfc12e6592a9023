package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.valnoria.tech.bb.scriptures.reader2.contentserver.ContentFiles;
import org.valnoria.tech.bb.scriptures.reader2.contentserver.ContentServer;

import com.sun.net.httpserver.HttpServer;

/**
 * Test helper: runs the app as a user starts it (its main in a child JVM with its own device
 * root, a console script on stdin) against the content-server stand-in on a free loopback port.
 */
public class AppConsole {
	public static final String MAIN = "org.valnoria.tech.bb.scriptures.reader2.ScriptureReaderApp";
	/** The printout title of the root table of contents. */
	public static final String TOC_TITLE = "== SCRIPTURE READER ==";
	/** From the root table of contents to Genesis 1 (English and Old Testament have one child each). */
	public static final String GENESIS_1 = "click\nclick\ndown\nclick\n";
	private static HttpServer server;

	/** Starts the content-server stand-in once per test JVM; gives its port. */
	public static synchronized int serverPort() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", new ContentServer(new ContentFiles(new File("stubs/content"))));
			server.start();
		}
		return server.getAddress().getPort();
	}

	/** The paths the servers of serve() were asked for, in order. */
	public static final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Starts another content-server stand-in on that content folder and gives its port; a run
	 * reaches it with the setting "-Dhttp.proxyPort=" + port (the last -D wins).
	 */
	public static int serve(File content) throws IOException {
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		ContentServer handler = new ContentServer(new ContentFiles(content));
		other.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().getPath());
			handler.handle(exchange);
		});
		other.start();
		return other.getAddress().getPort();
	}

	/** Starts a server on a free loopback port that answers every request with that text. */
	public static HttpServer answering(String text) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = text.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static File emptyDevice() throws IOException {
		return Files.createTempDirectory("device").toFile();
	}

	/** A fresh copy of a device root on which the first-start download has run (made once per build). */
	public static synchronized File downloadedDevice() throws Exception {
		File cache = new File("target/test-devices/downloaded");
		File done = new File("target/test-devices/downloaded.done");
		if (!done.exists()) {
			delete(cache.toPath());
			cache.mkdirs();
			String out = run(cache, "ok\nwaitfor " + TOC_TITLE + "\n");
			assertTrue(out, out.contains(TOC_TITLE));
			done.createNewFile();
		}
		File copy = emptyDevice();
		copy(cache.toPath(), copy.toPath());
		return copy;
	}

	/** Runs the app on that device root with the script on stdin; gives all it printed. */
	public static String run(File device, String script, String... settings) throws Exception {
		List command = new ArrayList();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-Djava.awt.headless=true");
		command.add("-Dfile.encoding=UTF-8");
		command.add("-Ddevice.root=" + device.getAbsolutePath());
		command.add("-Dhttp.proxyHost=127.0.0.1");
		command.add("-Dhttp.proxyPort=" + serverPort());
		for (int i = 0; i < settings.length; i++) {
			command.add(settings[i]);
		}
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(MAIN);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		final InputStream in = process.getInputStream();
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		Thread reader = new Thread() {
			public void run() {
				try {
					in.transferTo(output);
				} catch (IOException e) {
					// the process ended
				}
			}
		};
		reader.start();
		OutputStream stdin = process.getOutputStream();
		stdin.write(script.getBytes("UTF-8"));
		stdin.close();
		boolean ended = process.waitFor(120, TimeUnit.SECONDS);
		if (!ended) {
			process.destroyForcibly();
		}
		reader.join(5000);
		String printed = output.toString("UTF-8");
		assertTrue("app did not end:\n" + printed, ended);
		return printed;
	}

	/** The lines printed after the console line "$ command" (its n-th occurrence, from 1). */
	public static String after(String printed, String command, int occurrence) {
		int at = -1;
		for (int i = 0; i < occurrence; i++) {
			at = printed.indexOf("$ " + command + "\n", at + 1);
			assertTrue("no command " + command + " in:\n" + printed, at >= 0);
		}
		int next = printed.indexOf("\n$ ", at + 1);
		return next < 0 ? printed.substring(at) : printed.substring(at, next + 1);
	}

	/** The focused line (after "> ") of the last screen in that printout. */
	public static String focus(String printed) {
		int at = printed.lastIndexOf("\n> ");
		int end = printed.indexOf('\n', at + 1);
		return at < 0 ? "" : printed.substring(at + 3, end < 0 ? printed.length() : end);
	}

	/** The app's data folder as Config names it, in device memory or on the SD card. */
	public static String dataUrl(boolean sdCard) {
		return (sdCard ? Config.FILE_SDGLPATH : Config.FILE_INTERNALGLPATH) + Config.CURRENT_STORAGE_LOCATION;
	}

	/** That data folder below a device root. */
	public static File dataFolder(File device, boolean sdCard) {
		return new File(device, dataUrl(sdCard).substring("file:///".length()));
	}

	/** The English content folder of a device root. */
	public static File content(File device) {
		return new File(dataFolder(device, false), "English");
	}

	static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	static void delete(Path path) throws IOException {
		if (Files.exists(path)) {
			try (Stream<Path> paths = Files.walk(path)) {
				paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}
}
