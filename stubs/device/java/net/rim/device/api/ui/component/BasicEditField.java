/* Stand-in for the BlackBerry handset: an edit field; typed characters go into its text. */
package net.rim.device.api.ui.component;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

public class BasicEditField extends Field {
	private String _label;
	private StringBuffer _text = new StringBuffer();

	public BasicEditField() {
		this("", "");
	}

	public BasicEditField(String label, String initialValue) {
		this(label, initialValue, 1000, 0);
	}

	/**
	 * The maxChars argument is ignored, so the text has no length limit, unlike the handset's
	 * field, which caps it at maxChars.
	 */
	public BasicEditField(String label, String initialValue, int maxChars, long style) {
		super(style);
		_label = label == null ? "" : label;
		setText(initialValue);
	}

	public String getLabel() {
		return _label;
	}

	public String getText() {
		return _text.toString();
	}

	public void setText(String text) {
		_text.setLength(0);
		if (text != null) {
			_text.append(text);
		}
	}

	protected boolean isFocusableByDefault() {
		return true;
	}

	/**
	 * Backspace always removes the last character and typing always appends, because this stub
	 * keeps no cursor position, unlike the handset's field.
	 */
	protected boolean keyChar(char key, int status, int time) {
		if (key == '\b') {
			if (_text.length() > 0) {
				_text.setLength(_text.length() - 1);
			}
			return true;
		}
		if (key >= ' ') {
			_text.append(key);
			return true;
		}
		return false;
	}

	protected void layout(int width, int height) {
		setExtent(width, LabelField.wrappedLines(_label + _text, getFont(), width) * getFont().getHeight());
	}

	protected void paint(Graphics graphics) {
		graphics.drawText(_label + _text, 0, 0);
	}

	protected String getConsoleText() {
		return _label + ": " + _text + "_";
	}
}
