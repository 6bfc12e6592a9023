/* Stand-in for the BlackBerry handset: the service book; this handset has no service records. */
package net.rim.device.api.servicebook;

public class ServiceBook {
	private static final ServiceBook _book = new ServiceBook();

	public static ServiceBook getSB() {
		return _book;
	}

	public ServiceRecord[] getRecords() {
		return new ServiceRecord[0];
	}
}
