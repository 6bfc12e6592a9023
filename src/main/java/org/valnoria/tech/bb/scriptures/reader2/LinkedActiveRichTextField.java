package org.valnoria.tech.bb.scriptures.reader2;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.Manager;
import net.rim.device.api.ui.component.RichTextField;
import net.rim.device.api.ui.decor.Background;
import net.rim.device.api.ui.decor.BackgroundFactory;

import org.valnoria.tech.bb.scriptures.reader2.screens.ReaderScreen;

/**
 * The LinkedActiveRichTextField class represents a rich text field that is
 * linked to other content through a scripture reference.
 */
public class LinkedActiveRichTextField extends RichTextField {

    public String getReference() {
        return _reference;
    }

    private int _type;

    private String _reference;

    private String _referenceVerse = null;

    private String _highlightRange = null;

    ReaderScreen _holdingScreen;

    /** Creates a new instance of LinkedActiveRichTextField
     * @param textGroup
     * @param holdingScreen
     * @param style
     */
    public LinkedActiveRichTextField(TextGroup textGroup, ReaderScreen holdingScreen, long style) {
        // Text, offsets, attributes and fonts all come from the same TextGroup, so they describe
        // one layout; the caller's style bits are OR'd onto fixed flags.
        super(textGroup._buffer.toString(), textGroup._offsets, textGroup._attributes,
                textGroup._fonts, 0x20000000000440L | style);
        _holdingScreen = holdingScreen;
        // The focus colour depends on whether the holding screen accepts touch. It is chosen once
        // here and reused by onFocus and setAsASpecialVerse.
        if(_holdingScreen._canBeTouched){
            _highlight = BackgroundFactory.createSolidBackground(CommonColors.MENU_BACKGROUND);
        }else{
            _highlight = BackgroundFactory.createSolidBackground(CommonColors.MENU_TEXT_HIGHLIGHT);
            _pointingAt = _highlight;
        }
        _type = textGroup._type;
        _reference = textGroup._reference;
    }

    /** Creates a new instance of LinkedActiveRichTextField with upper-case text
     * @param textGroup
     * @param holdingScreen
     * @param style
     * @param makeUcase
     */
    public LinkedActiveRichTextField(TextGroup textGroup, ReaderScreen holdingScreen, long style, boolean makeUcase) {
        // This constructor leaves _highlight null, so the focus and special-verse backgrounds
        // taken from it are null for fields built this way.
        super(textGroup._buffer.toString().toUpperCase(), textGroup._offsets, textGroup._attributes,
                textGroup._fonts, 0x20000300000440L | style);
        _holdingScreen = holdingScreen;
        _type = textGroup._type;
        _reference = textGroup._reference;
    }

    /**
     * Handles a click on this field and tries to jump to the reference to which
     * it is linked.
     *
     * @return True or false depending on whether the click was handled.
     */
    protected boolean navigationClick(int status,int time) {
        // A null or empty reference leaves the click unconsumed so the screen can handle it.
        if (_reference != null && !_reference.equals("")) {
            jumpToReference();
            return true;
        }
        return false;
    }

    public void setHighlightRange(String highlightRange) {
        _highlightRange = highlightRange;
    }

    public boolean jumpToReference() {
        // The verse and the highlight range stay null unless their setters ran before the click.
        return _holdingScreen.handleReferenceClick(_reference, _referenceVerse, _highlightRange, _type);
    }


    /** true while this field has focus; the border is drawn stippled then */
    public boolean _inFocus = false;

    private Background _highlight = null;
	
	/**
	   the highlight when the mouse is pointing at something */
	private Background _pointingAt = null;

    /** keeps the highlight background when the field loses focus */
    private boolean _isASpecialVerse;

/**
 * The default focus drawing is suppressed here; focus is shown by the background and the stippled
 * border drawn in paint.
 */
protected void drawFocus(Graphics g,boolean on){} // to supress that huge black rectangl

    public boolean isFocusable() {
        return true;
    }

    public void onFocus(int direction) {
        _inFocus = true;

        super.onFocus(direction);
        // On touch screens focus always sets _highlight; otherwise a special verse keeps its own
        // background.
        if(_holdingScreen._canBeTouched){
            setBackground(_highlight);
        }else if(!_isASpecialVerse){
            setBackground(_pointingAt);
        }
        invalidate();
    }

    public void onUnfocus() {
       _inFocus = false;
        super.onUnfocus();
        // Special verses keep their highlight background after losing focus.
        if(!_isASpecialVerse){
            setBackground(null);
        }
        invalidate();
    }
    
    public void paint(Graphics g) {
                
        this.getExtent();
        
        // Stipple and colour are restored before super.paint, so the text is drawn with the
        // caller's settings and not with the border's.
        int oldStipple = g.getStipple();
        
        if (_inFocus) {
            g.setStipple(0xCCCCCCCC);
        }
        else {
            g.setStipple(0);
        }
        
		int oldColor = g.getColor();
        
        g.setColor(CommonColors.HIGHLIGHT_BACKGROUND);
        
        // Minus one keeps the right and bottom edges of the rectangle inside the field's extent.
        int height = this.getHeight() - 1;
        int width = this.getWidth() - 1;
        
        g.drawRect(0, 0, width, height);
		
		g.setStipple(oldStipple);
		
		g.setColor(oldColor);
        super.paint(g);
    }

    /** marks this field as a special verse and gives it the highlight background */
    public void setAsASpecialVerse() {
        _isASpecialVerse = true;
        setBackground(_highlight);
    }

    /** returns the index of the first field whose text starts with the given text, or 0 */
    public static int getFieldContainingTextFromManager(String text, Manager m) {
        // 0 is returned both for a match at index 0 and when nothing matches or an exception
        // occurs.
        int returnval = 0;
        try {
            for (int i = 0; i < m.getFieldCount(); i++) {
                Field f = m.getField(i);
                if (f instanceof LinkedActiveRichTextField) {
                    LinkedActiveRichTextField testfield = (LinkedActiveRichTextField) f;
                    String test = testfield.getText();
                    // This is a prefix match, and the first matching field in manager order wins.
                    if (test.startsWith(text)) {
                        return i;
                    }
                }
            }
        }catch (Exception e) {
            System.out.println("problem in a field for LARTF");
        }
        return returnval;
    }

	public void setReferenceVerse(String in)
	{
		this._referenceVerse = in;
	}
	
}
