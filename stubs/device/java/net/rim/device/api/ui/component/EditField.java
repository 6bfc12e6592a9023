/* Stand-in for the BlackBerry handset: an edit field. */
package net.rim.device.api.ui.component;

public class EditField extends BasicEditField {
	public EditField() {
		super();
	}

	public EditField(String label, String initialValue) {
		super(label, initialValue);
	}

	public EditField(String label, String initialValue, int maxChars, long style) {
		super(label, initialValue, maxChars, style);
	}
}
