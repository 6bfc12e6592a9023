/* Stand-in for the BlackBerry handset: the screen size (480 x 360). */
package net.rim.device.api.system;

public final class Display {
	public static int getWidth() {
		return 480;
	}

	public static int getHeight() {
		return 360;
	}
}
