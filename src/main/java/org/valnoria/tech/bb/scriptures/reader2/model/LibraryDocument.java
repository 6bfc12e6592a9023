package org.valnoria.tech.bb.scriptures.reader2.model;

/**
 * This interface is used as a base type for documents that can be rendered.
 */
public interface LibraryDocument
{
    /**
     * This method will return the string to be rendered (including html).
     */
    public String renderHtml();    
}
