/*
 * Stand-in for the BlackBerry handset: a Graphics that draws nothing and records the text drawn
 * through it, so the console can print list rows.
 */
package net.rim.device.api.ui;

import net.rim.device.api.system.Bitmap;

/**
 * Each drawText adds its string after one space and drops position, flags and width, so "Name"
 * then "3" reads "Name 3"; the returned advance comes from the current font.
 */
public class Graphics {
	private StringBuffer _text = new StringBuffer();
	private int _color;
	private int _backgroundColor = 0xffffff;
	private int _stipple = -1;
	private int _drawingStyles;
	private Font _font = Font.getDefault();

	public Graphics() {
	}

	/** The text drawn so far, in order. */
	public String getDrawnText() {
		return _text.toString();
	}

	public int drawText(String text, int x, int y) {
		if (_text.length() > 0) {
			_text.append(' ');
		}
		_text.append(text);
		return _font.getAdvance(text);
	}

	public int drawText(String text, int x, int y, int flags, int width) {
		return drawText(text, x, y);
	}

	public void drawBitmap(int x, int y, int width, int height, Bitmap bitmap, int left, int top) {
	}

	public void drawRect(int x, int y, int width, int height) {
	}

	public void fillRect(int x, int y, int width, int height) {
	}

	public void clear() {
	}

	public void setColor(int color) {
		_color = color;
	}

	public int getColor() {
		return _color;
	}

	public void setBackgroundColor(int color) {
		_backgroundColor = color;
	}

	public int getBackgroundColor() {
		return _backgroundColor;
	}

	public int getStipple() {
		return _stipple;
	}

	public void setStipple(int stipple) {
		_stipple = stipple;
	}

	public boolean isDrawingStyleSet(int style) {
		return (_drawingStyles & style) != 0;
	}

	public void setDrawingStyle(int style, boolean on) {
		_drawingStyles = on ? (_drawingStyles | style) : (_drawingStyles & ~style);
	}

	public Font getFont() {
		return _font;
	}

	public void setFont(Font font) {
		_font = font;
	}
}
