/*
 * Supplies a list field with rows drawn from a vector of strings, one string per row, with room
 * for a square icon at the left edge.
 */
package org.valnoria.tech.bb.scriptures.reader2.model;

import java.util.Vector;

import net.rim.device.api.system.Bitmap;
import net.rim.device.api.system.Display;
import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.component.ListField;
import net.rim.device.api.ui.component.ListFieldCallback;

public class ListModel implements ListFieldCallback
{
	private Vector data = new Vector();
	private int defRowHeight = 32;
	/**
	 * Row width equals row height, so the icon column is 32 by 32 pixels.
	 */
	private int defRowWidth = defRowHeight;
	private int textImgPadding = 5;
	private Bitmap bitmap;
	
	
	public ListModel (Vector data)
	{
		this.data = data;
	}
	
	public void drawListRow (ListField list, Graphics graphics, int index, int y, int width)
	{
		String text = (String)data.elementAt(index);
		
		
		// Text starts at 32 + 5 = 37 pixels, and its width shrinks by the same 37 so it ends at
		// the row's right edge.
		graphics.drawText(text, defRowWidth + textImgPadding, y, 66, width-defRowWidth-textImgPadding);
		
		//Draw the image to the left of the text. (the icon)
		if (bitmap != null)
			graphics.drawBitmap(0, y, bitmap.getWidth(), bitmap.getHeight(), bitmap, 0, 0);
		
	}
	
	public Object get (ListField list, int index)
	{
		return data.elementAt(index);
	}
	
	public int getPreferredWidth(ListField list)
	{
		return Display.getWidth();
	}
	
	/**
	 * Example: with "Alma" and "Amos", prefix "Am" from index 0 returns 1; no match returns -1.
	 */
	public int indexOfList (ListField list, String p, int s)
	{
		// the first entry from s on that starts with the typed prefix
		for (int i = s; i < data.size(); i++)
			if (((String)data.elementAt(i)).startsWith(p)) return i;
		return -1;
	}

}
