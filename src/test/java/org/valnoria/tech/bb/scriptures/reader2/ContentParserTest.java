/*
 * Feeds catalog XML to a ContentParser through the SAX parser and checks its two outputs. The
 * first is the Vector of package TocNodes handed to the GLMessagingVector callback. The second is
 * the English/toc.xml written under the data path, read back with TableOfContents.make_toc. The
 * catalog comes from ContentFiles over stubs/content, from a written string, or from a loopback
 * server through startParsingContent.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import static org.valnoria.tech.bb.scriptures.reader2.Handset.child;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Vector;

import net.rim.device.api.xml.jaxp.SAXParserImpl;

import org.junit.Before;
import org.junit.Test;
import org.valnoria.tech.bb.scriptures.reader2.contentserver.ContentFiles;
import org.valnoria.tech.bb.scriptures.reader2.model.TableOfContents;
import org.valnoria.tech.bb.scriptures.reader2.model.TocNode;

import com.sun.net.httpserver.HttpServer;

/** The downloaded catalog turned into the language's toc.xml, merged with the one stored. */
public class ContentParserTest {
	static {
		Handset.boot();
	}

	/**
	 * Stays null until NoticeOfCompletion runs, so null means the parser handed nothing on.
	 */
	private Vector packages;

	@Before
	public void english() {
		// Every test starts with English as the current language and no stored toc.xml, so a
		// stored file exists only when a test writes one.
		Config.setString("CURRENT LANGUAGE 1", "English");
		Handset.data("English/toc.xml").delete();
		packages = null;
	}

	private ContentParser parser() {
		return new ContentParser(new GLMessagingVector() {
			public void NoticeOfCompletion(Vector array) {
				packages = array;
			}
		});
	}

	/** Runs the catalog the content service gives for English through a ContentParser. */
	private void parseCatalog() throws Exception {
		parse(new ContentFiles(new File("stubs/content")).catalogXml("1", "http://content.example/packages/1/"));
	}

	private void parse(String catalog) throws Exception {
		new SAXParserImpl().parse(new ByteArrayInputStream(catalog.getBytes("UTF-8")), parser());
	}

	private static String labels(TocNode node) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < node.getChildren().size(); i++) {
			text.append(i == 0 ? "" : ",").append(child(node, i).getLabel());
		}
		return text.toString();
	}

	@Test
	public void aFirstCatalogIsWrittenAsTheLanguageTocAndItsPackagesAreHandedOn() throws Exception {
		parseCatalog();
		assertNotNull("the downloader was not told", packages);
		assertEquals(2, packages.size());
		TocNode ot = (TocNode) packages.elementAt(0);
		assertEquals("Old Testament", ot.getLabel());
		assertEquals("http://content.example/packages/1/ot.gz", ot.getURL());
		assertEquals(Config.getFilePath() + "English/scriptures/ot/", ot.getFullPath());

		// A language toc.xml has no toc element, so the root's first child is the written English
		// node itself.
		TocNode english = child(TableOfContents.make_toc("English/", true).getRootNode(), 0);
		assertEquals("English", english.getLabel());
		assertEquals("Old Testament,Book of Mormon", labels(child(english, 0)));
		assertEquals(ot.getVersion(), child(child(english, 0), 0).getVersion());
		// ContentParser wrote the package with an empty type and a version, and make_toc with
		// readTypes true reads that as an installed folder, type f.
		assertEquals("f", child(child(english, 0), 0).getType());
	}

	@Test
	public void aNewCatalogKeepsStoredPackagesAndCategoriesItLacks() throws Exception {
		// The stored file holds an older Old Testament (version old), a Pearl package and a Talks
		// category that the catalog lacks. It is written in the default encoding because make_toc
		// reads toc.xml that way.
		Handset.write(Handset.data("English/toc.xml"), ("<n l=\"English\" p=\"English/\" t=\"e\" v=\"\">"
				+ "<n l=\"Scriptures\" p=\"Scriptures/\" t=\"b\" v=\"\">"
				+ "<n l=\"Old Testament\" p=\"/scriptures/ot/\" t=\"\" v=\"old\"/>"
				+ "<n l=\"Pearl\" p=\"/scriptures/pgp/\" t=\"\" v=\"p1\"/></n>"
				+ "<n l=\"Talks\" p=\"Talks/\" t=\"b\" v=\"\"><n l=\"April\" p=\"/talks/april/\" t=\"\" v=\"a1\"/></n></n>").getBytes());
		parseCatalog();
		// Only the catalog's two packages are handed on; Pearl and April are kept in the toc but
		// not passed to the callback.
		assertEquals(2, packages.size());

		TocNode english = child(TableOfContents.make_toc("English/", true).getRootNode(), 0);
		assertEquals("Scriptures,Talks", labels(english));
		// The catalog's packages come first and the kept Pearl follows them.
		assertEquals("Old Testament,Book of Mormon,Pearl", labels(child(english, 0)));
		// the catalog's version wins, so the changed package is fetched again
		assertEquals(((TocNode) packages.elementAt(0)).getVersion(), child(child(english, 0), 0).getVersion());
		assertEquals("April", child(child(english, 1), 0).getLabel());
	}

	@Test
	public void categoriesNestedDeeperThanTwoLevelsCloseBackToTheirOwnParent() throws Exception {
		// t="p" makes this a package. It sits inside A, B and C, three levels of categories deep,
		// and again inside D.
		String pkg = "<n t=\"p\" l=\"P\" p=\"/p\" u=\"http://content.example/p.gz\" v=\"1\" s=\"200\"/>";
		parse("<toc><n l=\"A\"><n l=\"B\"><n l=\"C\">" + pkg + "</n></n></n><n l=\"D\">" + pkg + "</n></toc>");
		TocNode english = child(TableOfContents.make_toc("English/", true).getRootNode(), 0);
		// D standing beside A, not inside C, shows that closing C, B and A each returned to its
		// own parent.
		assertEquals("A,D", labels(english));
		assertEquals("C", labels(child(child(english, 0), 0)));
	}

	@Test
	public void aReplyWithoutMarkupIsRefusedAndNothingIsHandedOn() throws Exception {
		// The reply holds no '<' at all, so it contains no markup to parse.
		HttpServer server = AppConsole.answering("Service unavailable");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
		try {
			parser().startParsingContent("http://content.example/catalog/1.xml");
		} finally {
			server.stop(0);
		}
		// No callback and no toc.xml show that the reply was refused before anything was handed on
		// or written.
		assertNull(packages);
		assertFalse(Handset.data("English/toc.xml").exists());
	}
}
