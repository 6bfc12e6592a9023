/*
 * Stand-in for the BlackBerry handset: a field that holds fields. It lays them out through
 * sublayout, keeps which child has the focus, a vertical scroll and a virtual height.
 */
package net.rim.device.api.ui;

import java.util.Vector;

/**
 * Keeps children, focus index and vertical scroll in memory; paintChild only calls the child's
 * background and paint in turn, without the clipping and translation to the child's extent that
 * the handset applies.
 */
public abstract class Manager extends Field {
	public static final long VERTICAL_SCROLL = 1L << 36;

	private Vector _fields = new Vector();
	private int _focusIndex = -1;
	private int _verticalScroll;
	private int _virtualHeight;

	protected Manager(long style) {
		super(style);
	}

	protected abstract void sublayout(int width, int height);

	protected void layout(int width, int height) {
		sublayout(width, height);
	}

	protected void paint(Graphics graphics) {
		subpaint(graphics);
	}

	protected void subpaint(Graphics graphics) {
		for (int i = 0; i < getFieldCount(); i++) {
			paintChild(graphics, getField(i));
		}
	}

	protected void paintChild(Graphics graphics, Field field) {
		field.paintBackground(graphics);
		field.paint(graphics);
	}

	protected final void layoutChild(Field field, int width, int height) {
		field.layout(width, height);
	}

	protected final void setPositionChild(Field field, int x, int y) {
		field.setPosition(x, y);
	}

	/**
	 * Only the height is kept and the width is dropped, so there is no horizontal virtual extent
	 * here.
	 */
	protected void setVirtualExtent(int width, int height) {
		_virtualHeight = height;
	}

	public void add(Field field) {
		insert(field, _fields.size());
	}

	public void insert(Field field, int index) {
		addChild(field, index);
	}

	void addChild(Field field, int index) {
		if (field._manager != null) {
			throw new IllegalStateException("field is already added to a manager");
		}
		_fields.insertElementAt(field, index);
		field._manager = this;
		if (_focusIndex >= index) {
			_focusIndex++;
		}
	}

	public void delete(Field field) {
		int index = _fields.indexOf(field);
		if (index < 0) {
			throw new IllegalArgumentException("field is not in this manager");
		}
		_fields.removeElementAt(index);
		field._manager = null;
		if (_focusIndex == index) {
			_focusIndex = -1;
		} else if (_focusIndex > index) {
			_focusIndex--;
		}
	}

	public void deleteAll() {
		for (int i = 0; i < _fields.size(); i++) {
			((Field) _fields.elementAt(i))._manager = null;
		}
		_fields.removeAllElements();
		_focusIndex = -1;
		_verticalScroll = 0;
	}

	public Field getField(int index) {
		return (Field) _fields.elementAt(index);
	}

	public int getFieldCount() {
		return _fields.size();
	}

	int indexOf(Field field) {
		return _fields.indexOf(field);
	}

	void setFocusIndex(int index) {
		_focusIndex = index;
	}

	public boolean isFocusable() {
		for (int i = 0; i < getFieldCount(); i++) {
			if (getField(i).isFocusable()) {
				return true;
			}
		}
		return false;
	}

	public int getFieldWithFocusIndex() {
		if (_focusIndex < 0 || _focusIndex >= getFieldCount() || !getField(_focusIndex).isFocusable()) {
			_focusIndex = -1;
			for (int i = 0; i < getFieldCount(); i++) {
				if (getField(i).isFocusable()) {
					_focusIndex = i;
					break;
				}
			}
		}
		return _focusIndex;
	}

	public Field getFieldWithFocus() {
		int index = getFieldWithFocusIndex();
		return index < 0 ? null : getField(index);
	}

	public Field getLeafFieldWithFocus() {
		Field field = getFieldWithFocus();
		while (field instanceof Manager) {
			field = ((Manager) field).getFieldWithFocus();
		}
		return field;
	}

	/** The index of the child at that point (y counts from the top of the virtual area). */
	public int getFieldAtLocation(int x, int y) {
		for (int i = 0; i < getFieldCount(); i++) {
			Field field = getField(i);
			if (y >= field.getTop() && y < field.getTop() + field.getHeight()) {
				return i;
			}
		}
		return -1;
	}

	public int getVerticalScroll() {
		return _verticalScroll;
	}

	public void setVerticalScroll(int position) {
		int max = Math.max(0, getVirtualHeight() - getHeight());
		_verticalScroll = Math.max(0, Math.min(position, max));
	}

	public int getVirtualHeight() {
		return Math.max(_virtualHeight, getHeight());
	}

	/** The focusable leaves below this manager, in order. */
	void addFocusableLeaves(Vector leaves) {
		for (int i = 0; i < getFieldCount(); i++) {
			Field field = getField(i);
			if (field instanceof Manager) {
				((Manager) field).addFocusableLeaves(leaves);
			} else if (field.isFocusable()) {
				leaves.addElement(field);
			}
		}
	}

	protected boolean keyChar(char key, int status, int time) {
		Field focus = getFieldWithFocus();
		return focus != null && focus.keyChar(key, status, time);
	}

	protected boolean navigationClick(int status, int time) {
		Field focus = getFieldWithFocus();
		return focus != null && focus.navigationClick(status, time);
	}

	protected boolean touchEvent(TouchEvent message) {
		Field focus = getFieldWithFocus();
		return focus != null && focus.touchEvent(message);
	}

	protected void addConsoleLines(Vector lines, Field focus) {
		for (int i = 0; i < getFieldCount(); i++) {
			getField(i).addConsoleLines(lines, focus);
		}
	}
}
