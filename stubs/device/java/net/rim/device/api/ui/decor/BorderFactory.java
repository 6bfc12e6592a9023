/* Stand-in for the BlackBerry handset: makes borders. */
package net.rim.device.api.ui.decor;

import net.rim.device.api.ui.XYEdges;

public final class BorderFactory {
	/**
	 * Ignores its arguments, unlike the handset.
	 */
	public static Border createSimpleBorder(XYEdges edges, XYEdges colors, int style) {
		return new Border();
	}

	public static Border createRoundedBorder(XYEdges edges, int color, int style) {
		return new Border();
	}
}
