/*
 * Stand-in for the BlackBerry handset: a resource bundle read from <name>.rrc on the classpath
 * (lines NAME#0="text";). getString(key) finds the NAME whose constant in <name>Resource has
 * that value.
 */
package net.rim.device.api.i18n;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Hashtable;

public class ResourceBundle {
	private Hashtable _texts = new Hashtable();
	private Class _keys;

	private ResourceBundle() {
	}

	public static ResourceBundle getBundle(long id, String name) {
		ResourceBundle bundle = new ResourceBundle();
		try {
			bundle._keys = Class.forName(name + "Resource");
			InputStream in = ResourceBundle.class.getResourceAsStream("/" + name.replace('.', '/') + ".rrc");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int hash = line.indexOf("#0=\"");
				int end = line.lastIndexOf("\";");
				if (hash > 0 && end > hash) {
					bundle._texts.put(line.substring(0, hash).trim(), line.substring(hash + 4, end));
				}
			}
			reader.close();
		} catch (Exception e) {
			throw new RuntimeException("resource bundle " + name + ": " + e);
		}
		return bundle;
	}

	public String getString(int key) {
		Field[] fields = _keys.getFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				if (fields[i].getType() == int.class && fields[i].getInt(null) == key) {
					return (String) _texts.get(fields[i].getName());
				}
			} catch (IllegalAccessException e) {
				// not a readable key
			}
		}
		throw new IllegalArgumentException("no resource key " + key);
	}
}
