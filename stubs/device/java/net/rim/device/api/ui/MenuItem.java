/* Stand-in for the BlackBerry handset: a menu item; run() does its work. */
package net.rim.device.api.ui;

public abstract class MenuItem implements Runnable {
	private String _text;
	private int _ordinal;
	private int _priority;

	public MenuItem(String text, int ordinal, int priority) {
		_text = text;
		_ordinal = ordinal;
		_priority = priority;
	}

	public String toString() {
		return _text;
	}

	public abstract void run();
}
