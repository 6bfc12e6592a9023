/* Stand-in for the BlackBerry handset: a rectangle. */
package net.rim.device.api.ui;

public class XYRect {
	public int x, y, width, height;

	public XYRect() {
	}

	public XYRect(int x, int y, int width, int height) {
		set(x, y, width, height);
	}

	public void set(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
