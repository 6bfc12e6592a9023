package org.valnoria.tech.bb.scriptures.reader2.model;

/**
 * This class will store information about where our reading "cursor" was when they set the breadcrumb.
 */
public class ReaderBreadcrumbObject
{
    private TocNode _node = null;
    private String _referenceVerse = null;
    private String _highlightRange = null;
    private boolean _isSplit = false;
    private boolean _isSpecial = false;
    
    public ReaderBreadcrumbObject(TocNode node, String reference, boolean isSplit, boolean isSpecial)
    {
        _node = node;
        _referenceVerse = reference;
        _isSplit = isSplit;
        _isSpecial = isSpecial;
    }
    
    /**
     * Returns the node value.
     * @return node
     */
    public TocNode getNode()
    {
        return _node;
    }
    
    /**
     * Returns whether this reading node is split or not.
     * @return true if the node is in split mode
     */
    public boolean getIsSplit()
    {
        return _isSplit;
    }
    /**
     * Returns the single verse reference.
     * @return single verse reference
     */
    public String getReferenceVerse()
    {
        return _referenceVerse;
    }
    
    /**
     * This method returns the highlight range that was stored.
     * @return highlight range, or null if none specified
     */
    public String getHighlightRange()
    {
        return _highlightRange;
    }
    
    public boolean getIsSpecial()
    {
        return _isSpecial;
    }
}
