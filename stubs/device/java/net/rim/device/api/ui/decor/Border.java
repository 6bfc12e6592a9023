/* Stand-in for the BlackBerry handset: a field border (not drawn). */
package net.rim.device.api.ui.decor;

public class Border {
	Border() {
	}
}
