package org.valnoria.tech.bb.scriptures.reader2.model;

import java.io.IOException;
import java.util.Vector;

import net.rim.device.api.system.PersistentObject;
import net.rim.device.api.system.PersistentStore;
import net.rim.device.api.util.Persistable;

/**
 * This class serves as a collection of bookmarks that will be persisted.
 * Default constructor will retrieve the persistent object and populate the
 * bookmark vector from it. Changes are written to the persistent object
 * when save() is called; addBookmark() saves on its own.
 */
public class BookmarkCollection implements Persistable
{
    private static PersistentObject _persistentObject;
    private static final long persistenceKey = -4410998861526124666L;
    private Vector _bookmarks;
    
    /**
     * Default constructor 
     */
    public BookmarkCollection()
    {
        // create persistent object
        _persistentObject = PersistentStore.getPersistentObject( persistenceKey );
        
        // if there was no persistent object before then create a new vector to hold the data
        if( _persistentObject.getContents() == null )
        {
            _bookmarks = new Vector();
        }
        else
        { // otherwise, retrieve the existing vector
            _bookmarks = (Vector)_persistentObject.getContents();
        }
    }
    
    /**
     * Add a bookmark to the vector collection in alphabetical order and
     * save the collection.
     * @param bookmark
     */
    public void addBookmark(Bookmark bookmark)
    {
        boolean added = false;

        // search for correct place to put bookmark
        for (int i=0; i<_bookmarks.size(); i++) // loop until we find where this bookmark fits
        {
            int compResult = ((Bookmark)_bookmarks.elementAt(i)).getName().compareTo(bookmark.getName());
            
            if (compResult >= 0) // find the first alphabetical value higher than this bookmark
                             // also bookmarks with the same name will be set together.
            {
                _bookmarks.insertElementAt(bookmark, i);
                added = true;
                break;
            }
        }
        if (!added) //if we didn't add it yet, it goes at the end
        {
            _bookmarks.addElement(bookmark);
        }
        
        try 
        {
            save();
        } catch(IOException ioe) { ioe.printStackTrace(); System.out.println("Error saving a bookmark");}
        
    }
    
    /**
     * Delete the specified bookmark.
     * @param bookmark
     */
    public void deleteBookmark(Bookmark bookmark)
    {
        _bookmarks.removeElement(bookmark);
    }
    
    /**
     * This method returns the bookmark at the specified index.
     * @param index
     * @return Bookmark
     */
    public Bookmark bookmarkAt(int index)
    {
        return (Bookmark)_bookmarks.elementAt(index);
    }
    
    /**
     * Method that will copy the bookmark vector into the specified array.
     * @param array
     */
    public void copyInto(Object[] array)
    {
        _bookmarks.copyInto(array);
    }
    
    /**
     * Method to return the size of the bookmark vector.
     * @return Size of bookmark vector
     */
    public int size()
    {
        return _bookmarks.size();
    }
    
    /**
     * Method to save the bookmark vector to the persistent object.
     */
    public void save() throws IOException
    {
        _persistentObject.setContents( _bookmarks );
        _persistentObject.commit();
    }
}
