/*
 * Stand-in for the BlackBerry handset: one persistent object; commit() writes its contents with
 * Java serialization to <device root>/persistent/<key>, read back at the next start.
 */
package net.rim.device.api.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps its contents in memory and writes them with Java serialization on commit, so stored
 * objects must be Serializable, unlike the handset, which keeps Persistable objects in its own
 * store.
 */
public class PersistentObject {
	private final File _file;
	private Object _contents;

	PersistentObject(long key) {
		_file = new File(new File(Application.ROOT, "persistent"), Long.toString(key));
		if (_file.exists()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(_file));
				try {
					_contents = in.readObject();
				} finally {
					in.close();
				}
			} catch (Exception e) {
				System.err.println("persistent store: cannot read " + _file + ": " + e);
			}
		}
	}

	public synchronized Object getContents() {
		return _contents;
	}

	public synchronized void setContents(Object contents) {
		_contents = contents;
	}

	public synchronized void commit() {
		try {
			_file.getParentFile().mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(_file));
			try {
				out.writeObject(_contents);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("persistent store: cannot write " + _file + ": " + e);
		}
	}
}
