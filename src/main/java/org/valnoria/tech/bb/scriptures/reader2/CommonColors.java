package org.valnoria.tech.bb.scriptures.reader2;

/**
 * The constants for the colors in this project are defined here
 *
 */
public class CommonColors {
	/**
	 * The color to set when the background should look like the Gospel Library Menu
	 */
	static public int MENU_BACKGROUND = 0xf5f6f9;
	/**
	 * The color to set when text should be highlighted (like currently highlighted text)
	 */
	static public int MENU_TEXT_HIGHLIGHT = 0xdee6ff;
	/**
	 * The color to set when the border should be darker.  (i.e. Search Box)
	 * Intended to be used as a contrast with MENU_BORDER_HIGH
	 * @see #MENU_BORDER_HIGH
	 */
	static public int MENU_BORDER_LOW = 0x535356;
	/**
	 * The color to set when the border should be lighter.  (i.e. Search Box)
	 * Intended to be used as a contrast with MENU_BORDER_LOW
	 * @see #MENU_BORDER_LOW
	 */
	static public int MENU_BORDER_HIGH = 0xf8f9fb;
	
	/**
	 * The color to set when the border should be darker.  (i.e. Menu Box)
	 * Intended to be used as a contrast with MENU_BORDER_HIGH_MED
	 * @see #MENU_BORDER_HIGH_MED
	 */
	static public int MENU_BORDER_LOW_MED = 0xd4d5d7;
	/**
	 * The color to set when the border should be lighter.  (i.e. Menu Box)
	 * Intended to be used as a contrast with MENU_BORDER_LOW_MED
	 * @see #MENU_BORDER_LOW_MED
	 */
	static public int MENU_BORDER_HIGH_MED = 0xf6f7fa;
	
	/**
	 * The background color of the item when you are pointing at it
	 */
	static public int MENU_POINTING_AT = 0xffe6de;
	
	/**
	 * The color used for painting the focus highlight in lists
	 */
	static public int HIGHLIGHT_BACKGROUND = 0x717388;
	
	/**
	 * This is the primary color for menu text
	 */
	public static int MENU_TEXT = 0x0c101c;
	
	/**
	 * The color for text drawn on the highlight background
	 */
	public static int HIGHLIGHTED_TEXT = 0xeff3ff;
}
