/*
 * Holds a fixed content string and returns it unchanged as the document's rendered HTML.
 */
package org.valnoria.tech.bb.scriptures.reader2.model;

public class HtmlDocument implements LibraryDocument
{
    private String _content;
    
    public HtmlDocument(String content)
    {
        _content = content;
    }
    
    public String renderHtml()
    {
        return _content;
    }
}
