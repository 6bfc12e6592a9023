/* Stand-in for the BlackBerry handset: a field background (not drawn). */
package net.rim.device.api.ui.decor;

public class Background {
	Background() {
	}
}
