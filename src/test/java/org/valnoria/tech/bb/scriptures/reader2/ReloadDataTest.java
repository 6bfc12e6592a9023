/*
 * Starts a device whose content folder was deleted and whose saved table of contents was removed
 * from the settings store, then checks the Reload prompt. OK downloads the content again and shows
 * the TOC; Cancel exits without recreating the folder.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.valnoria.tech.bb.scriptures.reader2.AppConsole.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import org.junit.Test;

/**
 * A start with the data folder emptied shows the Reload screen. The app rebuilds the table
 * of contents only when none is saved, so the saved one is dropped from the settings store too.
 */
public class ReloadDataTest {
	static final String RELOAD = "The content could not be found on this device.";

	static File emptiedDevice() throws Exception {
		File device = downloadedDevice();
		delete(content(device).toPath());
		// The settings store is a serialized Hashtable in a file under persistent/, read, edited
		// and written back whole.
		File settings = new File(device, "persistent/-8816116647272806164");
		Hashtable values;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(settings))) {
			values = (Hashtable) in.readObject();
		}
		// Asserting that the removal returned a value proves the key was there, so this step
		// cannot be skipped unnoticed.
		assertTrue(values.remove("TOC ROOT NODE 1") != null);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(settings))) {
			out.writeObject(values);
		}
		return device;
	}

	@Test
	public void okDownloadsTheContentAgain() throws Exception {
		File device = emptiedDevice();
		String out = run(device, "click\nwaitfor " + TOC_TITLE + "\n");
		// The prompt is printed before the scripted click, so it appears at start-up and the click
		// answers it.
		assertTrue(out, out.indexOf(RELOAD) < out.indexOf("$ click"));
		assertTrue(out, after(out, "waitfor " + TOC_TITLE, 1).contains(TOC_TITLE + "\n>   English\n"));
		assertTrue(new File(content(device), "scriptures/ot.dat").isFile());
	}

	@Test
	public void cancelExits() throws Exception {
		File device = emptiedDevice();
		// Down moves from OK to Cancel; show is never echoed because the app has already exited.
		String out = run(device, "down\nclick\nshow\n");
		assertTrue(out, out.contains(RELOAD + "\n"));
		assertFalse(out, out.contains("$ show"));
		assertFalse(content(device).exists());
	}
}
