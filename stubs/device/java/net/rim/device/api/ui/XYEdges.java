/* Stand-in for the BlackBerry handset: four edge values. */
package net.rim.device.api.ui;

public class XYEdges {
	public int top, right, bottom, left;

	public XYEdges(int top, int right, int bottom, int left) {
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.left = left;
	}
}
