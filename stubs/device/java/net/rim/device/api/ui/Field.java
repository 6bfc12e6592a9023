/*
 * Stand-in for the BlackBerry handset: the base of every UI field. It keeps the style, extent,
 * font, cookie and listener, takes part in focus, and says what the console prints for it.
 */
package net.rim.device.api.ui;

import java.util.Vector;

import net.rim.device.api.ui.decor.Background;
import net.rim.device.api.ui.decor.Border;

/**
 * Holds a field's style, position, size, font, cookie and listener and finds focus through its
 * chain of managers; setBorder, setBackground, setPadding, setMuddy and invalidate only accept
 * their arguments and change nothing, unlike the handset, where they change how the field is
 * drawn.
 */
public abstract class Field {
	public static final long FOCUSABLE = 1L << 54;
	public static final long NON_FOCUSABLE = 1L << 55;
	public static final long USE_ALL_WIDTH = 1L << 60;

	private long _style;
	Manager _manager;
	private Object _cookie;
	private Font _font;
	private FieldChangeListener _listener;
	private int _left, _top, _width, _height;
	private boolean _editable = true;

	protected Field() {
		this(0);
	}

	protected Field(long style) {
		_style = style;
	}

	protected abstract void layout(int width, int height);

	protected abstract void paint(Graphics graphics);

	public long getStyle() {
		return _style;
	}

	protected final void setExtent(int width, int height) {
		_width = width;
		_height = height;
	}

	void setPosition(int left, int top) {
		_left = left;
		_top = top;
	}

	public XYRect getExtent() {
		return new XYRect(_left, _top, _width, _height);
	}

	public void getExtent(XYRect rect) {
		rect.set(_left, _top, _width, _height);
	}

	public int getLeft() {
		return _left;
	}

	public int getTop() {
		return _top;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}

	public int getPreferredWidth() {
		return 0;
	}

	public int getPreferredHeight() {
		return 0;
	}

	/** Focusable by style, else by the kind of field. */
	public boolean isFocusable() {
		if ((_style & FOCUSABLE) != 0) {
			return true;
		}
		if ((_style & NON_FOCUSABLE) != 0) {
			return false;
		}
		return isFocusableByDefault();
	}

	protected boolean isFocusableByDefault() {
		return false;
	}

	public Manager getManager() {
		return _manager;
	}

	public Screen getScreen() {
		Field field = this;
		while (field._manager != null) {
			field = field._manager;
		}
		return field instanceof Screen ? (Screen) field : null;
	}

	public int getIndex() {
		return _manager == null ? -1 : _manager.indexOf(this);
	}

	public boolean isDisplayed() {
		Screen screen = getScreen();
		return screen != null && screen.isOnStack();
	}

	public void setFocus() {
		if (!isFocusable() || _manager == null) {
			return;
		}
		Screen screen = getScreen();
		Field old = screen == null ? null : screen.getLeafFieldWithFocus();
		Field child = this;
		for (Manager manager = _manager; manager != null; manager = manager._manager) {
			manager.setFocusIndex(manager.indexOf(child));
			child = manager;
		}
		if (old != this) {
			if (old != null) {
				old.onUnfocus();
			}
			onFocus(1);
		}
	}

	public boolean isFocus() {
		Screen screen = getScreen();
		return screen != null && screen.getLeafFieldWithFocus() == this;
	}

	protected void onFocus(int direction) {
	}

	protected void onUnfocus() {
	}

	/**
	 * drawFocus, applyTheme and paintBackground have empty bodies here, while on the handset they
	 * paint the focus, theme and background.
	 */
	protected void drawFocus(Graphics graphics, boolean on) {
	}

	protected void applyTheme(Graphics graphics, boolean arg) {
	}

	protected void paintBackground(Graphics graphics) {
	}

	public void getFocusRect(XYRect rect) {
		rect.set(0, 0, _width, _height);
	}

	/** 2 (focus) while this field has the focus, else 0 (normal). */
	public int getVisualState() {
		return isFocus() ? 2 : 0;
	}

	protected void focusChangeNotify(int arg) {
	}

	protected boolean navigationClick(int status, int time) {
		return false;
	}

	protected boolean keyChar(char key, int status, int time) {
		return false;
	}

	protected boolean touchEvent(TouchEvent message) {
		return false;
	}

	public void setCookie(Object cookie) {
		_cookie = cookie;
	}

	public Object getCookie() {
		return _cookie;
	}

	public void setFont(Font font) {
		_font = font;
	}

	public Font getFont() {
		if (_font != null) {
			return _font;
		}
		if (_manager != null) {
			return _manager.getFont();
		}
		return Font.getDefault();
	}

	public void setBorder(Border border) {
	}

	public void setBackground(Background background) {
	}

	public void setPadding(int top, int right, int bottom, int left) {
	}

	public void setEditable(boolean editable) {
		_editable = editable;
	}

	public boolean isEditable() {
		return _editable;
	}

	public void setMuddy(boolean muddy) {
	}

	public void invalidate() {
	}

	public void setChangeListener(FieldChangeListener listener) {
		_listener = listener;
	}

	public FieldChangeListener getChangeListener() {
		return _listener;
	}

	protected void fieldChangeNotify(int context) {
		if (_listener != null) {
			_listener.fieldChanged(this, context);
		}
	}

	/** The console's line for this field, or null when it prints nothing. */
	protected String getConsoleText() {
		return null;
	}

	/** Adds this field's console lines; the focused one starts with "> ". */
	protected void addConsoleLines(Vector lines, Field focus) {
		String text = getConsoleText();
		if (text != null) {
			lines.addElement((this == focus ? "> " : "  ") + text);
		}
	}
}
