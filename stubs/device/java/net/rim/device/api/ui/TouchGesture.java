/* Stand-in for the BlackBerry handset: a touch gesture (a swipe east 4 or west 8). */
package net.rim.device.api.ui;

public class TouchGesture {
	public static final int SWIPE = 0x3504;
	public static final int SWIPE_EAST = 4;
	public static final int SWIPE_WEST = 8;

	private int _event;
	private int _direction;

	public TouchGesture(int event, int direction) {
		_event = event;
		_direction = direction;
	}

	public int getEvent() {
		return _event;
	}

	public int getSwipeDirection() {
		return _direction;
	}
}
