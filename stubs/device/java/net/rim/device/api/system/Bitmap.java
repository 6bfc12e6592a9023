/* Stand-in for the BlackBerry handset: a bitmap, only its size. */
package net.rim.device.api.system;

public class Bitmap {
	private int _width;
	private int _height;

	public Bitmap(int width, int height) {
		_width = width;
		_height = height;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}
}
