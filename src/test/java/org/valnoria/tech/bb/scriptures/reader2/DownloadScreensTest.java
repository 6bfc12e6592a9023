/*
 * Checks the download screens in two ways. AppConsole scripts run the app with one command per
 * line, and assertions read the captured output after given commands. In-process checks use
 * Handset to inspect the wait screen's timer thread and a progress gauge. The script tests need an
 * empty device so that the first start triggers the download.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.regex.Pattern;

import net.rim.device.api.ui.component.GaugeField;

import org.junit.Test;
import org.valnoria.tech.bb.scriptures.reader2.screens.ProgressManager;

/**
 * The download screens. The `back` right after `ok` reaches the progress screen: the
 * downloader pauses a second after each package chunk, so no package can finish before it.
 */
public class DownloadScreensTest {
	static {
		Handset.boot();
	}

	/**
	 * This is the prompt the back key raises while downloading. Both script tests look for it in
	 * the output after back.
	 */
	private static final String STOP = "DIALOG: Stop the download? [yes/no]";

	@Test
	public void waitScreenThenGaugesAndNoKeepsTheDownloadGoing() throws Exception {
		File device = AppConsole.emptyDevice();
		// The script accepts the welcome dialog, presses back during the download and answers no
		// to stopping. It then waits until the second package's gauge appears and finally until
		// the table of contents appears.
		String out = AppConsole.run(device, "ok\nback\nno\nwaitfor Downloading \"Book of Mormon\"\nwaitfor "
				+ AppConsole.TOC_TITLE + "\n");
		assertTrue(out, out.contains("== PLEASE WAIT ==\n  Working\nDIALOG: Welcome to Scripture Reader."));
		// the gauges: overall, then the package being fetched (its bytes arrive on their own thread)
		assertTrue(out, AppConsole.after(out, "back", 1).matches("(?s).*== DOWNLOADING... ==\n  Overall Progress\n  0%\n"
				+ "  Downloading \"Old Testament\"\n  \\d+%\n" + Pattern.quote(STOP) + ".*"));
		assertTrue(out, AppConsole.after(out, "no", 1).contains("== DOWNLOADING... =="));
		// the Old Testament is in, the overall gauge part way
		assertTrue(out, AppConsole.after(out, "waitfor Downloading \"Book of Mormon\"", 1).matches(
				"(?s).*  Overall Progress\n  [1-9]\\d?%\n  Downloading \"Book of Mormon\".*"));
		assertTrue(out, AppConsole.after(out, "waitfor " + AppConsole.TOC_TITLE, 1).contains(AppConsole.TOC_TITLE + "\n>   English"));
		assertTrue(new File(AppConsole.content(device), "scriptures/bofm.dat").isFile());
	}

	@Test
	public void yesStopsTheFirstDownloadAndExits() throws Exception {
		File device = AppConsole.emptyDevice();
		// The final show never echoes, because answering yes ends the app before that command
		// runs.
		String out = AppConsole.run(device, "ok\nback\nyes\nshow\n");
		assertTrue(out, AppConsole.after(out, "back", 1).contains(STOP));
		assertFalse(out, out.contains("$ show"));
		assertFalse(new File(AppConsole.content(device), "scriptures/bofm.dat").exists());
	}

	@Test
	public void theWaitScreensTimerEndsWhenTheScreenIsRemoved() throws Exception {
		ScriptureReaderApp app = Handset.started();
		app.makeInitialWaitScreen();
		app.removeInitialWaitScreen();
		// Sleeping 1.2 s gives an ended timer time to stop its thread. java.util.Timer names its
		// threads "Timer-n" by default, which is why the check looks for that prefix.
		Thread.sleep(1200);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread.getName(), thread.getName().startsWith("Timer-"));
		}
	}

	@Test
	public void progressFromADownloadThreadCountsAfterTheSizeSetBeforeIt() throws Exception {
		Handset.started();
		// done() is called first, as in GroupDownloaderTest, before a manager titled Downloading
		// is fetched.
		ProgressManager.done();
		ProgressManager progress = ProgressManager.getSingleProgressManager("Downloading");
		progress.setSize(null, 1000);
		progress.addProgress(null, 250);
		// The gauge is set on the event thread, and runEvents runs the queued work here. With a
		// size of 1000 and progress of 250 the gauge must read 25.
		Handset.runEvents();
		assertEquals(25, ((GaugeField) Handset.get(Handset.get(progress, "screen"), "percentGauge")).getValue());
	}
}
