/* Stand-in for the BlackBerry handset: the persistent store, one object per key. */
package net.rim.device.api.system;

import java.util.Hashtable;

public final class PersistentStore {
	private static final Hashtable _objects = new Hashtable();

	public static synchronized PersistentObject getPersistentObject(long key) {
		Long id = new Long(key);
		PersistentObject object = (PersistentObject) _objects.get(id);
		if (object == null) {
			object = new PersistentObject(key);
			_objects.put(id, object);
		}
		return object;
	}
}
