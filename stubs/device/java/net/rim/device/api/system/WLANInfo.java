/* Stand-in for the BlackBerry handset: Wi-Fi state; this handset is connected (4620). */
package net.rim.device.api.system;

public class WLANInfo {
	public static final int WLAN_STATE_CONNECTED = 4620;

	public static int getWLANState() {
		return WLAN_STATE_CONNECTED;
	}
}
