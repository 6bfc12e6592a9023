/* Stand-in for the BlackBerry handset: character constants. */
package net.rim.device.api.system;

public interface Characters {
	public static final char ENTER = '\n';
	public static final char SPACE = ' ';
	public static final char BACKSPACE = '\b';
	public static final char ESCAPE = 27;
}
