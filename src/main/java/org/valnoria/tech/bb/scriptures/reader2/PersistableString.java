package org.valnoria.tech.bb.scriptures.reader2;

import net.rim.device.api.util.Persistable;

/**
 * The PersistableString class is a persistable String class.
 *
 */
public class PersistableString implements Persistable {
    public String myString;
    
    /**
     * Creates a new instance of a PersistableString with the given string.
     *
     * @param inString      The string being persisted.
     */
    public PersistableString(String inString) {
        // Holds the string inside a Persistable so the persistent store can keep it.
        myString = inString;
    }
}
