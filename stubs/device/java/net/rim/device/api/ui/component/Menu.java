/* Stand-in for the BlackBerry handset: a menu being built by makeMenu. */
package net.rim.device.api.ui.component;

import java.util.Vector;

import net.rim.device.api.ui.MenuItem;

public class Menu {
	private Vector _items = new Vector();

	public void add(MenuItem item) {
		_items.addElement(item);
	}

	public int getSize() {
		return _items.size();
	}

	public MenuItem getItem(int index) {
		return (MenuItem) _items.elementAt(index);
	}
}
