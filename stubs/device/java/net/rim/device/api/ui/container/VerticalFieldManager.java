/* Stand-in for the BlackBerry handset: stacks its fields top to bottom, with a vertical scroll. */
package net.rim.device.api.ui.container;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Manager;

public class VerticalFieldManager extends Manager {
	public VerticalFieldManager() {
		this(0);
	}

	public VerticalFieldManager(long style) {
		super(style);
	}

	protected void sublayout(int width, int height) {
		int y = 0;
		for (int i = 0; i < getFieldCount(); i++) {
			Field field = getField(i);
			layoutChild(field, width, height);
			setPositionChild(field, 0, y);
			y += field.getHeight();
		}
		setVirtualExtent(width, y);
		setExtent(width, Math.min(y, height));
	}
}
