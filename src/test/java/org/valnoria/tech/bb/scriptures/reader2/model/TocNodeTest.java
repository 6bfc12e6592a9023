/*
 * Checks where a TocNode's file lies, finding a node by its full path with getNodeBasedOnpath, and
 * chapter-to-chapter paging with nextNodeInTree and previousNodeInTree. Every test starts from the
 * English table of contents that Handset builds. The static block boots the handset before any
 * instance exists. Paths are compared in full, with Config.getFilePath() in front.
 */
package org.valnoria.tech.bb.scriptures.reader2.model;

import static org.valnoria.tech.bb.scriptures.reader2.Handset.child;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.valnoria.tech.bb.scriptures.reader2.Config;
import org.valnoria.tech.bb.scriptures.reader2.Handset;

/** Where a TOC node's file lies, finding a node by that path, and chapter to chapter paging. */
public class TocNodeTest {
	static {
		// A static initializer runs once, when the class loads and before any test instance is
		// made, so the handset is booted before the root field below is built.
		Handset.boot();
	}

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own root.
	 */
	private final TocNode root = Handset.englishToc();

	/**
	 * Nodes are keyed by the same full path that getFullPath returns, so the data folder prefix is
	 * added here.
	 */
	private TocNode at(String path) {
		return root.getNodeBasedOnpath(Config.getFilePath() + path);
	}

	@Test
	public void aPackagePathStartingWithSlashLiesInTheLanguageFolder() {
		// The first child of the root is the language node, and its first child is the Scriptures
		// category.
		TocNode scriptures = child(child(root, 0), 0);
		TocNode ot = child(scriptures, 0);
		assertEquals(Config.getFilePath() + "English/Scriptures/", scriptures.getFullPath());
		// "/scriptures/ot/" is not below the category folder "Scriptures/"
		assertEquals(Config.getFilePath() + "English/scriptures/ot/", ot.getFullPath());
		// the file the reader asks the file table for (installPackage keys it the same way)
		assertEquals(Config.getFilePath() + "English/scriptures/ot/gen/2.xml", child(child(ot, 0), 1).getFullPath());
	}

	@Test
	public void aPackagePathStartingWithSlashRightBelowTheRootLiesInTheDataFolder() {
		// The package node hangs directly under the root, with no language or category node above
		// it.
		TocNode ot = child(new TableOfContents("<toc l=\"Catalog\"><n l=\"Old Testament\" p=\"/scriptures/ot/\"/></toc>", "", true).getRootNode(), 0);
		assertEquals(Config.getFilePath() + "scriptures/ot/", ot.getFullPath());
	}

	@Test
	public void aNodeIsFoundByItsFullPath() {
		TocNode chapter = at("English/scriptures/bofm/1-ne/2.xml");
		assertEquals("Chapter 1", chapter.getLabel());
		assertEquals("1 Nephi", chapter.getParent().getLabel());
		assertEquals("Old Testament", at("English/scriptures/ot/").getLabel());
		// This chapter file is not in the sample table of contents, so the lookup gives null.
		assertNull(at("English/scriptures/ot/gen/9.xml"));
	}

	@Test
	public void nextAndPreviousCrossBooksAndPackages() {
		TocNode intro = at("English/scriptures/ot/gen/1.xml");
		TocNode lastOfGenesis = at("English/scriptures/ot/gen/3.xml");
		TocNode firstOfNephi = at("English/scriptures/bofm/1-ne/1.xml");
		assertSame(at("English/scriptures/ot/gen/2.xml"), intro.nextNodeInTree());
		// Paging from the last chapter of Genesis crosses both a book and a package boundary to
		// reach 1 Nephi.
		assertSame(firstOfNephi, lastOfGenesis.nextNodeInTree());
		assertSame(lastOfGenesis, firstOfNephi.previousNodeInTree());
	}

	@Test
	public void thereIsNoChapterBeforeTheFirstOrAfterTheLast() {
		assertNull(at("English/scriptures/ot/gen/1.xml").previousNodeInTree());
		assertNull(at("English/scriptures/bofm/1-ne/2.xml").nextNodeInTree());
	}

	@Test
	public void childrenReadFromAFoldersTocHangUnderThatFolder() throws Exception {
		// This toc.xml is written into the New Testament folder before the tree is built, because
		// the catalog node below lists no children of its own.
		Handset.write(Handset.data("English/scriptures/nt/toc.xml"),
				"<toc l=\"New Testament\"><n l=\"Matthew\" p=\"matt/\"><n l=\"Chapter 1\" p=\"2.xml\"/></n></toc>".getBytes());
		// The three child steps lead to English, then Scriptures, then New Testament.
		TocNode nt = child(child(child(new TableOfContents("<n l=\"English\" p=\"English/\" t=\"e\"><n l=\"Scriptures\" p=\"Scriptures/\" t=\"b\">"
				+ "<n l=\"New Testament\" p=\"/scriptures/nt/\" t=\"f\" v=\"1\"/></n></n>", "", true).getRootNode(), 0), 0), 0);
		assertTrue(nt.hasChildren());
		// The child paths from the folder's toc join under that folder: "matt/" plus "2.xml" below
		// English/scriptures/nt/.
		assertEquals(Config.getFilePath() + "English/scriptures/nt/matt/2.xml", child(child(nt, 0), 0).getFullPath());
	}
}
