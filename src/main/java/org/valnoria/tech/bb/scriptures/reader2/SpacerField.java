/*
 * A non-focusable field with a fixed width and height that can fill itself with a solid color to
 * put space between other fields.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

/**
 * This is a simple spacer field so we can easily force white space in between elements
 *
 */
public class SpacerField extends Field
{
	int localWidth;
	int localHeight;
	int color;
	
    public SpacerField( int width, int height, int color, long style ) {
        super( Field.NON_FOCUSABLE | style );
        localWidth = width;
        localHeight = height;
        this.color=color;
    }
    
    public SpacerField( int width, int height, int color ) {
    	this(width, height, color, 0);
    }
    
    public SpacerField( int width, int height) {
    	this(width, height, -1 );
    }
    
    /**
     * Ignores the space offered and always takes the size given to the constructor.
     */
    protected void layout( int width, int height ) {
        setExtent( localWidth, localHeight);
    }

    protected void paint( Graphics graphics ) {
    	// Paints only for positive colors, so the default -1, and also 0 (black), leave the field
    	// unpainted.
    	if(color>0){
    		graphics.setBackgroundColor(color);
    		graphics.clear();
    	}
    }

    public int getPreferredWidth(){
        return localWidth;
    }

    public int getPreferredHeight() {
        return localHeight;
    }
}
