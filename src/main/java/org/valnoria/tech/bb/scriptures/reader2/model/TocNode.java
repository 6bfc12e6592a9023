package org.valnoria.tech.bb.scriptures.reader2.model;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import net.rim.device.api.util.Persistable;

import org.valnoria.tech.bb.scriptures.reader2.BBLog;
import org.valnoria.tech.bb.scriptures.reader2.Config;
import org.valnoria.tech.bb.scriptures.reader2.ContentUtil;
import org.valnoria.tech.bb.scriptures.reader2.OperationCompleteCallback;
import org.valnoria.tech.bb.scriptures.reader2.PersistableHashtable;
import org.valnoria.tech.bb.scriptures.reader2.PersistableVector;

public class TocNode implements Persistable {

	private PersistableVector _children = new PersistableVector();
	private String _label = "";
	private String _url = "";
	private String _path = "";
	private String _type = "";
	private String _version = "";
	private int _size = -1;
	private int _installSize = -1;
	private TocNode _parent = null;
	public static TocNode mainNode;
	public static Hashtable mainHash;
	
	public TocNode() {
		super();
	}

	/**
	 * Adds a child node to this node
	 * 
	 * @param node child node to add to this node
	 */
	public void addChild(TocNode node) {
		_children.addElement(node);
		node.setParent(this);
	}
	
	public TocNode getNodeBasedOnpath(String inPath) 
	{
		TocNode returnNode = null;
		Enumeration nodeEnum = _children.elements();
	    while (nodeEnum.hasMoreElements()) 
	    {
	    	TocNode node = (TocNode) nodeEnum.nextElement();
	    	
	    	// This is a depth-first, pre-order search that compares each descendant's full path.
	    	// This node itself is never compared.
	    	if (node.getFullPath().equals(inPath))
	    	{
	    		return node;
	    	}
	    	else
	    	{
	    		returnNode = node.getNodeBasedOnpath(inPath);
	    		if(returnNode != null)
	    		{
	    			return returnNode;
	    		}
	    	}
	    }
		return returnNode;
	}
	
	/**
	 * @param nodeToInsertInto
	 * @param nodeToCheckFor
	 * 
	 * if a node with the same name exists, add the children of the second one to the first one, and return true
	 * if a node with the same name does not exist, make the check node a child of the insert node and return false
	 * (nothing is inserted when the insert node has no children)
	 */
	private static boolean insertNodeIfMissing(TocNode nodeToInsertInto,TocNode nodeToCheckFor)
	{

			// hasChildren may load children from disk here. When it still finds none, the node is
			// not added.
			if (nodeToInsertInto.hasChildren()) 
			{
				
		        Enumeration nodeEnum = nodeToInsertInto.getChildren().elements();
			    while(nodeEnum.hasMoreElements())
				{
			    	 TocNode nodeChild = (TocNode) nodeEnum.nextElement();
			    	 if (nodeChild.getLabel().equals(nodeToCheckFor.getLabel()))
			    	 {
			    		 combineTwoNodes(nodeChild,nodeToCheckFor);
			    		 return true;
			    	 }	 
				}
			    nodeToInsertInto.addChild(nodeToCheckFor);
			}
			return false;
			
	}
	
	
	
	/**
	 * Merges the children of node2 into node1 when both nodes share a label
	 * and both have children.
	 * 
	 * @return node1
	 */
	public static TocNode combineTwoNodes(TocNode node1,TocNode node2)
	{
		if (!node1.getLabel().equals(node2.getLabel()))
		{
			return node1;
		}
		
		if (!(node1.getChildren().size() == 0) && !(node2.getChildren().size()==0))
		{
			
			Enumeration node2Enum = node2.getChildren().elements();
	        while (node2Enum.hasMoreElements()) 
	        {
	        	TocNode node2child = (TocNode) node2Enum.nextElement();
	        
	        	// Children with a null version are skipped. Added children are re-parented to
	        	// node1 by addChild, but they stay listed in node2's vector.
	        	if (node2child.getVersion() != null)
	        	{
		        	insertNodeIfMissing(node1,node2child);
	        	}
	    	}   
		} 
		return node1;
	}
	
	public TocNode getChildBasedOnpath(String inPath) 
	{
		TocNode returnNode = null;
		// Only leaves are matched; a node with children is never returned itself.
		if (_children.size() > 0)
		{
			Enumeration nodeEnum = _children.elements();
		    while (nodeEnum.hasMoreElements()) 
		    {
		    	TocNode node = (TocNode) nodeEnum.nextElement();
		    	returnNode = node.getChildBasedOnpath(inPath);
		    	if (returnNode != null)
		    	{
		    		return returnNode;
		    	}	
		    }
		}
		else
		{
			String test = this.getFullPath();
	    	 if (test.equals(inPath))
	    	 {
	    		 returnNode = this;
	    		 return returnNode;
	    	 }
	    	 else
	    	 {
	    		 return returnNode;
	    	 }
		}
		return returnNode;
	}
	
	public TocNode getParent() {
		return _parent;
	}
	
	public void setParent(TocNode parent) {
		_parent = parent;		
	}

	/**
	 * recursively parse and bind children of this node.  Children whose
	 * path ends in "xml" are files and get the type "X".  An "f" node
	 * without children loads them from its toc.xml.
	 */
	
	public void parseChildren(int level) 
	{
		
		
		int newlevel = level + 1;
		BBLog.v("parsing one " + _label);
		if (_type.equals("a")|| _type.equals("e") || _type.equals("b") || _type.equals("")) {
			for (int i = 0; i < _children.size(); i++) {
				TocNode node = (TocNode)_children.elementAt(i);
				node.setParent(this);
				// Paths ending in "xml" are files, so the recursion stops at them. Types other
				// than "a", "e", "b", "" and "f" leave their children untouched.
				if (!node.getPath().endsWith("xml"))
				{
					node.parseChildren(newlevel);
				}
				else
				{
					node.setType("X"); //identify the ones that are files
				}
			}
			
		}
		else if (_type.equals("f")) {
			if (_children.size() != 0)
			{
				for (int i = 0; i < _children.size(); i++) {
					TocNode node = (TocNode)_children.elementAt(i);
					
					if (!node.getPath().endsWith("xml"))
					{
						node.parseChildren(newlevel);
					}
					else
					{
						node.setType("X");
					}
				}	
			}
			else
			{
				// An "f" node with no children loads them from its toc.xml. A read failure is
				// printed and leaves the node without children.
				String tocPath = getFullPath() + "toc.xml";
				String tocXml = null;
				try {
					tocXml = ContentUtil.readContentFromFile(tocPath, false);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				if (tocXml != null)
				{
					TableOfContents toc = new TableOfContents(tocXml, this._path, false);
					Vector kids = toc.getRootNode().getChildren();
					
					for (int i = 0; i < kids.size(); i++) {
						TocNode node = (TocNode)kids.elementAt(i);
						this.addChild(node);
						node.setParent(this);
						if (!node.getPath().endsWith("xml"))
						{
							node.parseChildren(newlevel);
						}
						else
						{
							node.setType("X");
						}
					}
				}	
			}
			
		}
		
	}
	
	/***
	 * used to hash the children
	 * 
	 * @param level
	 */
	public void hashTheChildren(int level)
	{
		// The recursion reads the root and the table through these statics, so they must be set
		// before reHashTheChildren runs. They are reset to null afterwards, and the level argument
		// is ignored.
		mainNode = this;
		mainHash = PersistableHashtable.getFileHashtable();
		reHashTheChildren(0);
		mainNode = null;
		mainHash = null;
	}
	/**
	 * 
	 * @param level depth of this node below the hashed root
	 */
	private void reHashTheChildren(int level) 
	{

		int newlevel = level + 1;
		if (_type.equals("a")|| _type.equals("e") || _type.equals("b") || _type.equals("")) {
			for (int i = 0; i < _children.size(); i++) {
				TocNode node = (TocNode)_children.elementAt(i);
				if (!node.getPath().endsWith("xml"))
				{
					node.reHashTheChildren(newlevel);
				}
				else
				{
					BBLog.v("here is one!");
				}
			}
			
		}
		else if (_type.equals("f")) {
			if (_children.size() != 0)
			{
				// add the children of the node here to the main hash
				
				int currentLocation = 0;
				int length = 0;
				String path = this.getFullPath();
				// Turns the folder's full path into a sibling data file by dropping the trailing
				// character. For example, ".../1_genesis/" becomes ".../1_genesis.dat".
				path = path.substring(0,path.length()-1) + ".dat";
				
				for (int i = 0; i < _children.size(); i++) {
					TocNode node = (TocNode)_children.elementAt(i);
					

					String hashname = mainNode.getPath();
					// The key joins the hashed root's path without its last character, this
					// folder's path and the child's path. For example, "/a/" + "b/" + "c.xml"
					// gives "/ab/c.xml".
					hashname = hashname.substring(0,hashname.length() - 1) + this.getPath() + node.getPath();
					// The value is the .dat path, currentLocation and length joined by "^".
					String value = path + "^" + currentLocation + "^" + length;
					mainHash.put(hashname, value);
				}
			}
		}
		
	}
	
	public PersistableVector getChildren(boolean checkForChildren, OperationCompleteCallback callback) {
		return _children;
	}

	public PersistableVector getChildren(boolean checkForChildren) {
		return getChildren(checkForChildren, null);
	}

	/**
	 * @return Returns the type indicating the kind the node.
	 */
	public String getType() {
		return _type;
	}
	
	public String getVersion() {
		return _version;
	}

	public PersistableVector getChildren() {
		return getChildren(false, null);
	}

	public String getLabel() {
		return _label;
	}
	
	public String getURL() {
		return _url;
	}

	public void setLabel(String label)
	{
		// strip an escaped ampersand from the label
		
		if (label != null)
		{
			int weirdsignspot = label.indexOf("&amp;");
			// Only the first occurrence is removed, and only when it is not at index 0. For
			// example, "A &amp; B" becomes "A  B".
			if (weirdsignspot > 0)
			{
				label = label.substring(0,weirdsignspot) + label.substring(weirdsignspot + 5); 
			}
		}
		_label = label;
		
	}
	public void setURL(String url) {
		_url = url;
	}
	
	public String getPath() {
		return _path;
	}

	public boolean isDocument()
	{
		return _path.endsWith(".xml");
	}
	
	/**
	 * @return the root folder that this node belongs to. ex. /old_testament/
	 */
	private String getRootPath() {
		// Climbs until the node just below the top of the tree. It returns the top node's path
		// when that path ends in "/", otherwise the path of the node below it. A node right below
		// the top gets the top node's path.
		TocNode child = _parent;
		while (true) {
			TocNode parent = child.getParent();
			if (parent == null) return child._path;
			if (parent.getParent() == null) {
				if (parent._path.endsWith("/")) {
					return parent._path;
				}
				return child._path;
			}
			child = parent;
		}
	}
	
	/**
	 * Returns path such as:
	 * /content/en/standard_works/old_testament/1_genesis/001.xml
	 * @return the path
	 */
	public String getLongPath() {
		String parentPath = getParent().getPath();
		try {	
			// A relative parent path is replaced by the grandparent's path. An exception here
			// keeps the parent's path.
			if(!parentPath.startsWith("/")) parentPath = getParent().getParent().getPath();
		}
		catch(Exception e) {
			System.out.println("weird path stuff");
		}
		return Config.getString(Config.KEY_CURRENT_LANGUAGE) + parentPath + _path;
	}
	
	/**
	 * @return the file path.  Example: /nfs/root/content/en/standard_works/old_testament/1_genesis/001.xml
	 */
	public String getFullPath() {
		return Config.getFilePath() + getFullPath(0);
	}
	
	private String getFullPath(int depth) {
		if (_parent == null) return _path;
		if (_parent._path == null) return _path;
		
		String testPath = _path;
		// A path starting with "/" resolves against the root folder from getRootPath, not against
		// the parent. A path of exactly "/" contributes nothing.
		if (_path.startsWith("/")) {
			if (_path.equals("/")) return "";
			String rootPath = getRootPath();
			testPath = testPath.substring(1);
			return rootPath + testPath;
		}
		else if (testPath.endsWith(".xml")) {
			if (!testPath.endsWith("toc.xml")) {
				// It's possible that it's a redundant path.  For example we are looking at 1 Nephi chapter 2, 
				// where /section1/section2.xml might be /section1/ and /section2.xml
				String parentPath = _parent.getFullPath(depth + 1);
				// Worked example: with a parent full path of "/a/section1" and a path of
				// "section1/section2.xml", lastDir is "section1", so the result is
				// "/a/section1/section2.xml" rather than "/a/section1section1/section2.xml". A
				// parent path ending in "/" gives an empty lastDir, which leaves parentPath
				// unchanged.
				int lastSlash = parentPath.lastIndexOf('/');
				if (lastSlash > 0) {
					String lastDir = parentPath.substring(lastSlash + 1);
					if (testPath.startsWith(lastDir)) {
						// Remove redundant part of path
						parentPath = parentPath.substring(0, lastSlash + 1);
					}
					return parentPath + _path;
				}
			}
		}
		return _parent.getFullPath(depth + 1) + _path;
	}

	public String getFullLabel() {
		// With a non-null label, this needs a parent. A parent with an empty label gives the plain
		// label.
		if (_label == null || _parent._label == null || _parent._label.length() == 0) return _label;
		return _parent._label + ": " + _label;
	}
	
	public void setPath(String path) {
		_path = path;
	}
	
	/**
	 * @param type Sets the type indicating the kind the node.
	 * 
	 */
	public void setType(String type) {
		_type = type;
	}
	
	public void setVersion(String version) {
		_version = version;
	}

	public int getSize() {
		return _size;
	}

	public void setSize(int size) {
		_size = size;
	}
	
	public int getInstallSize() {
		return _installSize;
	}

	public void setInstallSize(int size) {
		_installSize = size;
	}
	
	public boolean isDynamic() {
		if (_type.indexOf('d') != -1) return true;
		return false;
	}
	
	public boolean isPackage() {
		if (_type.indexOf('p') != -1) return true;
		return false;
	}
	
	public boolean isFolder() {
		return (_path.endsWith("/") || _type.startsWith("f") || _type.startsWith("e"));
	}
	
	public boolean isSystemNode() {
		// System nodes are those whose path starts with "_".
		if (_path.indexOf("_") == 0) return true;
		return false;
	}

	public boolean isAllNode() {
		return _type.equals("all");
	}

	public boolean isSettings() {
		if (_type.indexOf('s') != -1) return true;
		return false;
	}
	
	/**
	 * @return true if at least one descendant is not a folder.
	 */
	public boolean hasNonFolderDescendants() {
		// System nodes count as having non-folder content even when they are folders.
		if (!isFolder() || isSystemNode()) return true;
		if (!hasChildren()) return false;
        Enumeration nodeEnum = _children.elements();
	    while(nodeEnum.hasMoreElements()) {
	        TocNode node = (TocNode) nodeEnum.nextElement();
	        if (node.hasNonFolderDescendants()) return true;
	    }
		return false;
	}
	
	/**
	 * @return true if this node has children; a folder without loaded
	 * children reads them from its toc.xml.
	 */
	public boolean hasChildren() {
		// A folder with no loaded children reads its toc.xml, and a non-empty result replaces
		// _children, each child now hanging under this node. A missing file or an IOException
		// yields false.
		if (_children.size() > 0) return true;
		if (!isFolder()) return false;
		String tocPath = getFullPath() + "toc.xml";
		try {
			if (!ContentUtil.fileExists(tocPath)) return false;
			String tocXml = ContentUtil.readContentFromFile(tocPath, false);
			TableOfContents toc = new TableOfContents(tocXml, getFullPath(), false);
			PersistableVector children = toc.getRootNode().getChildren();
			if (children.size() > 0) {
				_children = children;
				for (int i = 0; i < children.size(); i++) {
					((TocNode)children.elementAt(i)).setParent(this);
				}
				return true;
			}
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public String getTocXml(boolean includeType) {
		StringBuffer tocXml = new StringBuffer();
		tocXml.append("<toc l=\"");
		tocXml.append(escapeXml(_label));		
		tocXml.append("\">");
		Enumeration nodeEnum = _children.elements();
		while(nodeEnum.hasMoreElements()) {
			TocNode node = (TocNode) nodeEnum.nextElement();
			tocXml.append( node.getNodeXml(_path.length(), true, includeType));
		}
		tocXml.append("</toc>");
		return tocXml.toString();
	}

	public String getNodeXml(int stripPathLength, boolean recurse, boolean includeType) {
		// The argument is overwritten, so every node writes its full path. Attribute values are
		// XML escaped, so TableOfContents reads them back the same.
		stripPathLength = 0;
		StringBuffer nodeXml = new StringBuffer();
		nodeXml.append("<n l=\"");
		nodeXml.append(escapeXml(_label));
		nodeXml.append("\" p=\"");
		nodeXml.append(escapeXml(_path.substring(stripPathLength)));
		nodeXml.append("\"");
		if (includeType) {
			nodeXml.append(" t=\"");
			nodeXml.append(escapeXml(_type));
			nodeXml.append("\"");
		}
		nodeXml.append(" v=\"");
		nodeXml.append(escapeXml(_version));
		nodeXml.append("\"");
		// A node is written self-closing when recursion is off or it has no children.
		if (recurse && _children.size() > 0) {
			nodeXml.append(">");
			Enumeration nodeEnum = _children.elements();
			while(nodeEnum.hasMoreElements()) {
				TocNode node = (TocNode) nodeEnum.nextElement();
				nodeXml.append( node.getNodeXml(_path.length(), true, includeType));
			}
			nodeXml.append("</n>");
		}
		else {
			nodeXml.append("/>");
		}
		return nodeXml.toString();
	}

	/**
	 * @return the text with the characters that XML gives a meaning to written as entities, for
	 * an attribute value in double quotes
	 */
	private static String escapeXml(String text) {
		if (text == null) return null;
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&') escaped.append("&amp;");
			else if (c == '<') escaped.append("&lt;");
			else if (c == '>') escaped.append("&gt;");
			else if (c == '"') escaped.append("&quot;");
			else escaped.append(c);
		}
		return escaped.toString();
	}
	
	public TocNode previousNodeInTree() {
		PersistableVector siblings = _parent.getChildren();
		// Returns null at the first document of the tree. This needs a parent.
		int position = siblings.indexOf(this);
		if (position > 0) {
			TocNode prev = (TocNode)siblings.elementAt(position - 1);
			TocNode last = prev.findLastChild();
			// A folder holding no document is passed over for the siblings before it.
			if (last != null) return last;
			return prev.previousNodeInTree();
		}
		else {
			if (_parent._parent != null) {
				return _parent.previousNodeInTree();
			}
		}
		return null;
	}
	private TocNode findLastChild() {
		if (isDocument())
			return this;
		PersistableVector children = getChildren(true);
		// Only documents are returned. A folder holding no document yields null, and the search
		// moves to the previous sibling.
		for (int i=children.size() - 1;i >= 0;i--) {
			TocNode node = (TocNode)children.elementAt(i);
			TocNode lastChild = node.findLastChild();
			if (lastChild != null) return lastChild;
		}
		return null;
	}
	public TocNode nextNodeInTree() {
		PersistableVector siblings = _parent.getChildren();
		int position = siblings.indexOf(this);
		// Returns null past the last document of the tree.
		if (position < siblings.size() - 1) {
			TocNode next = (TocNode)siblings.elementAt(position + 1);
			TocNode first = next.findFirstChild();
			// A folder holding no document is passed over for the siblings after it.
			if (first != null) return first;
			return next.nextNodeInTree();
		}
		else {
			if (_parent._parent != null) {
				return _parent.nextNodeInTree();
			}
		}
		return null;
	}
	public TocNode findFirstChild() {
		if (isDocument())
			return this;
		PersistableVector children = getChildren(true);
		Enumeration nodeEnum = children.elements();
		while(nodeEnum.hasMoreElements()) {
			TocNode node = (TocNode)nodeEnum.nextElement();
			TocNode firstChild = node.findFirstChild();
			if (firstChild != null) return firstChild;
		}
		return null;
	}

	 public Hashtable getHashtable()
	 {
		 
		 // This is null after hashTheChildren finishes, since that method clears it.
		 return mainHash;
	 }



}
