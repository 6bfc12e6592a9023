/*
 * Stand-in for the BlackBerry handset: the UI application with its screen stack, and the
 * console that drives it (commands in the README). After each command the active screen is
 * laid out, painted into a recording Graphics and printed.
 */
package net.rim.device.api.ui;

import java.util.Vector;

import net.rim.device.api.system.Application;
import net.rim.device.api.system.Display;
import net.rim.device.api.ui.component.Menu;

public class UiApplication extends Application implements UiEngine {
	private Vector _stack = new Vector();
	private String _lastPrinted = null;

	protected UiApplication() {
	}

	public static UiApplication getUiApplication() {
		return (UiApplication) getApplication();
	}

	/**
	 * Only adds the screen to the stack; nothing is shown until the console next prints, whereas
	 * the handset displays a pushed screen at once.
	 */
	public void pushScreen(Screen screen) {
		synchronized (getEventLock()) {
			_stack.addElement(screen);
		}
	}

	public void popScreen(Screen screen) {
		synchronized (getEventLock()) {
			int index = _stack.indexOf(screen);
			if (index < 0) {
				throw new IllegalArgumentException("screen is not on the stack");
			}
			_stack.removeElementAt(index);
			if (index == _stack.size()) {
				exposeActiveScreen();
			}
		}
	}

	/** Runs the active screen's onExposed, as when a screen or dialog above it closes. */
	public void exposeActiveScreen() {
		Screen screen = getActiveScreen();
		if (screen != null) {
			screen.onExposed();
		}
	}

	/** Pushes the screen and runs events and commands until it is closed. */
	public void pushModalScreen(final Screen screen) {
		pushScreen(screen);
		runEvents(new Until() {
			public boolean done() {
				return !isOnStack(screen);
			}
		}, 0, true);
	}

	public Screen getActiveScreen() {
		synchronized (getEventLock()) {
			return _stack.isEmpty() ? null : (Screen) _stack.lastElement();
		}
	}

	public int getScreenCount() {
		return _stack.size();
	}

	boolean isOnStack(Screen screen) {
		return _stack.contains(screen);
	}

	/**
	 * The handset's UiApplication has no such method: here each console line stands in for the
	 * user's keys, trackpad clicks, menu picks and touches.
	 */
	protected void handleCommand(String line) {
		System.out.println("$ " + line);
		String command = line.trim();
		String argument = "";
		int space = command.indexOf(' ');
		if (space > 0) {
			argument = command.substring(space + 1).trim();
			command = command.substring(0, space);
		}
		Screen screen = getActiveScreen();
		if (screen != null) {
			// as on the handset, fields added since the last command are laid out before input
			screen.layout(Display.getWidth(), Display.getHeight());
		}
		if (command.equals("quit")) {
			System.exit(0);
		} else if (command.equals("wait")) {
			runEvents(null, System.currentTimeMillis() + (long) (Double.parseDouble(argument) * 1000), false);
		} else if (command.equals("waitfor")) {
			final String text = argument;
			runEvents(new Until() {
				public boolean done() {
					return render().indexOf(text) >= 0;
				}
			}, System.currentTimeMillis() + 60000, false);
			if (render().indexOf(text) < 0) {
				System.out.println("(waitfor: not seen: " + text + ")");
			}
		} else if (command.equals("show") || command.length() == 0) {
			// printed below
		} else if (screen == null) {
			System.out.println("(no screen)");
		} else if (command.equals("key")) {
			int status = 0;
			char key = argument.length() > 0 ? argument.charAt(0) : ' ';
			if (argument.equals("enter")) {
				key = '\n';
			} else if (argument.equals("space")) {
				key = ' ';
			} else if (argument.equals("shift-space")) {
				key = ' ';
				status = 2;
			}
			screen.keyChar(key, status, 0);
		} else if (command.equals("type")) {
			for (int i = 0; i < argument.length(); i++) {
				screen.keyChar(argument.charAt(i), 0, 0);
			}
		} else if (command.equals("click")) {
			screen.navigationClick(0, 0);
		} else if (command.equals("down") || command.equals("up")) {
			int count = argument.length() > 0 ? Integer.parseInt(argument) : 1;
			for (int i = 0; i < count; i++) {
				screen.layout(Display.getWidth(), Display.getHeight());
				screen.moveFocus(command.equals("down") ? 1 : -1);
			}
		} else if (command.equals("menu")) {
			if (argument.length() == 0) {
				screen.onMenu(0);
			} else {
				runMenuItem(screen, argument);
			}
		} else if (command.equals("back")) {
			screen.onClose();
		} else if (command.equals("tap")) {
			screen.touchEvent(new TouchEvent(TouchEvent.CLICK, null));
		} else if (command.equals("swipe")) {
			int direction = argument.equals("east") ? TouchGesture.SWIPE_EAST : TouchGesture.SWIPE_WEST;
			screen.touchEvent(new TouchEvent(TouchEvent.GESTURE, new TouchGesture(TouchGesture.SWIPE, direction)));
		} else {
			System.out.println("(unknown command: " + command + ")");
		}
	}

	private void runMenuItem(Screen screen, String which) {
		Menu menu = new Menu();
		screen.makeMenu(menu, 0);
		for (int i = 0; i < menu.getSize(); i++) {
			MenuItem item = menu.getItem(i);
			if (which.equals(Integer.toString(i + 1)) || which.equalsIgnoreCase(item.toString())) {
				item.run();
				return;
			}
		}
		System.out.println("(no menu item: " + which + ")");
	}

	protected void afterCommand() {
		print();
	}

	protected void idle() {
		if (_lastPrinted == null && getActiveScreen() != null) {
			print();
		}
	}

	/** Prints the active screen unless it was just printed as it is, as before a dialog. */
	public void printIfChanged() {
		if (!render().equals(_lastPrinted)) {
			print();
		}
	}

	private void print() {
		_lastPrinted = render();
		System.out.print(_lastPrinted);
	}

	/** Lays out and paints the active screen, and gives its printout. */
	String render() {
		synchronized (getEventLock()) {
			Screen screen = getActiveScreen();
			if (screen == null) {
				return "(no screen)\n";
			}
			try {
				screen.layout(Display.getWidth(), Display.getHeight());
				screen.paint(new Graphics());
			} catch (RuntimeException e) {
				System.out.println("(paint failed: " + e + ")");
			}
			Vector lines = new Vector();
			screen.addScreenLines(lines);
			StringBuffer out = new StringBuffer("== " + screen.getTitleText() + " ==\n");
			for (int i = 0; i < lines.size(); i++) {
				out.append(lines.elementAt(i)).append('\n');
			}
			return out.toString();
		}
	}
}
