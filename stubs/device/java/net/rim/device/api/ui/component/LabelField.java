/* Stand-in for the BlackBerry handset: a text label, one font line high per wrapped line. */
package net.rim.device.api.ui.component;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Font;
import net.rim.device.api.ui.Graphics;

public class LabelField extends Field {
	private String _text;

	public LabelField() {
		this("", 0);
	}

	public LabelField(Object text) {
		this(text, 0);
	}

	public LabelField(Object text, long style) {
		super(style);
		setText(text);
	}

	public String getText() {
		return _text;
	}

	public void setText(Object text) {
		_text = text == null ? "" : text.toString();
	}

	protected void layout(int width, int height) {
		Font font = getFont();
		setExtent(width, wrappedLines(_text, font, width) * font.getHeight());
	}

	/** How many lines the text takes at that width. */
	static int wrappedLines(String text, Font font, int width) {
		int advance = font.getAdvance(text);
		if (width <= 0 || advance <= width) {
			return 1;
		}
		return (advance + width - 1) / width;
	}

	protected void paint(Graphics graphics) {
		graphics.drawText(_text, 0, 0);
	}

	protected String getConsoleText() {
		return _text;
	}
}
