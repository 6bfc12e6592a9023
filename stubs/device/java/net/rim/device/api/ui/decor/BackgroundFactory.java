/* Stand-in for the BlackBerry handset: makes backgrounds. */
package net.rim.device.api.ui.decor;

public final class BackgroundFactory {
	public static Background createSolidBackground(int color) {
		return new Background();
	}
}
