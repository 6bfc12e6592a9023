/* Stand-in for the BlackBerry handset: a button; a click or Enter tells its listener. */
package net.rim.device.api.ui.component;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

public class ButtonField extends Field {
	public static final long CONSUME_CLICK = 0x10000L;

	private String _label;

	public ButtonField(String label) {
		this(label, 0);
	}

	public ButtonField(String label, long style) {
		super(style);
		_label = label;
	}

	public String getLabel() {
		return _label;
	}

	protected boolean isFocusableByDefault() {
		return true;
	}

	/**
	 * Always consumes the click, whatever the style; on the handset a button without CONSUME_CLICK
	 * passes the click on.
	 */
	protected boolean navigationClick(int status, int time) {
		fieldChangeNotify(0);
		return true;
	}

	protected boolean keyChar(char key, int status, int time) {
		if (key == '\n') {
			return navigationClick(status, time);
		}
		return false;
	}

	protected void layout(int width, int height) {
		setExtent(Math.min(width, getFont().getAdvance(_label) + 16), getFont().getHeight() + 8);
	}

	protected void paint(Graphics graphics) {
		graphics.drawText(_label, 8, 4);
	}

	protected String getConsoleText() {
		return "<" + _label + ">";
	}
}
