/* Stand-in for the BlackBerry handset: a touch event, sent by the console's tap and swipe. */
package net.rim.device.api.ui;

public class TouchEvent {
	public static final int GESTURE = 0x3508;
	public static final int CLICK = 0x3505;

	private int _event;
	private TouchGesture _gesture;

	public TouchEvent(int event, TouchGesture gesture) {
		_event = event;
		_gesture = gesture;
	}

	public int getEvent() {
		return _event;
	}

	public TouchGesture getGesture() {
		return _gesture;
	}
}
