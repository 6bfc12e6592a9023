package org.valnoria.tech.bb.scriptures.reader2;

import java.util.Vector;

import net.rim.device.api.util.Persistable;

/*
 * A class to make storing vectors in the persistent store easier
 */
public class PersistableVector extends Vector implements Persistable {
}
