/* Stand-in for the BlackBerry handset: the font families, the same instances every time. */
package net.rim.device.api.ui;

public class FontFamily {
	private static final FontFamily[] FAMILIES = {
		new FontFamily("BBAlpha Sans"), new FontFamily("BBAlpha Serif"), new FontFamily("BBClarity"),
		new FontFamily("BBMillbank") };

	private String _name;

	private FontFamily(String name) {
		_name = name;
	}

	public static FontFamily[] getFontFamilies() {
		return (FontFamily[]) FAMILIES.clone();
	}

	public String getName() {
		return _name;
	}

	/** units 2 is points (2 pixels each), else pixels. */
	public Font getFont(int style, int height, int units) {
		return new Font(this, style, units == 2 ? height * 2 : height);
	}

	public Font getFont(int style, int height) {
		return getFont(style, height, 0);
	}
}
