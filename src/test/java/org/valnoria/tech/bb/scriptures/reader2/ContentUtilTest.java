package org.valnoria.tech.bb.scriptures.reader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;

import org.junit.Test;

/** Reading one chapter file out of a package's .dat file through the file table. */
public class ContentUtilTest {
	static {
		Handset.boot();
	}

	@Test
	public void readsExactlyTheEntrysBytesAsUtf8FromItsFirstTag() throws Exception {
		Handset.putHashed("English/a.xml", "<chapter>first</chapter>");
		Handset.putHashed("Espa\u00f1ol/b.xml", "\n<chapter>G\u00e9nesis</chapter>");
		Handset.putHashed("English/c.xml", "<chapter>third</chapter>");
		assertEquals("<chapter>G\u00e9nesis</chapter>", ContentUtil.readContentFromHashedFile("Espa\u00f1ol/b.xml"));
	}

	@Test
	public void anUnknownKeyOrAMissingDataFileGivesNull() {
		assertNull(ContentUtil.readContentFromHashedFile("English/none.xml"));
		Hashtable table = PersistableHashtable.getFileHashtable();
		table.put("English/gone.xml", Config.getFilePath() + "gone.dat^0^10");
		assertNull(ContentUtil.readContentFromHashedFile("English/gone.xml"));
	}
}
