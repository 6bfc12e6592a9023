/* Stand-in for the BlackBerry handset: the screen stack. */
package net.rim.device.api.ui;

public interface UiEngine {
	void pushScreen(Screen screen);

	void popScreen(Screen screen);

	void pushModalScreen(Screen screen);

	Screen getActiveScreen();
}
