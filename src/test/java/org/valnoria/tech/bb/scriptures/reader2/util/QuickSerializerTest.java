/*
 * Checks that QuickSerializer writes the saved file table to English/cereal.txt in the Hashtable's
 * toString form. It also checks that restoreHashTable rebuilds the table from English/preload.txt.
 * Before each test, preload.txt is deleted, so restore finds a file only when a test copies one
 * there.
 */
package org.valnoria.tech.bb.scriptures.reader2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.valnoria.tech.bb.scriptures.reader2.Config;
import org.valnoria.tech.bb.scriptures.reader2.Handset;
import org.valnoria.tech.bb.scriptures.reader2.PersistableHashtable;

/** The file table written as cereal.txt and read back from preload.txt (preloaded devices). */
public class QuickSerializerTest {
	static {
		Handset.boot();
	}

	@Before
	public void english() {
		Config.setString("CURRENT LANGUAGE 1", "English");
		// With this file removed, restoreHashTable has nothing to read unless the test supplies
		// it.
		Handset.data("English/preload.txt").delete();
	}

	@Test
	public void aSerializedTableComesBackWholeFromPreload() throws Exception {
		Hashtable table = new Hashtable();
		// Each value is a path followed by two numbers joined by '^'. For i = 1 this gives
		// "English/scriptures/ot.dat^300^201".
		for (int i = 1; i <= 4; i++) {
			table.put("English/scriptures/ot/gen/" + i + ".xml", Config.getFilePath() + "English/scriptures/ot.dat^" + (i * 300) + "^" + (200 + i));
		}
		PersistableHashtable.saveFileHashtable(table);
		QuickSerializer.serializeHashTable();

		File cereal = Handset.data("English/cereal.txt");
		assertEquals(table.toString(), new String(Files.readAllBytes(cereal.toPath())));
		// The restore reads preload.txt, so what serialize wrote is copied there first.
		Files.copy(cereal.toPath(), Handset.data("English/preload.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// every pair, the last one (closed by '}' instead of ',') included
		assertEquals(table, QuickSerializer.restoreHashTable());
	}

	@Test
	public void withoutPreloadThereIsNoTable() {
		assertNull(QuickSerializer.restoreHashTable());
	}
}
