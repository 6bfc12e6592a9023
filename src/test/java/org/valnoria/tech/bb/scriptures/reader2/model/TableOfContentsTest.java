/*
 * Checks how TableOfContents parses toc XML into a tree of TocNode with labels, paths, types and
 * parent links. The fixtures are a package toc and a language-folder toc, parsed either directly
 * from strings or through make_toc, which reads toc.xml files written under the handset's data
 * folder. The cases cover nesting, the types flag, several language folders, a round trip through
 * getNodeXml, and bad input.
 */
package org.valnoria.tech.bb.scriptures.reader2.model;

import static org.valnoria.tech.bb.scriptures.reader2.Handset.child;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.valnoria.tech.bb.scriptures.reader2.Config;
import org.valnoria.tech.bb.scriptures.reader2.Handset;

/** The toc reader behind every TOC screen: nesting, node types, folders of several languages. */
public class TableOfContentsTest {
	static {
		Handset.boot();
	}

	/** A package's own toc.xml, as installPackage writes it. */
	static final String PACKAGE_TOC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<toc l=\"Old Testament\">"
			+ "<n l=\"Genesis\" p=\"gen/\"><n l=\"Introduction\" p=\"1.xml\"/><n l=\"Chapter 1\" p=\"2.xml\"/></n>"
			+ "<n l=\"Exodus\" p=\"ex/\"/></toc>";

	/** A language folder's toc.xml as ContentParser writes it: packages have no type, a version. */
	static final String LANGUAGE_TOC = "<n l=\"English\" p=\"English/\" t=\"e\" v=\"\">"
			+ "<n l=\"Scriptures\" p=\"Scriptures/\" t=\"b\" v=\"\">"
			+ "<n l=\"Old Testament\" p=\"/scriptures/ot/\" t=\"\" v=\"9f3a\"/>"
			+ "<n l=\"Book of Mormon\" p=\"/scriptures/bofm/\" t=\"p\" v=\"77b1\"/></n>"
			+ "<n l=\"Talks\" p=\"Talks/\" t=\"a\" v=\"\"/></n>";

	@Test
	public void eachNodeIsAChildOfTheEnclosingOne() {
		TocNode root = new TableOfContents(PACKAGE_TOC, "ot/", false).getRootNode();
		assertEquals("Old Testament", root.getLabel());
		// The root is built from the toc element and has an empty path.
		assertEquals("", root.getPath());
		TocNode genesis = child(root, 0);
		assertSame(root, genesis.getParent());
		assertEquals(2, genesis.getChildren().size());
		assertSame(genesis, child(genesis, 1).getParent());
		// after the book's end tag the next node is the book's sibling again
		assertEquals(2, root.getChildren().size());
		assertEquals("Exodus", child(root, 1).getLabel());
	}

	@Test
	public void withTypesAPackageBecomesAFolderThatBindsItsOwnToc() throws Exception {
		Handset.write(Handset.data("English/toc.xml"), LANGUAGE_TOC.getBytes());
		Handset.write(Handset.data("English/scriptures/ot/toc.xml"), PACKAGE_TOC.getBytes());

		TocNode english = child(TableOfContents.make_toc("English/", true).getRootNode(), 0);
		TocNode scriptures = child(english, 0);
		// With types on, both package entries become folders typed f, whether their t was empty or
		// p, while Talks keeps its a.
		assertEquals("f", child(scriptures, 0).getType());
		assertEquals("f", child(scriptures, 1).getType());
		assertEquals("a", child(english, 1).getType());
		// as ScriptureReaderApp.parseThroughChildren does: the folder reads its toc.xml
		english.parseChildren(0);
		TocNode genesis = child(child(scriptures, 0), 0);
		assertEquals("Genesis", genesis.getLabel());
		// Inside the bound package toc, the Chapter 1 entry is typed X.
		assertEquals("X", child(genesis, 1).getType());

		TocNode untyped = child(TableOfContents.make_toc("English/", false).getRootNode(), 0);
		assertEquals("", untyped.getType());
		// With types off every type reads empty, even the Book of Mormon entry whose t is p.
		assertEquals("", child(child(untyped, 0), 1).getType());
	}

	@Test
	public void severalLanguageFoldersHangUnderOneRootInFolderOrder() throws Exception {
		Handset.write(Handset.data("English/toc.xml"), LANGUAGE_TOC.getBytes());
		Handset.write(Handset.data("Espa\u00f1ol/toc.xml"), "<n l=\"Espa\u00f1ol\" p=\"Espa\u00f1ol/\" t=\"e\" v=\"\"/>".getBytes());
		// No toc.xml is written for NoToc/, so it adds no child; the two other folders keep their
		// given order.
		TableOfContents toc = TableOfContents.make_toc(new Vector(Arrays.asList("English/", "NoToc/", "Espa\u00f1ol/")));
		TocNode root = toc.getRootNode();
		assertEquals(2, root.getChildren().size());
		assertEquals("English", child(root, 0).getLabel());
		assertEquals("Espa\u00f1ol", child(root, 1).getLabel());
		assertSame(root, child(root, 1).getParent());
		assertEquals("f", child(child(child(root, 0), 0), 0).getType());
		assertEquals(Config.getFilePath(), toc.getBasePath());
	}

	@Test
	public void aLanguageTocAsContentParserWritesItReadsBackWithItsLabels() {
		// The label is given escaped as &amp;, and the parser reads it as a bare &.
		TocNode english = child(new TableOfContents(LANGUAGE_TOC.replace("Book of Mormon", "Doctrine &amp; Covenants"), "", true).getRootNode(), 0);
		TocNode read = child(new TableOfContents(english.getNodeXml(0, true, true), "", true).getRootNode(), 0);
		// Reading getNodeXml's output again still yields the label with its bare &.
		assertEquals("Doctrine & Covenants", child(child(read, 0), 1).getLabel());
	}

	@Test
	public void aMissingOrBrokenTocGivesARootWithoutChildren() {
		// A folder without toc.xml, a null string and text that is not XML each yield an empty
		// root rather than an exception.
		assertEquals(0, TableOfContents.make_toc("Missing/", true).getRootNode().getChildren().size());
		assertEquals(0, new TableOfContents(null, "", true).getRootNode().getChildren().size());
		assertEquals(0, new TableOfContents("not xml", "", true).getRootNode().getChildren().size());
	}
}
