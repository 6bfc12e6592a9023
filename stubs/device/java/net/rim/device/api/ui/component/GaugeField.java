/* Stand-in for the BlackBerry handset: a progress gauge, printed as its percentage. */
package net.rim.device.api.ui.component;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

public class GaugeField extends Field {
	private String _label;
	private int _min;
	private int _max;
	private int _value;

	public GaugeField(String label, int min, int max, int start, long style) {
		super(style);
		_label = label == null ? "" : label;
		_min = min;
		_max = max;
		_value = start;
	}

	public void setValue(int value) {
		_value = Math.max(_min, Math.min(_max, value));
	}

	public int getValue() {
		return _value;
	}

	protected void layout(int width, int height) {
		setExtent(width, getFont().getHeight());
	}

	/**
	 * Draws nothing; the handset draws the gauge's bar.
	 */
	protected void paint(Graphics graphics) {
	}

	protected String getConsoleText() {
		int percent = _max == _min ? 0 : (_value - _min) * 100 / (_max - _min);
		return _label + percent + "%";
	}
}
