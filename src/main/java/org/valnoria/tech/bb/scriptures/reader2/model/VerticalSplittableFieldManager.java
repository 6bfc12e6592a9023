package org.valnoria.tech.bb.scriptures.reader2.model;

import java.util.Vector;

import net.rim.device.api.system.Display;
import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Manager;
import net.rim.device.api.ui.XYRect;
import net.rim.device.api.ui.component.LabelField;
import net.rim.device.api.ui.component.RichTextField;
import net.rim.device.api.ui.container.HorizontalFieldManager;
import net.rim.device.api.ui.container.VerticalFieldManager;

import org.valnoria.tech.bb.scriptures.reader2.BBLog;
import org.valnoria.tech.bb.scriptures.reader2.LinkedActiveRichTextField;
import org.valnoria.tech.bb.scriptures.reader2.SpacerField;
import org.valnoria.tech.bb.scriptures.reader2.screens.ReaderScreen;

/**
 * This shows the top fields alone, or the top fields over a separator bar with the bottom fields
 * in a second scrolling pane.
 */
public class VerticalSplittableFieldManager extends Manager {

	private static final float _fractionOfScreenForMain = 0.6f;
	private static final int _whitespaceAtbar = 2, _barwidth = 4;
	

	private VerticalFieldManager _topManager,_bottomManager;
	VerticalFieldManager _separatorManager;
	private HorizontalFieldManager  _topHolder,_bottomHolder;
	
	private Field _savedFieldFromTopManager = null;
	private Vector _fieldsForTop;
	private Vector _fieldsForBottom;
	private int _scrollLocationOnTouch;
	private boolean _canSplit = false;
	boolean _isSplit = false;
	private String _highlightRange = null;
	
	
	VerticalSplittableFieldManager _instance;
	
	
	public VerticalSplittableFieldManager(Vector fieldsForTop, Vector fieldsForBottom, final ReaderScreen parent, String savedVerse, boolean split) {
		super(18577348462903296L);
		
		if (fieldsForTop != null)
		{
			LabelField lf = new LabelField("");//gets rid of weird cursor positioning problems when going from split to full screen views
			fieldsForTop.addElement(lf); //otherwise, right at top, cursor next moves off screen while it's moving back on
		}
		
		// This is added to the screen first so that getScreen() is not null when the split branch
		// below scrolls it.
		parent.add(this);
		
		LinkedActiveRichTextField top = null;
		
		_fieldsForTop = fieldsForTop;
		_fieldsForBottom = fieldsForBottom;
		// This lets the bottom pane's layout read this manager's height.
		_instance = this;
		
		
		// create the manager which will hold the top half of the screen
		// this manager will always have the fields to display
		_topManager = new VerticalFieldManager(18313465672237056L) {
			protected void sublayout( int width, int height ) {
				
				if (_isSplit)
				{
					// In split view the top pane is fixed at 60% of the display height, for
					// example 288 of 480 (the cast truncates), whatever height the parent offers.
					super.sublayout(width, (int)(Display.getHeight()*_fractionOfScreenForMain));
				    setExtent(width, (int)(Display.getHeight()*_fractionOfScreenForMain));
				}
				else
				{
					super.sublayout(width, height);
				}
				
			}
		};
		
		//spacing on the left and right of the fields
		_topManager.setPadding(0, 5, 0,5);
		
		

		
		_separatorManager = new VerticalFieldManager(562949953421312L);
		
		// create the manager which will hold the bottom half of the screen
		// it takes whatever height is left below the separator
		_bottomManager = new VerticalFieldManager(299067162755072L) {
			protected void sublayout( int width, int height ) {
				
				if (_isSplit)
				{
					XYRect top = _separatorManager.getExtent();
					
					// The bottom pane takes whatever height lies below the separator, less 2
					// pixels for the spacer added after it. For example, with a manager height of
					// 480 and the separator at y=292 with height 8, this gives 480-(292+8+2)=178.
					int high =  _instance.getHeight() - (top.y + top.height + _whitespaceAtbar);
					super.sublayout(width, high);
					
					
					setExtent(width, high);
				}
				else
				{
					super.sublayout(width, height);
				}
				
			}
		};
		
		//spacing on the left and right of the fields
		_bottomManager.setPadding(0, 5, 0,5);

		
		this.addFieldsToManagers();
		
		
		// get the first instance of the field to open the screen to based on reference
		if ( savedVerse != null )
		{
			top = getTopFieldForVerse(savedVerse);
		}
		_savedFieldFromTopManager = top;
		
			
		//finally show the appropriate view
		if ( split )
		{
			_isSplit = false;//to trick the showSplitView thing
			showSplitView();
			// Without a verse to open at, the split view keeps the focus it has.
			if ( top != null )
			{
				int index = LinkedActiveRichTextField.getFieldContainingTextFromManager(top.getReference(),_bottomManager);
				_bottomManager.getField(index).setFocus();
				// The matched field gets focus, the screen scrolls, and then focus moves to the field
				// after it when there is one.
				getScreen().scroll(512);
				if (index + 1 < _bottomManager.getFieldCount())
					_bottomManager.getField(index+1).setFocus();
			}
			
		}
		else
		{
			_isSplit = true;//to trick showSingleView into changing things
			showSingleView();
		}
		
		
		
	}

	
	
	private LinkedActiveRichTextField getTopFieldForVerse(String verse) {
		
    	//we have to search all over
    	for ( int i = 0 ; i < _fieldsForTop.size() ; i++ )
    	{
    		Field testField = (Field)_fieldsForTop.elementAt(i);
    		
    			// test making sure its a verse
    			if ( testField instanceof LinkedActiveRichTextField )
    			{
    				LinkedActiveRichTextField lartf = (LinkedActiveRichTextField) testField;
    				
	    			 // The first field whose reference equals the verse is returned, or null if
	    			 // there is none.
	    			 if ( lartf.getReference() != null && lartf.getReference().equals(verse))
	    			 {
	    				 return lartf;
	    			 }
    			}
    		
    	}
		
		return null;
	}

	// put the fields in the managers to start
	private void addFieldsToManagers() {
		// The separator is 2+4+2 = 8 pixels tall, and the bottom pane's layout reads it through
		// its extent.
		_separatorManager.add(new SpacerField(Display.getWidth(),_whitespaceAtbar,0xFCFCFF));
		_separatorManager.add(new SpacerField(Display.getWidth(),_barwidth,0x000040));
		_separatorManager.add(new SpacerField(Display.getWidth(),_whitespaceAtbar,0xFCFCFF));
		
		
		for ( int i = 0 ; i < _fieldsForTop.size() ; i++ )
    	{
			Object object = _fieldsForTop.elementAt(i);
			// Only these field types go into the top pane. Other elements are logged and skipped.
			if ( object instanceof RichTextField || object instanceof LinkedActiveRichTextField  || object instanceof SpacerField  || object instanceof LabelField)
			{
				_topManager.add( (Field) _fieldsForTop.elementAt(i));
			}
			else
			{
				System.out.println("weird element "+object);
			}
    	}
    	
    	if ( _fieldsForBottom != null && _fieldsForBottom.size() > 0)
    	{
    		// Splitting is allowed only when bottom fields exist.
    		_canSplit = true;
    	
    		
    		for ( int i = 0 ; i < _fieldsForBottom.size() ; i++ )
	    	{
	    		_bottomManager.add( (Field) _fieldsForBottom.elementAt(i));
	    	}
    		
    	}
	}



	// standard field sublayout to basically force the Field contained in this Manager to stretch to
	// the height and width that was passed in from the parent Screen.
	protected void sublayout( int width, int height ){

       	int numberOfFields = getFieldCount();

		// The bottom pane's layout reads this manager's height, so it is set before the children
		setExtent( width, height );

		// This is the vertical position of the next manager being laid out
       	int x = 0, y = 0;

       	for (int i = 0; i < numberOfFields; i++)
	    {
	    	// Get current manager and position in the vertical stack.
		    Field field = getField(i);
		    setPositionChild(field, x, y);

		    // Give the manager all available width and drawing space for height.
		    layoutChild(field, width, height);

		    // Advance the vertical position for the next manager.
		    y += field.getHeight();
	    }

		// Use all available space
	    setExtent( width, height );
	}



	public boolean hasASplitView() {
		return _isSplit;
	 }

	private void checkForNewHolders() {
		try
		{
			// A field can have only one manager, so everything is detached before the holders and
			// managers are added again.
			this.deleteAll();
		}
		catch (Exception e ){}
		if (_topHolder == null)
			_topHolder =  new HorizontalFieldManager(Field.FOCUSABLE);
    	// The holders are emptied so the same top and bottom managers can be re-added on every
    	// switch.
    	_topHolder.deleteAll();
    	if (_bottomHolder == null)
    		_bottomHolder = new HorizontalFieldManager(Field.FOCUSABLE);
    	_bottomHolder.deleteAll();
	}

	 public void focusOnFieldOfReference(String reference) {
		 if (reference == null) return;
		
			
			for (int i = 0; i < _topManager.getFieldCount(); i++)
			{
				Field field = _topManager.getField(i);
				if (field instanceof LinkedActiveRichTextField)
				{
					
					LinkedActiveRichTextField lartf = (LinkedActiveRichTextField) _topManager.getField(i);
					
					
					String testreference = lartf.getReference();
					
					
					if ( reference.equals(testreference))
					{
		
						
						if (!_isSplit)
						{
							lartf.setFocus();
				        	getScreen().scroll(512);
				        	lartf.setFocus();
						}
						
						lartf.setAsASpecialVerse();
						
						// Only the first matching field is focused and marked.
						break;
					}
				}
				
			}
		
		 
	 }

	 public void showSplitViewWithReference(String reference) {
		 
		 	_savedFieldFromTopManager = null;
			
			
			
			if (  showSplitView())
			{
				
				try
				{
					// Any failure here, such as no field after the match, is ignored and the split
					// view stays as already built.
					int index = LinkedActiveRichTextField.getFieldContainingTextFromManager(reference,_bottomManager);
					_bottomManager.getField(index).setFocus();
					getScreen().scroll(512);
					_bottomManager.getField(index+1).setFocus();
				}
				catch (Exception e ){}
				
			}
	 }

	private boolean showSplitView() {


		if (_canSplit)
		{
			// A field that was already saved wins. showSplitViewWithReference clears it first so
			// the current focus is captured instead.
			if (_savedFieldFromTopManager == null)
			{
				_savedFieldFromTopManager = _topManager.getFieldWithFocus();
			}
			_isSplit = true;
			
			
			
		    checkForNewHolders();
		     
		    
		    _topHolder.add(_topManager);
		   
		    
		    // These 2-pixel spacers give the bottom pane side margins inside its horizontal
		    // holder.
		    _bottomHolder.add(new SpacerField(_whitespaceAtbar, _whitespaceAtbar, 0xFFFFFF));
		    
		    _bottomHolder.add(_bottomManager);
		    _bottomHolder.add(new SpacerField(_whitespaceAtbar, _whitespaceAtbar, 0xFFFFFF));
		    
		    
		    this.add(new SpacerField(Display.getWidth(),_whitespaceAtbar,0xFCFCFF));
		    this.add(new SpacerField(Display.getWidth(),_whitespaceAtbar,0xFCFCFF));
		    
		    
		    this.add(_topHolder);
		    	    
		    this.add(_separatorManager);
		    
		    
		    this.add(_bottomHolder);
		    this.add(new SpacerField(Display.getWidth(),_whitespaceAtbar,0xFCFCFF));
		    
		    
		    if ( _savedFieldFromTopManager !=null)
		    {
		    	_savedFieldFromTopManager.setFocus();
		    }
		    
		    
		    return true;
		}
		else
		{
		    
		    return false;
		}
	}

	public void showSingleView() {
		
		_isSplit = false;
	             
	    checkForNewHolders();
	     
	    _topHolder.add(_topManager);
	 

	    this.add(new SpacerField(Display.getWidth(),_whitespaceAtbar,0xFCFCFF));
	    
	     
	    this.add(_topHolder);
	    
	    if ( _savedFieldFromTopManager!=null)
	    {
	    	_savedFieldFromTopManager.setFocus();
	    }
	}

	public void saveTouchInformation() {
		if (_canSplit)
		{
			if (!_isSplit)
			{
				_scrollLocationOnTouch = _topManager.getVerticalScroll();
			}
		}
		
	}

	public void downOneScreen() {
		try
		{
			
			int scrollspot = _topManager.getVerticalScroll();
			scrollspot += _topManager.getHeight();
			// Scrolling forward is capped at the virtual height minus 18. For example, scroll 100
			// plus height 300 is 400, and a virtual height of 380 caps it at 362.
			if (scrollspot > _topManager.getVirtualHeight() - 18)
				scrollspot = _topManager.getVirtualHeight() - 18;
			
			_topManager.setVerticalScroll(scrollspot);
			
			if (!_isSplit)
			{
				// In single view focus follows the new page to the field at x=20. If no field is
				// found there, the exception is swallowed.
				int fieldIndex = _topManager.getFieldAtLocation(20, scrollspot);
				_topManager.getField(fieldIndex).setFocus();
			}
		}
		catch (Exception e)
		{			
		}
	}

	public void upOneScreen() {
		try
		{
			
			int scrollspot = _topManager.getVerticalScroll();
			scrollspot -= _topManager.getHeight();
			if (scrollspot <0)
				scrollspot = 0;
			
			_topManager.setVerticalScroll(scrollspot);
			
			if (!_isSplit)
			{
				int fieldIndex = _topManager.getFieldAtLocation(20, scrollspot);
				_topManager.getField(fieldIndex).setFocus();
			}
		}
		catch (Exception e)
		{			
		}
		
	}



	public Field getTopFocusField() {
		if (_isSplit)
		{
			// In split view the top pane's last focus is kept in the saved field.
			return _savedFieldFromTopManager;
		}
		else
		{
			return _topManager.getFieldWithFocus();
		}
	}



	public Field getBottomFocusField() {
		if (_isSplit)
		{
			return _bottomManager.getFieldWithFocus();
		}
		else
		{
			return null;
		}
	}

	public boolean actIfTouchedWithoutScroll() {
		// is this a touch instead of a scroll? (don't jump on scrolls)
		if (_canSplit)
		{
			if (!_isSplit)
			{
				 // An unchanged scroll offset since saveTouchInformation means the touch was a
				 // tap, not a drag. Only a focused LinkedActiveRichTextField has a reference to
				 // follow.
				 if (_scrollLocationOnTouch == _topManager.getVerticalScroll() && _topManager.getFieldWithFocus() instanceof LinkedActiveRichTextField)
				 {
					
					LinkedActiveRichTextField link = (LinkedActiveRichTextField) _topManager.getFieldWithFocus();
							
					link.jumpToReference();
					return true;
				 }
			}
		}
		
		return false;
	}

	
	
	public void forceRecalculateRedraw() {
	
		// The managers are emptied before refilling, which keeps the separator at exactly three
		// spacers and avoids adding already-parented fields.
		_separatorManager.deleteAll();
		_bottomManager.deleteAll();
		_topManager.deleteAll();
		
		// put the fields back into the emptied managers
		this.addFieldsToManagers();
		
		//now put them back in place
		if (_isSplit)
		{
			showSplitView();
		}
		else
		{
			_isSplit = true;
			showSingleView();
		}
		
	}



	public void makeVersesSpecial(Vector highlightReferences) {
		for (int i = 0; i < _topManager.getFieldCount(); i++)
		{
			Field field = _topManager.getField(i);
			if (field instanceof LinkedActiveRichTextField)
			{
				
				LinkedActiveRichTextField lartf = (LinkedActiveRichTextField) _topManager.getField(i);
				
				
				String testreference = lartf.getReference();
				
				for ( int j = 0 ; j < highlightReferences.size() ; j++ )
				{
					String reference = (String) highlightReferences.elementAt(j);
					if ( reference.equals(testreference))
					{
		
						
						// In single view each match is focused and scrolled to, so focus ends on
						// the last matching field.
						if (!_isSplit)
						{
							lartf.setFocus();
				        	getScreen().scroll(512);
				        	lartf.setFocus();
						}
						
						lartf.setAsASpecialVerse();
						
						// Each field is matched at most once.
						break;
					}
				}
			}
			
		}
	}



	public void setHighlightRange(String range) {
		if (range == null) return; // a reference without a verse range (c="2.1") marks nothing
		int commaLocation;
		
		Vector pieces = new Vector();
		
		Vector highlightReferences = new Vector();
		
		while ( true )
		{
			// The range is split on commas first. For example, "1,3-5" gives the pieces "1" and
			// "3-5".
			commaLocation = range.indexOf(',');
			if ( commaLocation >= 0 ) // still have commas
			{
				String piece = range.substring(0,commaLocation);
				
				pieces.addElement(piece);
				range = range.substring(commaLocation+1);
			}
			else //if a comma wasn't found, just use this last bit
			{
				pieces.addElement(range);
				break;
			}
		}
		
		

		try
		{
			for ( int i = 0 ; i < pieces.size() ; i++ )
			{
				String piece = (String)pieces.elementAt(i);
		
				int dashLocation = piece.indexOf('-');
				if ( dashLocation >= 0 ) // found a dash
				{
					String piece1 = piece.substring(0,dashLocation);
					String 	piece2 = piece.substring(dashLocation+1);
					
					int startingVerse = Integer.parseInt( piece1 );
			        int endingVerse = Integer.parseInt( piece2 );
			        
			        // Dash ranges are inclusive, so "3-5" adds "3", "4" and "5". A reversed range
			        // such as "5-3" adds nothing.
			        for ( int j = startingVerse ; j < endingVerse + 1 ; j++)
			        {
			        	String piece3 = Integer.toString(j);
			        	highlightReferences.addElement(piece3);
			        }
				}
				else //just one
				{
					// Single pieces are not parsed, so they must match a field's reference
					// exactly.
					highlightReferences.addElement(piece);
				}
		        
		    }	
			if (highlightReferences.size() > 0)
			{
				makeVersesSpecial(highlightReferences);
			}
		}
		catch (Exception e ){
			System.out.println("problems with highlighting range");
		}
         
        BBLog.v("done");
	}



	public String getVerseFromSavedTopField() 
	{
		if ( _savedFieldFromTopManager !=null && _savedFieldFromTopManager instanceof LinkedActiveRichTextField )
	    {
			LinkedActiveRichTextField lartf = (LinkedActiveRichTextField) _savedFieldFromTopManager;
			return lartf.getReference();
	    }
		return null;
	}
	
	

}
