package org.valnoria.tech.bb.scriptures.reader2;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.container.VerticalFieldManager;

/**
 * This class will paint a VerticalFieldManager a certain background color
 *
 */
public class ColoredFieldManager extends VerticalFieldManager {
	/**
	 * This defines the background color to draw
	 */
	int backGroundColor;
	
	/**
	 * This constructor will use the default Menu Background Color
	 * @see CommonColors#MENU_BACKGROUND
	 */
    public ColoredFieldManager() {
        // style flags for the manager
        super(36310271995674624L);
        // Only this constructor passes style flags and adds the top spacer; the color constructor
        // adds neither.
        this.backGroundColor = CommonColors.MENU_BACKGROUND;
        // This spacer is the manager's first child and gives the space above the content.
        Field top = new SpacerField( 0,
        							 8,
        							 CommonColors.MENU_BACKGROUND);
        this.add(top);
    }
    /**
     * @param inBackgroundColor - the background color to paint on the screen
     * @see CommonColors
     */
    public ColoredFieldManager(int inBackgroundColor) {
        // No style flags are passed and no top spacer is added, so content starts at the very top.
        this.backGroundColor = inBackgroundColor;
    }
    
    /**
     * This routine will call the super's paint method but do a background color first
     * @param g - the graphics to paint on
     */
    protected void paint(Graphics g){
        // The clear comes before super.paint so the color lies under the children and does not
        // cover them.
        g.setBackgroundColor(backGroundColor);
        g.clear();
        super.paint(g);
    }
	    
    /**
     * Sets the extent of this object and makes it uneditable
     * @param width - the width of the screen
     * @param height - the height of the screen
     */
    protected void sublayout(int width, int height){
        super.sublayout( width, height );
        // The extent is set after super.sublayout so the manager always takes the full given size,
        // whatever its content measured.
        this.setExtent(width, height);
        this.setEditable(false);
    }
}
