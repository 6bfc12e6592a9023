package org.valnoria.tech.bb.scriptures.reader2;

import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.component.LabelField;
import net.rim.device.api.ui.container.HorizontalFieldManager;
import net.rim.device.api.ui.container.MainScreen;

/**
 * This will be a screen with vertical spacer lines on the left and right sides of the screen
 * and a backdrop in between on which the content is built.
 *
 */
public class ColoredMainScreen extends MainScreen {
	/**
	 * The amount of space (in pixels) to put on the left side and right sides of the screen
	 */
	public static final int SIDE_MARGINS = 8;
	/**
	 * The amount of space (in pixels) to put on top of the screen before the text
	 */
	public static final int TOP_MARGINS = 8;
	/**
	 * This is the field manager on which each screen will be built
	 */
	public ColoredFieldManager _backdrop;
	
	/**
	 * Builds some lines to show on the left side and on the right side of the screen
	 */
	public ColoredMainScreen() {
		// These style flags are passed to MainScreen unchanged.
		super(598134325510144L);
		
    	HorizontalFieldManager hfm =
            new HorizontalFieldManager( 1155173304420532224L )
            {
                // This layout expects exactly three children in this order: left margin, backdrop,
                // right margin.
                protected void sublayout( int width, int height )
                {
                    // left margin, backdrop, right margin
                    setPositionChild( getField( 0 ), 0, 0 );
                    layoutChild( getField( 0 ), ColoredMainScreen.SIDE_MARGINS, height );

                    setPositionChild( getField( 1 ), ColoredMainScreen.SIDE_MARGINS, 0 );
                    // For example, a width of 320 puts the backdrop at x=8 with width 304, and the
                    // right margin at x=312.
                    layoutChild( getField( 1 ), width - 2 * ColoredMainScreen.SIDE_MARGINS, height );

                    setPositionChild( getField( 2 ), width - ColoredMainScreen.SIDE_MARGINS, 0 );
                    layoutChild( getField( 2 ), ColoredMainScreen.SIDE_MARGINS, height );

                    setExtent( width, height );
                }
            };
    	
    	_backdrop = new ColoredFieldManager();
        // The spacer is built 5 wide, but the sublayout above lays it out SIDE_MARGINS wide.
        hfm.add(new ColoredVerticalSpacerField(5,CommonColors.MENU_BACKGROUND));
        hfm.add(_backdrop);
        hfm.add(new ColoredVerticalSpacerField(5,CommonColors.MENU_BACKGROUND));
    	
        this.add(hfm);
		setFont( CustomHTMLFonts.getFont() );

	}
	public void paint(Graphics g) {
		// The screen is cleared to the menu color first so the fields paint over it.
		g.setBackgroundColor(CommonColors.MENU_BACKGROUND);
		g.clear();
		super.paint(g);
	}
	/**
	 * fanciness for string.  Buyer beware. Sets the title in upper case.
	 * @param label - the title; anything from the first / on is cut off
	 */
	public void fancySetTitle(String label) {
   	    // A null label clears the title.
   	    if (label == null)
        {
   		setTitle("");
   		return;
        }
   	    int where = label.indexOf('/');
   	    // The cut only happens when the slash is past the first character; "Genesis/1" becomes
   	    // "GENESIS", but "/abc" is kept whole.
   	    if (where > 0) {
   	    	label = label.substring(0,label.indexOf('/'));
   	    }
        // An empty label sets no title, so any earlier title stays.
        if (label != null && label.length() > 0) {
	        LabelField labelf = new LabelField(label.toUpperCase(),12884901888L){
	            public void paint(Graphics g) {
	            	// These text and background colors are fixed here and do not come from
	            	// CommonColors.
	            	g.setColor(14737632);
	            	g.setBackgroundColor(0);
	            	g.clear();
	            	super.paint(g);
	            }
	        };

	        setTitle(labelf);

        }
    }
}
