/* Stand-in for the BlackBerry handset: a service record. */
package net.rim.device.api.servicebook;

public class ServiceRecord {
	private String _cid;
	private String _name;
	private String _uid;

	public ServiceRecord(String cid, String name, String uid) {
		_cid = cid;
		_name = name;
		_uid = uid;
	}

	public String getCid() {
		return _cid;
	}

	public String getName() {
		return _name;
	}

	public String getUid() {
		return _uid;
	}
}
