package org.valnoria.tech.bb.scriptures.reader2.model;

import net.rim.device.api.util.Persistable;

/**
 * Simple class to model a bookmark. A bookmark is really just a reference to where the user was at
 * when they decide to bookmark a location.
 */
public class Bookmark implements Persistable
{
    private String _name;
    private String _path;
    private String _label;
    private TocNode _node;
    
    
    public Bookmark(String name, TocNode node)
    {
        _name = name;
        _node = node;
        _path = node.getFullPath();
        _label = node.getFullLabel();
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }
    
    public String getPath()
    {
        return _path;
    }

    public void setPath(String path)
    {
        _path = path;
    }

    public void setLabel(String newTitle)
    {
    	_label = newTitle;
    }
    
    public String getLabel()
    {
        return _label;
    }
    

    public void setNode(TocNode node)
    {
        _node = node;
    }
    
    public TocNode getNode()
    {
        return _node;
    }
}
