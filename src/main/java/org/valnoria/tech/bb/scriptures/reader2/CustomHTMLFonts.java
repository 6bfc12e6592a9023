package org.valnoria.tech.bb.scriptures.reader2;

import net.rim.device.api.ui.Font;
import net.rim.device.api.ui.FontFamily;

/**
 * The CustomHTMLFonts Class provides methods to increase 
 * and decrease the font size on the screen
 */
public class CustomHTMLFonts
{
	// Minimum font is: 7 pt
	public final static int MINIMUM_FONT_PT_SIZE = 7;
	
	// Maximum font is: 14pt
	public final static int MAXIMUM_FONT_PT_SIZE = 14;
	
	// Default font is: 8pt
	public final static int DEFAULT_FONT_SIZE = 8;

	/**
	 * checkFontSize - returns the checkmark if sized is selected
	 * @return String
	 */
	public static String checkFontSize( int sized ) 
	{
		// Menu label. Example: size 8 with 8 stored gives three spaces, "8", then a check mark;
		// other sizes get no mark.
		String returnString = "   " + sized;  //push in a few spaces

		if( sized == Config.getInt(Config.KEY_FONT_PT_SIZE))
			returnString = returnString + " \u2713";
		return returnString;
	}
	
	/**
	 * getFontSize - gets the font size of the app
	 * @return int
	 */
	public static int getFontSize()
	{
		return Config.getInt(Config.KEY_FONT_PT_SIZE);
	}
	
	/**
	 * checkFontType - returns string used to show if the font
	 * choice has been selected and shows check beside font 
	 * @param type - name of the font family
	 * @return String
	 */
	public static String checkFontType( String type ){
		String returnString = "" + type;
		// compareTo of 0 means exact, case-sensitive equality with the stored family name.
		if( type.compareTo(Config.getString(Config.KEY_FONTFAMILY_NAME)) == 0) {
			returnString = returnString + " \u2713";
		}
		return returnString;
	}
	
	/**
	 * getFont - returns the current font family in the
	 * size and type currently selected
	 * @return Font
	 */
	public static Font getFont() 
	{
		FontFamily[] fontfamilies = FontFamily.getFontFamilies();
		for(int i = 0; i < fontfamilies.length; i++) {
			if( fontfamilies[i].getName().compareTo(Config.getString(Config.KEY_FONTFAMILY_NAME)) == 0) {
				return fontfamilies[i].getFont(Font.PLAIN, getFontSize(), 2);
			}
		}
		// Null when the stored family is not installed on the device.
		return null;
	}
	
	/**
	 * getFontFamilyName - returns the name of the font family
	 * getFontFamilyName
	 * @return String 
	 */
	public static String getFontFamilyName()
	{
		return Config.getString(Config.KEY_FONTFAMILY_NAME);
	}
	
	/**
	 * initializeFonts - sets up the default types and values for all the 
	 * current fonts what a hack cause these should be more intelligently discovered
	 */
	public static void initializeFonts()
	{
		Font myFont = Font.getDefault();
		FontFamily[] fontfamilies = FontFamily.getFontFamilies();
		// BBGlobalSerif wins and stops the search. BBAlpha Serif is kept only when BBGlobalSerif
		// is not found; with neither, the default font's family is stored.
		for(int i = 0; i < fontfamilies.length; i++) {
			if( fontfamilies[i].getName().equals("BBAlpha Serif"))
			{
				myFont = fontfamilies[i].getFont(Font.PLAIN, DEFAULT_FONT_SIZE, 2);
			}
			else if( fontfamilies[i].getName().equals("BBGlobalSerif")) {
				myFont = fontfamilies[i].getFont(Font.PLAIN, DEFAULT_FONT_SIZE, 2);
				break;
			}
		}
		Config.setString( Config.KEY_FONTFAMILY_NAME, myFont.getFontFamily().getName() );
		// The size is always reset to the default, even when the family is unchanged.
		setFontSize(DEFAULT_FONT_SIZE);
	}
	
	/**
	 * setFontType - sets the font type to be something new
	 * @param newFontName - name of the font family
	 */
	public static void setFontType( String newFontName ) 
	{
		Config.setString(Config.KEY_FONTFAMILY_NAME, newFontName );
		return;
	}
	
	/**
	 * setFontSize - sets the font size to be something new
	 * @param newFontSize - the size in points
	 */
	public static void setFontSize( int newFontSize ) 
	{
		Config.setInt(Config.KEY_FONT_PT_SIZE, newFontSize );
		return;
	}
	
	/**
	 * Increases the font size by 1 point, within the
	 * constraints of a single line display
	 * Min Font Size: MINIMUM_FONT_PT_SIZE
	 * Max Font Size: MAXIMUM_FONT_PT_SIZE
	 * @return boolean
	 */
	public static boolean increaseFontSize()
	{
		int fontSize = Config.getInt(Config.KEY_FONT_PT_SIZE);
		// Check the current font height, if it is larger than the maximum font height,
		// return false, otherwise store the increased font height then return true
		if(++fontSize > MAXIMUM_FONT_PT_SIZE)
		{
			return false;
		}
		else
		{
			Config.setInt(Config.KEY_FONT_PT_SIZE, fontSize);
			return true;
		}
	}
	
	/**
	 * Decrease the font size by 1 point, within the
	 * constraints of a single line display
	 * Min Font Size: MINIMUM_FONT_PT_SIZE
	 * Max Font Size: MAXIMUM_FONT_PT_SIZE
	 * @return boolean
	 */
	public static boolean decreaseFontSize()
	{	
		int fontSize = (Config.getInt(Config.KEY_FONT_PT_SIZE));
		// Check the current font height, if it is smaller than the minimum font height,
		// do nothing, if it is larger, decrease the font height
		if(--fontSize < MINIMUM_FONT_PT_SIZE)
		{
			return false;
		}
		else
		{
			Config.setInt(Config.KEY_FONT_PT_SIZE, fontSize);
			return true;
		}
	}

}
