/* Stand-in for the BlackBerry handset: a screen with a title over a vertical field manager. */
package net.rim.device.api.ui.container;

import java.util.Vector;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Screen;
import net.rim.device.api.ui.component.LabelField;

public class MainScreen extends Screen {
	private Field _title;

	public MainScreen() {
		this(0);
	}

	public MainScreen(long style) {
		super(new VerticalFieldManager(VERTICAL_SCROLL), style);
	}

	public void setTitle(Field title) {
		_title = title;
	}

	public void setTitle(String title) {
		setTitle(new LabelField(title));
	}

	protected void sublayout(int width, int height) {
		int top = 0;
		if (_title != null) {
			layoutChild(_title, width, height);
			top = _title.getHeight();
		}
		layoutChild(getDelegate(), width, height - top);
		setPositionChild(getDelegate(), 0, top);
		setExtent(width, height);
	}

	protected String getTitleText() {
		return _title instanceof LabelField ? ((LabelField) _title).getText() : "";
	}
}
