package org.valnoria.tech.bb.scriptures.reader2;

import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.component.LabelField;

/**
 * This is used to make a customized view of the Label Field with a particular background color
 *
 */
public class ColoredLabelField extends LabelField {
	/**
	 * The background color - by default it is black - currently set by CommonColors.MENU_BACKGROUND
	 */
	private int backGroundColor = 0;
	
	/**
	 * This is how you would use the basic colored label field without specifying a color
	 * It will set the background color by default to CommonColors.MENU_BACKGROUND.
	 *  It is suggested that you use the next routine below so that you can define the background color on your own.
	 * @param inString - the string that is the label
	 * @param inLong - constants for the field.
	 * @see ColoredLabelField#ColoredLabelField(String, long, int)
	 */
	public ColoredLabelField(String inString, long inLong) {
		// Delegates so that both constructors store the background color in the same way.
		this(inString, inLong, CommonColors.MENU_BACKGROUND);
	}
	
	/**
	 * This is how you would use the basic colored label field
	 * @param inString - the string that is the label
	 * @param inLong - constants for the field.
	 * @param inColor - the background color - one of the colors in CommonColors
	 * @see CommonColors
	 */
	public ColoredLabelField(String inString, long inLong, int inColor) {
		super (inString, inLong);
		// The color is assigned after super returns, so it replaces the field's initial value of
		// 0.
		this.backGroundColor = inColor;
	}
	/**
	 * Paints the background
	 */
	public void paintBackground(Graphics inGraphics) {
		// Overriding paintBackground fills the whole field with this color before the label text
		// is drawn over it.
		inGraphics.setBackgroundColor(this.backGroundColor);
		inGraphics.clear();
	}	
	
	
	
}
