package org.valnoria.tech.bb.scriptures.reader2;

import net.rim.device.api.system.Display;
import net.rim.device.api.ui.Graphics;

/**
 * This is used by the ColoredMainScreen to put lines on the left and right side of the screen
 *
 */
public class ColoredVerticalSpacerField extends SpacerField {
	/**
	 * This is what the background color should be painted
	 */
	int _backgroundColor;
	
	/**
	 * @param width - the width to paint the background
	 * @param backgroundColor - the color to paint the background - one of the defined CommonColors
	 * @see CommonColors
	 */
	public ColoredVerticalSpacerField(int width, int backgroundColor) {
		// The height of 2 passed here is replaced when the field is laid out.
		super(width, 2, backgroundColor);
		_backgroundColor = backgroundColor;
	}
	
	/**
	 * Will paint using the particular background color
	 */
	public void paint(Graphics g) {
		// Only the background color is painted; the field draws nothing else.
		g.setBackgroundColor(_backgroundColor);
		g.clear();
	}
	
	public void layout(int width, int height) {
		// The parent is laid out at the full display height, but the extent uses the height the
		// manager gives.
		super.layout(width,Display.getHeight());
		setExtent(width,height);
	}
}
