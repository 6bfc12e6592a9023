/* Stand-in for the BlackBerry handset: lays its fields out left to right. */
package net.rim.device.api.ui.container;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Manager;

/**
 * Always full width here; BlackBerry's fits its fields unless USE_ALL_WIDTH is set.
 */
public class HorizontalFieldManager extends Manager {
	public HorizontalFieldManager() {
		this(0);
	}

	public HorizontalFieldManager(long style) {
		super(style);
	}

	protected void sublayout(int width, int height) {
		int x = 0;
		int tallest = 0;
		for (int i = 0; i < getFieldCount(); i++) {
			Field field = getField(i);
			layoutChild(field, Math.max(0, width - x), height);
			setPositionChild(field, x, 0);
			x += field.getWidth();
			tallest = Math.max(tallest, field.getHeight());
		}
		setVirtualExtent(width, tallest);
		setExtent(width, tallest);
	}
}
