/* Stand-in for the BlackBerry handset: the application manager; the device is not starting up. */
package net.rim.device.api.system;

public class ApplicationManager {
	private static final ApplicationManager _manager = new ApplicationManager();

	public static ApplicationManager getApplicationManager() {
		return _manager;
	}

	public boolean inStartup() {
		return false;
	}
}
