/* Stand-in for the BlackBerry handset: told when a field changes (a button is pressed). */
package net.rim.device.api.ui;

public interface FieldChangeListener {
	void fieldChanged(Field field, int context);
}
