/* Stand-in for the BlackBerry handset: a font; each character is half the height wide. */
package net.rim.device.api.ui;

/**
 * Measures with no glyph metrics: "abc" at height 16 advances 3 × 8 = 24, and heights under 2
 * still give 1 per character.
 */
public class Font {
	public static final int PLAIN = 0;
	public static final int BOLD = 1;
	public static final int ITALIC = 2;
	public static final int UNDERLINED = 4;

	private FontFamily _family;
	private int _style;
	private int _height;

	Font(FontFamily family, int style, int height) {
		_family = family;
		_style = style;
		_height = height;
	}

	public static Font getDefault() {
		return FontFamily.getFontFamilies()[0].getFont(PLAIN, 8, 2);
	}

	public FontFamily getFontFamily() {
		return _family;
	}

	public int getStyle() {
		return _style;
	}

	public int getHeight() {
		return _height;
	}

	public int getAdvance(String text) {
		return text.length() * Math.max(1, _height / 2);
	}

	public Font derive(int style) {
		return new Font(_family, style, _height);
	}

	public Font derive(int style, int height) {
		return new Font(_family, style, height);
	}

	public Font derive(int style, int height, int units) {
		return _family.getFont(style, height, units);
	}
}
