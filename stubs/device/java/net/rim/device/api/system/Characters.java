/* Stand-in for the BlackBerry handset: character constants. */
package net.rim.device.api.system;

public interface Characters {
	public static final char ENTER = '\n';
}
