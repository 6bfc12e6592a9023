package org.valnoria.tech.bb.scriptures.reader2;

import net.rim.device.api.util.Persistable;

/**
 * The PersistableBoolean class is a persistable boolean class.
 *
 */
public class PersistableBoolean implements Persistable {
    /**
     * The primitive is wrapped in an object so the persistent store can hold it.
     */
    public boolean myBoolean;
    
    /**
     * Creates a new instance of a PersistableBoolean with the given value.
     *
     * @param invalue       The boolean being persisted.
     */
    public PersistableBoolean(boolean invalue) {
        myBoolean = invalue;
    }
}
