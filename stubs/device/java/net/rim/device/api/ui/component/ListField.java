/*
 * Stand-in for the BlackBerry handset: a list of rows drawn by its callback, with a selected row.
 * The console prints each row as the text the callback draws.
 */
package net.rim.device.api.ui.component;

import java.util.Vector;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

public class ListField extends Field {
	private ListFieldCallback _callback;
	private int _size;
	private int _selected;
	private int _rowHeight = -1;
	private String _emptyString = "";

	public ListField() {
		this(0, 0);
	}

	public ListField(int numRows) {
		this(numRows, 0);
	}

	public ListField(int numRows, long style) {
		super(style);
		_size = numRows;
	}

	public void setCallback(ListFieldCallback callback) {
		_callback = callback;
	}

	public ListFieldCallback getCallback() {
		return _callback;
	}

	public void setSize(int size) {
		_size = size;
		if (_selected >= size) {
			_selected = Math.max(0, size - 1);
		}
	}

	public int getSize() {
		return _size;
	}

	public int getSelectedIndex() {
		return _size == 0 ? -1 : _selected;
	}

	public void setSelectedIndex(int index) {
		_selected = Math.max(0, Math.min(index, _size - 1));
	}

	/** Moves the selected row by step; false when that leaves the list. */
	public boolean moveSelection(int step) {
		int next = _selected + step;
		if (next < 0 || next >= _size) {
			return false;
		}
		_selected = next;
		return true;
	}

	public int getRowHeight() {
		return _rowHeight > 0 ? _rowHeight : getFont().getHeight();
	}

	public void setRowHeight(int rowHeight) {
		_rowHeight = rowHeight;
	}

	/**
	 * The style argument is ignored; on the handset it sets how the empty text is drawn.
	 */
	public void setEmptyString(String text, int style) {
		_emptyString = text == null ? "" : text;
	}

	protected boolean isFocusableByDefault() {
		return true;
	}

	protected void layout(int width, int height) {
		setExtent(width, Math.max(1, _size) * getRowHeight());
	}

	protected void paint(Graphics graphics) {
		for (int i = 0; i < _size && _callback != null; i++) {
			_callback.drawListRow(this, graphics, i, i * getRowHeight(), getWidth());
		}
		if (isFocus() && _size > 0) {
			drawFocus(graphics, true);
		}
	}

	protected void addConsoleLines(Vector lines, Field focus) {
		if (_size == 0) {
			lines.addElement((focus == this ? "> " : "  ") + _emptyString);
		}
		for (int i = 0; i < _size && _callback != null; i++) {
			Graphics row = new Graphics();
			_callback.drawListRow(this, row, i, i * getRowHeight(), getWidth());
			lines.addElement((focus == this && i == _selected ? "> " : "  ") + row.getDrawnText());
		}
	}
}
