/* Stand-in for the BlackBerry handset: radio coverage; this handset has direct coverage. */
package net.rim.device.api.system;

public class CoverageInfo {
	public static final int COVERAGE_NONE = 0;
	public static final int COVERAGE_DIRECT = 1;
	public static final int COVERAGE_MDS = 2;

	public static int getCoverageStatus() {
		return COVERAGE_DIRECT;
	}
}
