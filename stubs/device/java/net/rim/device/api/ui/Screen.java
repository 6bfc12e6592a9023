/*
 * Stand-in for the BlackBerry handset: a screen. Its fields go to its delegate manager; it
 * passes keys and clicks to the focused field, builds its menu, and moves the focus.
 */
package net.rim.device.api.ui;

import java.util.Vector;

import net.rim.device.api.ui.component.ListField;
import net.rim.device.api.ui.component.Menu;

public abstract class Screen extends Manager {
	private Manager _delegate;

	protected Screen(Manager delegate, long style) {
		super(style);
		_delegate = delegate;
		addChild(delegate, 0);
	}

	public void add(Field field) {
		_delegate.add(field);
	}

	public void insert(Field field, int index) {
		_delegate.insert(field, index);
	}

	public void delete(Field field) {
		_delegate.delete(field);
	}

	public void deleteAll() {
		_delegate.deleteAll();
	}

	protected Manager getDelegate() {
		return _delegate;
	}

	protected void sublayout(int width, int height) {
		layoutChild(_delegate, width, height);
		setPositionChild(_delegate, 0, 0);
		setExtent(width, height);
	}

	public UiEngine getUiEngine() {
		return UiApplication.getUiApplication();
	}

	boolean isOnStack() {
		return UiApplication.getUiApplication().isOnStack(this);
	}

	/** Pops this screen; closing the last screen on the stack ends the application. */
	public void close() {
		UiApplication.getUiApplication().popScreen(this);
		if (UiApplication.getUiApplication().getActiveScreen() == null) {
			System.exit(0);
		}
	}

	public boolean onClose() {
		close();
		return true;
	}

	protected void onExposed() {
	}

	protected boolean onSavePrompt() {
		return true;
	}

	protected void makeMenu(Menu menu, int instance) {
	}

	/** Builds the menu and shows it on the console. */
	public boolean onMenu(int instance) {
		Menu menu = new Menu();
		makeMenu(menu, instance);
		System.out.println("MENU:");
		for (int i = 0; i < menu.getSize(); i++) {
			System.out.println("  " + (i + 1) + ". " + menu.getItem(i));
		}
		return true;
	}

	/** 1: to the top (first focusable field), 2: to the bottom (last); else keep the focus in view. */
	public void scroll(int direction) {
		Vector leaves = new Vector();
		addFocusableLeaves(leaves);
		if (leaves.isEmpty()) {
			return;
		}
		if (direction == 1) {
			((Field) leaves.firstElement()).setFocus();
		} else if (direction == 2) {
			((Field) leaves.lastElement()).setFocus();
		}
		keepFocusInView();
	}

	/** Moves the focus one step down (1) or up (-1); inside a list it moves the selected row. */
	public void moveFocus(int step) {
		Field focus = getLeafFieldWithFocus();
		if (focus instanceof ListField && ((ListField) focus).moveSelection(step)) {
			return;
		}
		Vector leaves = new Vector();
		addFocusableLeaves(leaves);
		int index = leaves.indexOf(focus) + step;
		if (index >= 0 && index < leaves.size()) {
			Field next = (Field) leaves.elementAt(index);
			next.setFocus();
			if (next instanceof ListField) {
				ListField list = (ListField) next;
				list.setSelectedIndex(step > 0 ? 0 : list.getSize() - 1);
			}
			keepFocusInView();
		}
	}

	/** Scrolls each manager above the focused field so that the field is in view. */
	void keepFocusInView() {
		Field field = getLeafFieldWithFocus();
		while (field != null && field.getManager() != null) {
			Manager manager = field.getManager();
			int scroll = manager.getVerticalScroll();
			if (field.getTop() < scroll) {
				manager.setVerticalScroll(field.getTop());
			} else if (field.getTop() + field.getHeight() > scroll + manager.getHeight()) {
				manager.setVerticalScroll(field.getTop() + field.getHeight() - manager.getHeight());
			}
			field = manager;
		}
	}

	/** The console's lines for this screen. */
	protected void addScreenLines(Vector lines) {
		addConsoleLines(lines, getLeafFieldWithFocus());
	}

	protected String getTitleText() {
		return "";
	}
}
