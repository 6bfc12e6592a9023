/* Stand-in for the BlackBerry handset: a separator line. */
package net.rim.device.api.ui.component;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

public class SeparatorField extends Field {
	public SeparatorField() {
		this(0);
	}

	public SeparatorField(long style) {
		super(style);
	}

	protected void layout(int width, int height) {
		setExtent(width, 2);
	}

	/**
	 * Draws nothing; the handset draws a line.
	 */
	protected void paint(Graphics graphics) {
	}

	protected String getConsoleText() {
		return "----";
	}
}
