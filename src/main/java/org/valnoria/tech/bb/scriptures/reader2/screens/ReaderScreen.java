/*
 * Shows one chapter of scripture for a table-of-contents node and handles moving around it.
 * Loading happens in steps: setupWithNode queues a task on the UI event thread that sets the title
 * and calls openNewPage. openNewPage queues setContent, which reads the chapter file and builds a
 * ScriptureDocument2. scriptureDocumentIsReady then replaces the screen's fields with a
 * VerticalSplittableFieldManager. Keys, touch gestures and menu items page through the text,
 * change chapter, or push the bookmark, search, help and settings screens. Following a reference
 * pushes a breadcrumb on a per-screen stack, and onClose unwinds the split view first, then those
 * breadcrumbs, then the app-wide breadcrumb stack.
 */
package org.valnoria.tech.bb.scriptures.reader2.screens;

import com.flurry.blackberry.FlurryAgent;

import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.lcdui.Canvas;

import net.rim.device.api.system.Display;
import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Font;
import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.MenuItem;
import net.rim.device.api.ui.TouchEvent;
import net.rim.device.api.ui.TouchGesture;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.component.LabelField;
import net.rim.device.api.ui.component.Menu;
import net.rim.device.api.ui.container.MainScreen;

import org.valnoria.tech.bb.scriptures.reader2.Config;
import org.valnoria.tech.bb.scriptures.reader2.ContentUtil;
import org.valnoria.tech.bb.scriptures.reader2.CustomHTMLFonts;
import org.valnoria.tech.bb.scriptures.reader2.LinkedActiveRichTextField;
import org.valnoria.tech.bb.scriptures.reader2.KeyboardShortcuts;
import org.valnoria.tech.bb.scriptures.reader2.LocalText;
import org.valnoria.tech.bb.scriptures.reader2.ScriptureReaderApp;
import org.valnoria.tech.bb.scriptures.reader2.TextGroup;
import org.valnoria.tech.bb.scriptures.reader2.menutextResource;
import org.valnoria.tech.bb.scriptures.reader2.model.ReaderBreadcrumbObject;
import org.valnoria.tech.bb.scriptures.reader2.model.ScriptureDocument2;
import org.valnoria.tech.bb.scriptures.reader2.model.Search;
import org.valnoria.tech.bb.scriptures.reader2.model.TocNode;
import org.valnoria.tech.bb.scriptures.reader2.model.VerticalSplittableFieldManager;
import org.valnoria.tech.bb.scriptures.reader2.util.EventNamer;

/**
 * The main scripture reader screen. Handles all the view setup and document model/view interaction.
 */
public class ReaderScreen extends MainScreen {
	
	/**
	 * Title label. It is created only inside setupWithNode's queued task, so it stays null until
	 * that task has run. setContent writes the chapter title into it.
	 */
	public LabelField _labelField;
	
	/**
	 * Node whose chapter is shown. The queued tasks read this field when they run rather than the
	 * node they were handed, so whichever node was assigned last is the one loaded.
	 */
	TocNode _node = null;
	
	/**
	 * Built by setContent. handleReferenceClick reads its hasNotes to choose between moving to
	 * another chapter and opening the split view.
	 */
	private ScriptureDocument2 scriptureDocument;
	/**
	 * Null until scriptureDocumentIsReady first runs, so paint, paging and onClose check it before
	 * use.
	 */
	private VerticalSplittableFieldManager _fieldManager;
	/**
	 * Per-screen history of ReaderBreadcrumbObject entries. One is pushed each time a reference
	 * leads to another chapter, and onClose pops it.
	 */
	private Stack _readerBreadCrumbs;
	/**
	 * Stays true until setContent first loads a chapter.
	 */
	public boolean isBlank=true;
	/**
	 * Font seen at the last paint, or when Settings was opened. paint compares the current font
	 * against it to detect a change.
	 */
	Font _savedFont;
	
	/**
	 * Display width at the last paint. It starts at -1, so the first paint never forces a
	 * relayout.
	 */
	private int _lastWidth = -1;
	/**
	 * Set by the constructor that takes a path when the device reports pointer events.
	 */
	public boolean _canBeTouched = false;
	/**
	 * Highlight handed to the field manager together with the saved verse after a reference is
	 * followed.
	 */
	String _highlightRange = null;
	/**
	 * Set from a breadcrumb so the restored chapter reopens in split view.
	 * scriptureDocumentIsReady clears it after one use.
	 */
	private boolean _splitTheCompletedView = false;
	
	/**
	 * re-create fine scrolling located at topic paragraph
	 */
	private String _savedVerse = null;
	
	/**
	 * True when the screen was reached by following a reference. In that case
	 * scriptureDocumentIsReady focuses the saved verse and applies the highlight. The flag is
	 * saved into breadcrumbs and restored from them.
	 */
	public boolean _makeItSpecial = false;
	
	/**
	 * Finds the node by putting the configured file path in front of path. If no node matches,
	 * nothing is loaded, the title label stays null and isBlank stays true.
	 */
	public ReaderScreen(String path, String labelIn, String savedVerse)
	{
		super(18577348462903296L);
		
		// A throwaway Canvas with an empty paint exists only to ask the platform whether the
		// device reports pointer events.
		Canvas canvas = new Canvas() {
			protected void paint(javax.microedition.lcdui.Graphics g) {
			}
		};
		if (canvas.hasPointerEvents()) {
			_canBeTouched = true;
		}
		
		_savedVerse = savedVerse;
		
		_readerBreadCrumbs = new Stack();
		
		//get node from path
		TocNode baseNode = ScriptureReaderApp.getApp().get_toc().getRootNode();
		
		TocNode testNode = baseNode.getChildBasedOnpath(Config.getFilePath() + path);

		if (testNode != null)
		{
				// Now it's safe to use the node.
				setupWithNode(testNode);
		}
		// The font is set at once, while the chapter content arrives later through the queued
		// task.
		setFont(CustomHTMLFonts.getFont());	
		
	}
		
	/**
	 * Follows the link in the focused leaf field. The class test is exact, so a subclass of
	 * LinkedActiveRichTextField is not followed. Every path returns true, so the touch counts as
	 * handled even when nothing was followed.
	 */
	private boolean getFieldAndJump()
	{
		
		Field focusme = getLeafFieldWithFocus();
		// A blank screen has no focused field, so there is nothing to follow.
		if (focusme == null) return true;
	
			if (focusme.getClass() == LinkedActiveRichTextField.class)
			{
				((LinkedActiveRichTextField) focusme).jumpToReference();
				return true;
			}
			
			return true;
	}
	
	// Needed for support of touch mode.
	protected boolean touchEvent(TouchEvent message) {
		
		// UNCLICK is consumed and never reaches the superclass. CLICK and TAP return straight away
		// with the link result. A swipe changes chapter and then still goes on to the superclass.
		int event = message.getEvent();
		TouchGesture gesture = message.getGesture();
		
		if (event == EventNamer.UNCLICK) {
			return true;
		}
		if (event == TouchEvent.CLICK) {
			return getFieldAndJump();
		}
		
		if (gesture != null) {
			int gestureEvent = gesture.getEvent();
		
			if (gestureEvent == EventNamer.TAP) {
				return getFieldAndJump();
			}
			else if (gestureEvent == TouchGesture.SWIPE) {
				int direction = gesture.getSwipeDirection();
				// East goes to the previous chapter and west to the next; other directions
				// fall through to the superclass.
				if (direction == TouchGesture.SWIPE_EAST) {
					previousChapter();
				} else if (direction == TouchGesture.SWIPE_WEST) {
					nextChapter();
				}
			}
		}
		
		return super.touchEvent(message);

	}
	

	/**
	 * Creates a new ReaderScreen for the given node.
	 * 
	 * @param nodeIn
	 *            The node to start the screen with.
	 */
	public ReaderScreen(TocNode nodeIn) {
		super(562949953421312L);
		
		_readerBreadCrumbs = new Stack();
		
		setupWithNode(nodeIn);
		setFont(CustomHTMLFonts.getFont());	
	}
	
	/**
	 * When the display width differs from the last paint, for example after a rotation, the field
	 * manager is told to lay out again. A font whose family or height differs from _savedFont
	 * reloads the chapter, so a size change made in SettingsScreen shows the next time this screen
	 * paints.
	 */
	public void paint(Graphics graphics) {
		int newWidth = Display.getWidth();
		
		if (_lastWidth != -1 && _lastWidth != newWidth && _fieldManager != null) {
			_fieldManager.forceRecalculateRedraw();
		}
		_lastWidth = newWidth;

		Font testFont = CustomHTMLFonts.getFont();
		if (_savedFont == null) {
			_savedFont = testFont;
		} else if (_savedFont.getFontFamily() != testFont.getFontFamily() || _savedFont.getHeight() != testFont.getHeight()) {
			// Font has been changed for this screen.
			openNewPage(_node, false);
			_savedFont = testFont;
		}
		
		super.paint(graphics);
	}
	
	/**
	 * Takes the text between the first '/' and ".xml" as a chapter number. "gen/2.xml" gives 2 and
	 * returns true; "gen/5.xml" gives 5 and returns false. A path without ".xml", with no slash
	 * after position 0, or with a middle part that is not a number ("a/b/3.xml" gives "b/3")
	 * returns true.
	 */
	public boolean shouldKeepHeader() {
		String testLabel = _node.getPath();
		if (testLabel.endsWith(".xml")) {
			int testpt = testLabel.indexOf(".xml");
    		int testslash = testLabel.indexOf('/');
    		if (testslash > 0) {
    			testLabel = testLabel.substring(testslash + 1, testpt);
    			try {
    				int chapter = Integer.parseInt(testLabel);
    				if (chapter <= 2) {
    					return true;
    				}
    				else {
    					return false;
    				}
    			} catch(Exception ex) {
    				return true;
    			}
     		}
		}
		return true;
	}
	
	/**
	 * Does initial configuration from the TocNode.
	 * 
	 * @param node
	 *            The node to use.
	 */
	private void setupWithNode(TocNode node) {
		// The node is stored before queuing because the task reads the field. The task creates
		// _labelField, which setContent later writes to.
		_node = node;
		//Assume caller protected for null node
		UiApplication.getUiApplication().invokeLater(new Runnable() {
			public void run() {
				String label = _node.getFullLabel();
				Hashtable reportme = new Hashtable();
				reportme.put("ReaderScreenChapter", label);	
				// An analytics failure is swallowed so it cannot stop the title and page from
				// loading.
				try {FlurryAgent.onEvent("Reader Screen", reportme);} catch (Exception ex) {}
				_labelField = new LabelField(label.toUpperCase(), 12884901888L);
				setTitle(_labelField);
	
				openNewPage(_node);
			}

		});
	}
	
	/**
	 * Loading is queued on the UI event thread. Any exception from setContent, such as an
	 * unreadable file, is only printed, and the current fields stay on screen.
	 */
	public void openNewPage(TocNode node, boolean pushStack) {
		_node = node;

		UiApplication.getUiApplication().invokeLater(new Runnable() {
			public void run() {
				try {
					setContent(_node);
				}
				catch(Exception ex) {
					System.out.println("problem in setContent " + ex.toString());
				}
			}
		});
	}
	
	public void openNewPage(TocNode node) {
		openNewPage(node, true);
	}
	
	/**
	 * Runs at once on the calling thread: it sets the title, reads the file and builds the
	 * document. The visible fields are replaced only later, in scriptureDocumentIsReady.
	 */
	private void setContent(TocNode node) {
		// Collapse an escaped ampersand in the label
		String label = node.getFullLabel();
	    // Only the first "&amp;" is collapsed. For example "A &amp; B" becomes "A & B" by keeping
	    // the "&" and dropping "amp;".
	    int dumsign = label.indexOf("&amp;");
	    // The test needs an index above zero, so a label that starts with "&amp;" keeps it.
	    if (dumsign > 0) {
	    	label = label.substring(0,dumsign+1) + label.substring(dumsign+5); 
	    }
   		
		_labelField.setText(label.toUpperCase());
		// Fall back to the short label when the full title wraps too far
		int fontsize = _labelField.getFont().getHeight();
		int height = _labelField.getHeight();
		// A title taller than three lines of text switches to the short label. For example, with a
		// 20-pixel font, a 70-pixel title exceeds 60 and is replaced by getLabel.
		if (height > (fontsize*3)) {
	    	label = node.getLabel();
	   		
			_labelField.setText(label.toUpperCase());
		}
		isBlank=false;
		
		String path = node.getFullPath();	
		// Everything up to and including the storage location marker is cut off. The first segment
		// of what remains is taken as the language, so "eng/…" gives "eng".
		int c3location = path.indexOf(Config.CURRENT_STORAGE_LOCATION);
		path = path.substring(c3location + Config.CURRENT_STORAGE_LOCATION.length());
		
		String content = ContentUtil.readContentFromHashedFile(path);
		
		int firstSlash = path.indexOf('/');
		String language = path.substring(0, firstSlash);
		
		// The screen is passed in together with the content. The fields are built from this
		// document later, in scriptureDocumentIsReady.
		scriptureDocument = new ScriptureDocument2(language, content, path, this);
	}
	
	public void scriptureDocumentIsReady() {
		// Old fields are removed before the new manager is built from the document's verses and
		// notes. The saved verse and split flag are used once and then cleared, so a later reload,
		// such as after a font change, does not jump back to them.
		deleteAll();
		_fieldManager = new VerticalSplittableFieldManager(scriptureDocument.getVerses(), scriptureDocument.getNotes(), this, _savedVerse, _splitTheCompletedView);
		if (_savedVerse != null && _makeItSpecial) {
			_fieldManager.focusOnFieldOfReference(_savedVerse);
			_fieldManager.setHighlightRange(_highlightRange);
		}
		_savedVerse = null; //cleanup
		_splitTheCompletedView = false; //cleanup
	}
	
	/**
	 * Every shortcut is tested in turn with no early return. The method returns false even after a
	 * match, so the key is reported as not consumed.
	 */
	protected boolean keyChar(char c, int status, int time) {
	
		if (c == KeyboardShortcuts.NEXT_SCREEN_KEY) {
			if ((status & 2) != 0) {
				// Shift key makes it go backwards
				previousPage();
			} else {
				nextPage();
			}
		}
		
		if ((c == KeyboardShortcuts.BOOKMARK_LIST_KEY || c== KeyboardShortcuts.BOOKMARK_LIST_KEY_SHIFT) ) {
    		BookmarkScreen newScreen = new BookmarkScreen( _node );    		
    		newScreen.markAsFromTOC();
    		UiApplication.getUiApplication().pushScreen(newScreen);
		}
		
		// Creating a bookmark needs a current node, so a blank screen ignores this key.
		if ((c == KeyboardShortcuts.BOOKMARK_KEY || c == KeyboardShortcuts.BOOKMARK_KEY_SHIFT) && _node != null) {
			BookmarkNameScreen newBookMark = new BookmarkNameScreen();
		    newBookMark.setNewBookmarkNode(_node);
			UiApplication.getUiApplication().pushScreen(newBookMark);
		}
		    					
		if (c == KeyboardShortcuts.END_KEY || c== KeyboardShortcuts.END_KEY_SHIFT)  {
			scroll(2);			
		}

        if (c == KeyboardShortcuts.TOP_KEY || c == KeyboardShortcuts.TOP_KEY_SHIFT) {
		    	//force focus first
            focusChangeNotify(1);
			    	//Now full scroll
            scroll(1);
            setFocus();
        }	
		
		if (c == KeyboardShortcuts.SEARCH_KEY || c== KeyboardShortcuts.SEARCH_KEY_SHIFT || c == KeyboardShortcuts.SEARCH1_KEY || c == KeyboardShortcuts.SEARCH1_KEY_SHIFT) {
			UiApplication.getUiApplication().pushScreen(new SearchScreen());
		}
				
        if (c == KeyboardShortcuts.NEXT_CHAPTER_KEY || c== KeyboardShortcuts.NEXT_CHAPTER_KEY_SHIFT) {
        	nextChapter();
		}
        if (c == KeyboardShortcuts.PREV_CHAPTER_KEY || c == KeyboardShortcuts.PREV_CHAPTER_KEY_SHIFT) {
        	previousChapter();
		}
        
        if (c == KeyboardShortcuts.FONT_BIGGER_KEY || c == KeyboardShortcuts.FONT_BIGGER_KEY_SHIFT || c == KeyboardShortcuts.FONT_BIGGER_KEY_ALT) {
        	// The page is reloaded only when the font helper reports that the size changed.
        	if (CustomHTMLFonts.increaseFontSize()) {
        		openNewPage(_node, false);
        	}
        }
        if (c == KeyboardShortcuts.FONT_SMALLER_KEY || c == KeyboardShortcuts.FONT_SMALLER_KEY_SHIFT || c == KeyboardShortcuts.FONT_SMALLER_KEY_ALT) {
        	if (CustomHTMLFonts.decreaseFontSize()) {
        		openNewPage(_node, false);
        	}
        }
		return false;
	}
	
	/**
	 * Each item opens its target when chosen. The create-bookmark item is added only while a node
	 * is shown.
	 */
	protected void makeMenu(Menu menu, int arg1)
	{
	
		MenuItem openIndex = new MenuItem(LocalText.get(menutextResource.APPLICATION_TITLE), 10,10)
        {
				public void run()
				{	
					((ScriptureReaderApp)UiApplication.getUiApplication()).restartAtTopToc();
				}
        };
		
		menu.add(openIndex);

		MenuItem openMI = new MenuItem(LocalText.get(menutextResource.BOOKMARKS),10,10)
		{
				public void run()
				{
					UiApplication.getUiApplication().pushScreen(new BookmarkScreen( _node ));
				}
		};
		
		menu.add(openMI);
	
		
		MenuItem bookMark = new MenuItem(LocalText.get(menutextResource.CREATE_BOOKMARK),10,10)
        {
                public void run()
                {
                	BookmarkNameScreen newBookMark = new BookmarkNameScreen();
					newBookMark.setNewBookmarkNode(_node);
                    UiApplication.getUiApplication().pushScreen(newBookMark);
                }
        };

        if (_node != null) menu.add(bookMark);

        
        MenuItem searchMI = new MenuItem(LocalText.get(menutextResource.SEARCH),10,10)
		{
				public void run()
				{
						UiApplication.getUiApplication().pushScreen(new SearchScreen());
				}
		};

		menu.add(searchMI);
	
		
		MenuItem helpMI = new MenuItem(LocalText.get(menutextResource.HELP),10,10)
		{
				public void run()
				{
						UiApplication.getUiApplication().pushScreen(new HelpScreen());
				}
		};

		menu.add(helpMI);
		
		MenuItem settingsMI = new MenuItem(LocalText.get(menutextResource.SETTINGS),10,10)
		{
				public void run()
				{
						// Saving the current font before Settings opens lets paint detect any
						// change made there when this screen is painted again.
						_savedFont = CustomHTMLFonts.getFont();
						UiApplication.getUiApplication().pushScreen(new SettingsScreen());
				}
		};

		menu.add(settingsMI);
		
		
	}
	
	// A blank screen (no node, no field manager) has no chapter to leave and no page to move.
	private void nextChapter() {
		if (_node == null) return;
		TocNode node = _node.nextNodeInTree();
		if (node != null) {
    		openNewPage(node, true);
    	}
	}
	
	private void previousChapter() {
		if (_node == null) return;
		TocNode node = _node.previousNodeInTree();
		if (node != null) {
    		_node = node;
    		openNewPage(node, true);
    	}
	}
	
	private void nextPage() {
		if (_fieldManager != null) _fieldManager.downOneScreen();
	}
	
	private void previousPage() {
		if (_fieldManager != null) _fieldManager.upOneScreen();
	}
	
	public boolean handleReferenceClick(String reference, String verse, String highlightRange, int linktype) {
		// A reference link, or any reference in a document without notes, navigates to another chapter.
		// Other references open in the split view.
		if (linktype == TextGroup.TYPE_REFERENCE || (!scriptureDocument.hasNotes() && reference != null)) {
    		// Drop the "/sh" segment from the reference
    		int index = reference.indexOf("/sh");
    		if (index != -1) {
    			// For example, "gen/sh/3.xml" becomes "gen/3.xml".
    			reference = reference.substring(0, index) + reference.substring(index+3);
    		} 
    		TocNode baseNode = ScriptureReaderApp.getApp().get_toc().getRootNode();
    		TocNode node = baseNode.getNodeBasedOnpath(Config.getFilePath() + reference);
    		// The highlight range is stored even when no node matches the path.
    		_highlightRange = highlightRange;
    		if (node != null) {
    			// The current node, the verse at the top of the view, the split state and the
    			// special flag are pushed so onClose can restore this exact view.
    			ReaderBreadcrumbObject breadcrumb = new ReaderBreadcrumbObject(_node, _fieldManager.getVerseFromSavedTopField(), _fieldManager.hasASplitView(), _makeItSpecial);
    			_readerBreadCrumbs.push(breadcrumb);
   	
    			deleteAll();
    			// Marks the coming load as reached by reference, so scriptureDocumentIsReady
    			// focuses the verse and applies the highlight.
    			_makeItSpecial = true;
    				
    			_savedVerse = verse;
    			setupWithNode(node);
    		}
		} else if (linktype == TextGroup.TYPE_NONE || reference != null) {
			// Otherwise the reference opens beside the text in the split view.
			_fieldManager.showSplitViewWithReference(reference);
		}
		setMuddy(true);
		return true;
	}
	
	/**
	 * Returning false keeps this screen open. Back first closes a split view, then steps back
	 * through this screen's breadcrumbs, and only then consults the app's breadcrumb stack.
	 */
	public boolean onClose()
	{
		if (_fieldManager != null && _fieldManager.hasASplitView()) {
			_fieldManager.showSingleView();
			return true;
			}
		else {
			if (_readerBreadCrumbs.size() > 0) {
				ReaderBreadcrumbObject breadcrumb = (ReaderBreadcrumbObject)_readerBreadCrumbs.pop();
		
				TocNode newNode = breadcrumb.getNode();
				_savedVerse = breadcrumb.getReferenceVerse();
				_makeItSpecial = breadcrumb.getIsSpecial();
				_splitTheCompletedView = breadcrumb.getIsSplit();
		
				// setContent runs directly here, not queued. The verse, special flag and split
				// state restored just above are picked up when scriptureDocumentIsReady runs.
				setContent(newNode);
				_node = newNode;
		
				return false;
			}
			else {
				Stack breadcrumbs = ((ScriptureReaderApp)UiApplication.getUiApplication()).getBreadcrumbs();
				// Peek leaves the app breadcrumb on the stack. A Search breadcrumb reopens its
				// results before this screen closes; a chapter breadcrumb is taken off as its page
				// reopens.
				Object breadcrumb = breadcrumbs.peek();
				if (breadcrumb instanceof Search) {
					// go back to search results page
					SearchResultsScreen newScreen = new SearchResultsScreen((Search)breadcrumb);
					UiApplication.getUiApplication().pushScreen(newScreen);
					return super.onClose();
				} else if (breadcrumb instanceof TocNode) {
					// Only a node whose path ends in "xml" is a chapter to reopen. Any other node
					// lets the screen close.
					if(((TocNode)breadcrumb).getPath().endsWith("xml")) {
						// reopen the page of the breadcrumb node
						setupWithNode((TocNode)breadcrumbs.pop());
						return false;
					}
					else {
						return super.onClose();
					}

				} else {
					return super.onClose();
				}
			}
		}
	}
	
}
