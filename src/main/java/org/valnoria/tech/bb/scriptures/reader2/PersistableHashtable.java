package org.valnoria.tech.bb.scriptures.reader2;

import java.util.Hashtable;

import net.rim.device.api.system.PersistentObject;
import net.rim.device.api.system.PersistentStore;
import net.rim.device.api.util.Persistable;

/**
 * The PersistableHashtable class is a persistable Hashtable that gives access
 * to the persisted table of downloaded files.
 *
 */
public class PersistableHashtable extends Hashtable implements Persistable {
    // Stores a reference to the file lookup table.
    static PersistentObject fileLookup = PersistentStore.getPersistentObject(
            7231313961448855589L);

    /**
     * Does nothing.
     */
    public static void saveTheFileHashtable() {
    }

    /**
     * Returns the table of downloaded documents.
     *
     * @return      A table of the downloaded documents.
     */
    public static Hashtable getFileHashtable() {
        // Reads and saves lock on the same persistent object, so a first-time save cannot
        // interleave with another save.
        synchronized (fileLookup) {
            // Attempt to retrieve the contents of the file lookup table.
            Hashtable fileHashtable = (Hashtable)(fileLookup.getContents());

            // A fresh store has no contents, so an empty table is committed at once and later
            // calls get it back.
            if (fileHashtable == null) {
                fileHashtable = new Hashtable();
                saveFileHashtable(fileHashtable);
            }

            return fileHashtable;
        }
    }

    /**
     * Saves the table of downloaded documents.
     *
     * @param files     The table of downloaded documents.
     */
    public static void saveFileHashtable(Hashtable files) {
        synchronized (fileLookup) {
            // Commit the update to the persistent object.
            fileLookup.setContents(files);
            // Without commit the new contents are not kept in the persistent store.
            fileLookup.commit();
        }
    }

    /**
     * Clears the contents of the file lookup table.
     */
    public static void clearFileHashtable() {
        // This stores a new table instead of emptying the old one, so tables handed out earlier
        // keep their entries.
        Hashtable fileHashtable = new Hashtable();
        saveFileHashtable(fileHashtable);
    }
}
