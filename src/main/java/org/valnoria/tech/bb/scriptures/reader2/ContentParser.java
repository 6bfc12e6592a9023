package org.valnoria.tech.bb.scriptures.reader2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import net.rim.device.api.ui.component.Dialog;
import net.rim.device.api.xml.jaxp.SAXParserImpl;

import org.valnoria.tech.bb.scriptures.reader2.model.TableOfContents;
import org.valnoria.tech.bb.scriptures.reader2.model.TocNode;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns the downloaded contents list into a TocNode tree. It merges that tree
 * with the toc.xml already stored for the language, rewrites the file and hands the file nodes to
 * the messenger.
 */
public class ContentParser extends DefaultHandler {
	
	private static String TOC = "toc";
	private static String NODE = "n";
	
	private String languagePrefix = "English";
	private GLMessagingVector messenger;
	private Vector nodeArray = new Vector();
	private TocNode currentParent = null;
	private TocNode topTocNode = null;
	/**
	 * Set by a file node so that its own closing tag does not move the tree up a level.
	 */
	private boolean justReadAFileNode = false;
	/**
	 * Once the toc element has closed, every later end tag is ignored, so the completion notice is
	 * sent only once.
	 */
	private boolean imAllDone = false;
	
	public ContentParser( GLMessagingVector messengerIn ) {
		//set the variables to default
		this.messenger = messengerIn;
		languagePrefix = Config.getString(Config.KEY_CURRENT_LANGUAGE);
	}
	
	/**
	 * startParsingContent - reads the content from the web and starts the parser going
	 * @param theURL - String the URL to parse
	 */
	public void startParsingContent(String theURL) {
		//parseit
		String content = ""; 
		try {
			content = ContentUtil.readContentFromWeb(theURL);
			if (content == null || content.indexOf('<') < 0)
			{
				Dialog.alert(LocalText.get(menutextResource.ERROR_OBTAINING_CONTENT));
				return;
			}	
			// Drops anything before the first '<' so the parser starts at markup; a reply without
			// markup was refused above.
			content = content.substring(content.indexOf('<'));
		} catch (IOException ioe ) {
			System.out.println("bad content read in ContentParser");
			ioe.printStackTrace();
			Dialog.alert(LocalText.get(menutextResource.ERROR_OBTAINING_CONTENT));
			return;
		}
		SAXParserImpl parser = new SAXParserImpl();
		try {
			parser.parse(new ByteArrayInputStream(content.getBytes("UTF-8")), this);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("last gasp catch in start parsing content " + e.toString() );
		}
	}
	
	/**
	 * calculateParentLabelFromChild - sets the path of the current parent
	 * to the child's path up to its second slash
	 * @param child the child to match up to the parent
	 */
	public void calculateParentLabelFromChild( TocNode child )
	{
		String path = child.getPath();
		int where = path.indexOf('/');
		// Example: "a/b/c/" gives where 1 and where2 3, so the parent path becomes "a/b".
		int where2 = path.indexOf('/', where + 1);
		currentParent.setPath(path.substring(0, where2));
	}
	
	/**
	 * Characters (required by contract), in this case not used for anything.
	 * @param ch - char[]
	 * @param start - int
	 * @param length - int
	 */
	public void characters(char[] ch, int start, int length) {
		return;
	}

	/**
	 * startElement - how to build the nodes with the start elements. Used to
	 * get the xml tables over into the toc format.
	 * @param uri - String
	 * @param localName - String
	 * @param name - String 
	 * @param attributes - Attributes
	 */
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		
		// A toc element starts a fresh tree, and later file and category nodes are hung under
		// currentParent from here.
		if (name.equals(TOC)) {
			//top node its a book for the current language 1
			this.topTocNode = new TocNode();
			topTocNode.setType("e");
			topTocNode.setLabel(Config.getString(Config.KEY_CURRENT_LANGUAGE));
			topTocNode.setPath(Config.getString(Config.KEY_CURRENT_LANGUAGE) + "/");
			currentParent = topTocNode;
		}	
		if (name.equals(NODE)) {
			//its a node, how to handle for the different cases
			String type = attributes.getValue("t");
			//its a file node, add it under the current parent
			//and remember it in the node list
			if ( type != null && type.equals("p") ) {
				this.justReadAFileNode = true;
				TocNode newNode = new TocNode();
				newNode.setLabel(attributes.getValue("l"));
				newNode.setURL( attributes.getValue("u"));
				newNode.setVersion(attributes.getValue("v"));
				String testPath = attributes.getValue("p")+ "/";
				newNode.setPath(testPath);
				newNode.setSize( Integer.parseInt(attributes.getValue("s")));
				if (newNode.getSize() == 0)
					newNode.setSize(500000);  // some random huge number so poss get bad reads
				currentParent.addChild(newNode);
				//update the type of the parent to a book node, its now a variable
				//and not a label
				currentParent.setType("b");
				nodeArray.addElement(newNode);
			}
			// Nodes with no type are categories. Each becomes currentParent until its end tag.
			if ( type == null ) {
				TocNode newNode = new TocNode();
				//make it an "a" so it creates a folder
				newNode.setType("a");
				//set it as a category
				newNode.setLabel(attributes.getValue("l"));
				newNode.setPath(attributes.getValue("l")+ "/");
				this.justReadAFileNode = false;
				currentParent.addChild(newNode);
				//move current parent down to the new category
				currentParent = newNode;
				
			}
		}
	}
	
	/**
	 * endElement - get the end node tag, based on the tag and context either 
	 * write out the merged table of contents or go up a tree. 
	 * @param uri - String
	 * @param localName - String
	 * @param name - String 
	 */
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (!this.imAllDone){
			if (name.equals(TOC)) {
				try {
					String rootPath = Config.getFilePath();
					String filename = rootPath + languagePrefix + "/toc.xml";
					String storedTocXml = null;
					try
					{
						// The stored toc.xml is read without UTF-8 decoding because it is written
						// below with getBytes(), which uses the default encoding.
						storedTocXml = ContentUtil.readContentFromFile(filename,false);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					if (storedTocXml != null)
					{
						TableOfContents toc = new TableOfContents(storedTocXml, "",true);
						if ( toc.getRootNode() != null && toc.getRootNode().getChildren() != null )
						{
							// Only the first child of the stored root is merged with the new tree.
							TocNode oldNode = (TocNode)( (Vector)toc.getRootNode().getChildren()).elementAt(0);
							TocNode newNode = TocNode.combineTwoNodes(this.topTocNode, oldNode);
							topTocNode = newNode;
						}
					}
					String newTocXml = this.topTocNode.getNodeXml(0, true, true);
					ContentUtil.writeContentToFile(	newTocXml.getBytes(), filename);
				} catch (IOException e) {
				}
				// Runs even when reading or writing the file failed, because the IOException is
				// swallowed above.
				messenger.NoticeOfCompletion(nodeArray);
				this.imAllDone = true;
			}
			if (name.equals(NODE)) {
				// A file node's end tag only clears the flag. A category's end tag steps back to
				// the enclosing parent.
				if( !this.justReadAFileNode )	{
					//we are on a category node so move up a level; categories may nest at any depth
					currentParent = currentParent.getParent();
				}	
				this.justReadAFileNode = false;
			} 
		}
	}
	
}
