package org.valnoria.tech.bb.scriptures.reader2;

import net.rim.device.api.ui.Font;
import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.XYRect;
import net.rim.device.api.ui.component.ListField;
import net.rim.device.api.ui.component.ObjectListField;

/**
 * This is a custom ListField with colors defined by CommonColors
 *
 */
public class ColoredListField extends ObjectListField {
	
	/**
	 * Will paint the focus of the listfield
	 */
	protected void drawFocus( final Graphics graphics, final boolean on ) {
   		// The focus rectangle marks where the selected row is filled and redrawn.
   		final XYRect focusRect = new XYRect();
		getFocusRect( focusRect );
		// 8 is the focus drawing style
		final boolean oldDrawStyleFocus = graphics.isDrawingStyleSet( 8 );
		
		// The outer finally restores the focus drawing style even if drawing throws.
		try {
			// When focus is turned off nothing is drawn here; only the drawing style is restored.
			if ( on ) {
				graphics.setDrawingStyle( 8, true );
				final int oldColour = graphics.getColor();
				
				// The inner finally returns the caller's color once the highlight fill is done.
				try {
					graphics.setColor( CommonColors.HIGHLIGHT_BACKGROUND );
					graphics.fillRect( focusRect.x, focusRect.y, focusRect.width, focusRect.height );
				} finally {    			
					graphics.setColor( oldColour );
				}
				// The text color is set after that restore, so the row text uses HIGHLIGHTED_TEXT
				// and not the caller's color.
				graphics.setColor( CommonColors.HIGHLIGHTED_TEXT );
				
				drawCenteredListRow( this,
						graphics,
						getSelectedIndex(),
						focusRect.y,
						focusRect.width );
			}
		}

		finally {
			graphics.setDrawingStyle( 8, oldDrawStyleFocus );
		}
	}   
	
	/**
	 * Paints the text and the background
	 */
	public void paint(Graphics g) {
		// The text color is set before super.paint so the rows draw in MENU_TEXT.
		g.setColor(CommonColors.MENU_TEXT);
		super.paint(g);
	}
	public void paintBackground(Graphics inGraphics) {
		inGraphics.setBackgroundColor(CommonColors.MENU_BACKGROUND);
		inGraphics.clear();
	}
	
	/**
	 * Draws the list row text
	 * @param list - the list
	 * @param g - the graphics
	 * @param index - the index to draw at
	 * @param y - the y location
	 * @param width - the width of the row
	 */
	public void drawCenteredListRow( ListField list,
			 Graphics g,
			 int index,
			 int y,
			 int width ) {
		// An index of -1 means no row is selected, so nothing is drawn.
		if ( index == -1 ) {
			return;
		}
		
		// vertically center the text in the drawing area
		final Font myFont = g.getFont();
		// For example, a row height of 20 and a font height of 14 give an offset of 3; a font
		// taller than the row gives a negative offset.
		final int yoffset = ( list.getRowHeight() - myFont.getHeight() ) / 2;
		
		drawListRow( list, g, index, y + yoffset, width );
	}   
}
