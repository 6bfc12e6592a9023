/* Stand-in for the BlackBerry handset: a list of objects, each row drawn as its text. */
package net.rim.device.api.ui.component;

import net.rim.device.api.ui.Graphics;

public class ObjectListField extends ListField implements ListFieldCallback {
	private Object[] _objects = new Object[0];

	public ObjectListField() {
		this(0);
	}

	public ObjectListField(long style) {
		super(0, style);
		setCallback(this);
	}

	public void set(Object[] objects) {
		_objects = objects == null ? new Object[0] : objects;
		setSize(_objects.length);
	}

	public Object get(ListField listField, int index) {
		return _objects[index];
	}

	public void drawListRow(ListField listField, Graphics graphics, int index, int y, int width) {
		Object object = get(listField, index);
		graphics.drawText(object == null ? "" : object.toString(), 0, y);
	}

	public int getPreferredWidth(ListField listField) {
		return listField.getWidth();
	}

	public int indexOfList(ListField listField, String prefix, int start) {
		for (int i = Math.max(0, start); i < _objects.length; i++) {
			if (_objects[i] != null && _objects[i].toString().startsWith(prefix)) {
				return i;
			}
		}
		return -1;
	}
}
