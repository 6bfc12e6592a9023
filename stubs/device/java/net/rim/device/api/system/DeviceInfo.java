/* Stand-in for the BlackBerry handset: device facts; setting device.name gives the model. */
package net.rim.device.api.system;

public final class DeviceInfo {
	public static String getDeviceName() {
		return System.getProperty("device.name", "9700");
	}

	public static boolean isSimulator() {
		return true;
	}

	public static String getPlatformVersion() {
		return "";
	}
}
