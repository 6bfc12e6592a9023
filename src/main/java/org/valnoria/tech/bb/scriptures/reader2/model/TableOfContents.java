package org.valnoria.tech.bb.scriptures.reader2.model;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import net.rim.device.api.xml.jaxp.SAXParserImpl;

import org.valnoria.tech.bb.scriptures.reader2.BBLog;
import org.valnoria.tech.bb.scriptures.reader2.Config;
import org.valnoria.tech.bb.scriptures.reader2.ContentUtil;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns toc XML into a tree of TocNodes. The root node gets its label from the
 * toc element and an empty path; every n element becomes a child of the element that encloses
 * it. The same reader handles a package's own toc.xml, the toc.xml that ContentParser writes for
 * a language folder (n elements with no toc element around them) and the XML of
 * TocNode.getNodeXml.
 */
public class TableOfContents extends DefaultHandler {

	private static String TOC = "toc";
	private static String NODE = "n";

	private static String LABEL = "l";
	private static String PATH = "p";
	private static String VERSION = "v";
	private static String TYPE = "t";

	/**
	 * The type a package has in the catalog, and the type of an installed package folder.
	 */
	private static String PACKAGE_TYPE = "p";
	private static String FOLDER_TYPE = "f";

	private TocNode _rootNode;
	private String _basePath;
	/**
	 * With readTypes the t attribute is kept as the node's type; without it the types stay empty.
	 */
	private boolean _readTypes;

	/**
	 * The node new n elements are added to, and the nodes that enclose it.
	 */
	private TocNode _currentParent;
	private Vector _parentStack = new Vector();

	/**
	 * Reads the tree from toc XML.
	 * 
	 * @param xml - String the toc XML; null gives a root with no children
	 * @param basePath - String the folder the XML belongs to, kept for getBasePath
	 * @param readTypes - boolean keep the t attribute of each node as its type
	 */
	public TableOfContents(String xml, String basePath, boolean readTypes) {
		_rootNode = new TocNode();
		_basePath = basePath;
		_readTypes = readTypes;
		_currentParent = _rootNode;
		parse(xml);
	}

	/**
	 * Wraps a tree that is already built, such as the one saved in the settings.
	 * 
	 * @param readTypes - boolean whether the tree was read with its types
	 * @param rootNode - TocNode the root of the tree
	 * @param basePath - String the folder the tree was read from, may be null
	 */
	public TableOfContents(boolean readTypes, TocNode rootNode, String basePath) {
		_readTypes = readTypes;
		_rootNode = rootNode;
		_basePath = basePath;
		_currentParent = _rootNode;
	}

	/**
	 * Reads the toc.xml of one folder of the data path. A file that cannot be read gives a root
	 * with no children.
	 * 
	 * @param directory - String folder below Config.getFilePath(), ending in "/", ex. English/
	 * @param readTypes - boolean keep the node types written in the file
	 * @return the table of contents of that folder
	 */
	public static TableOfContents make_toc(String directory, boolean readTypes) {
		String folder = Config.getFilePath() + directory;
		String tocXml = null;
		try {
			// toc.xml of a folder is written with the default encoding, so it is read back the
			// same way (as TocNode and ContentParser do)
			tocXml = ContentUtil.readContentFromFile(folder + "toc.xml", false);
		} catch (IOException e) {
			BBLog.v("no toc.xml in " + folder + " " + e.toString());
		} catch (Exception e) {
			BBLog.v("problem reading toc.xml in " + folder + " " + e.toString());
		}
		return new TableOfContents(tocXml, folder, readTypes);
	}

	/**
	 * Builds one table of contents from several folders of the data path (one per language).
	 * The top nodes of each folder's toc.xml become children of a single root, in the order of
	 * the folders.
	 * 
	 * @param directories - Vector of String folder names below Config.getFilePath()
	 * @return the combined table of contents
	 */
	public static TableOfContents make_toc(Vector directories) {
		TocNode root = new TocNode();
		for (int i = 0; i < directories.size(); i++) {
			String directory = directories.elementAt(i).toString();
			TableOfContents toc = make_toc(directory, true);
			Vector kids = toc.getRootNode().getChildren();
			for (int j = 0; j < kids.size(); j++) {
				// addChild sets the parent, so the node now hangs under the combined root
				root.addChild((TocNode) kids.elementAt(j));
			}
		}
		return new TableOfContents(true, root, Config.getFilePath());
	}

	/**
	 * @return the root node of the tree
	 */
	public TocNode getRootNode() {
		return _rootNode;
	}

	/**
	 * @return the folder the tree was read from, may be null
	 */
	public String getBasePath() {
		return _basePath;
	}

	/**
	 * Rebuilds the file table entries of the installed packages from the tree.
	 */
	public void recalculateHashTable() {
		try {
			_rootNode.hashTheChildren(0);
		} catch (Exception e) {
			// hashTheChildren clears these when it finishes; do the same when it fails
			TocNode.mainNode = null;
			TocNode.mainHash = null;
			BBLog.v3("problem recalculating the hash table " + e.toString());
		}
	}

	/**
	 * parse - runs the SAX parser over the XML, this object handling the elements.
	 * @param xml - String the toc XML
	 */
	private void parse(String xml) {
		if (xml == null) {
			return;
		}
		SAXParserImpl parser = new SAXParserImpl();
		try {
			parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), this);
		} catch (SAXException e) {
			BBLog.v3("Sax exception in TableOfContents " + e.toString());
		} catch (IOException e) {
			BBLog.v3("exception in TableOfContents " + e.toString());
		} catch (Exception e) {
			BBLog.v3("last gasp catch in TableOfContents " + e.toString());
		}
	}

	/**
	 * startElement - the toc element labels the root; each n element becomes a child of the
	 * current parent and the parent of the elements inside it.
	 * @param uri - String
	 * @param localName - String
	 * @param name - String
	 * @param attributes - Attributes
	 */
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (name.equals(TOC)) {
			String label = attributes.getValue(LABEL);
			if (label != null) {
				_rootNode.setLabel(label);
			}
		}
		if (name.equals(NODE)) {
			TocNode node = new TocNode();
			// Missing attributes keep the node's defaults (empty strings), never null.
			String label = attributes.getValue(LABEL);
			if (label != null) {
				node.setLabel(label);
			}
			String path = attributes.getValue(PATH);
			if (path != null) {
				node.setPath(path);
			}
			String version = attributes.getValue(VERSION);
			if (version != null) {
				node.setVersion(version);
			}
			if (_readTypes) {
				String type = attributes.getValue(TYPE);
				if (type == null) {
					type = "";
				}
				// A package becomes the folder it is installed in, which parseChildren fills
				// from the package's own toc.xml. ContentParser writes the packages of a
				// language toc.xml with an empty type and their version, so those count as
				// packages too; folders and categories carry a type (e, b, a) and no version.
				if (type.equals(PACKAGE_TYPE) || (type.length() == 0 && node.getVersion() != null && node.getVersion().length() > 0)) {
					type = FOLDER_TYPE;
				}
				node.setType(type);
			}
			_currentParent.addChild(node);
			_parentStack.addElement(_currentParent);
			_currentParent = node;
		}
	}

	/**
	 * endElement - the end of an n element moves back up to its parent.
	 * @param uri - String
	 * @param localName - String
	 * @param name - String
	 */
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (name.equals(NODE) && _parentStack.size() > 0) {
			_currentParent = (TocNode) _parentStack.lastElement();
			_parentStack.removeElementAt(_parentStack.size() - 1);
		}
	}

}
