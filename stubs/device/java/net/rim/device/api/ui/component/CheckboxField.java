/* Stand-in for the BlackBerry handset: a checkbox; a click or space toggles it. */
package net.rim.device.api.ui.component;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

public class CheckboxField extends Field {
	private String _label;
	private boolean _checked;

	public CheckboxField(String label, boolean checked) {
		this(label, checked, 0);
	}

	public CheckboxField(String label, boolean checked, long style) {
		super(style);
		_label = label;
		_checked = checked;
	}

	public boolean getChecked() {
		return _checked;
	}

	public void setChecked(boolean checked) {
		_checked = checked;
	}

	protected boolean isFocusableByDefault() {
		return true;
	}

	protected boolean navigationClick(int status, int time) {
		_checked = !_checked;
		fieldChangeNotify(0);
		return true;
	}

	protected boolean keyChar(char key, int status, int time) {
		if (key == ' ') {
			return navigationClick(status, time);
		}
		return false;
	}

	protected void layout(int width, int height) {
		setExtent(width, getFont().getHeight());
	}

	/**
	 * Draws only the label; the handset also draws the check box.
	 */
	protected void paint(Graphics graphics) {
		graphics.drawText(_label, 20, 0);
	}

	protected String getConsoleText() {
		return (_checked ? "[x] " : "[ ] ") + _label;
	}
}
