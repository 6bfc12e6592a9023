/*
 * Turns a scripture chapter written in a short-tag XML markup into two lists of BlackBerry UI
 * fields, one for the body text and one for study notes. The constructor queues a SAX parse on the
 * UI event queue, so it returns before any field exists. When the parse finishes, endDocument
 * tells the ReaderScreen that getVerses and getNotes are filled. Characters collect in the current
 * TextBlurb, and blurbs are committed with their style flags and end offsets into the shared
 * TextGroup. Each finished group becomes a LinkedActiveRichTextField, or a LabelField if it holds
 * one character or less. The element handlers decide where groups break and which styles apply,
 * and the _inNotes flag picks which list receives each field.
 */
package org.valnoria.tech.bb.scriptures.reader2.model;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import net.rim.device.api.system.Display;
import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.component.LabelField;
import net.rim.device.api.ui.container.MainScreen;
import net.rim.device.api.util.StringUtilities;
import net.rim.device.api.xml.jaxp.SAXParserImpl;

import org.valnoria.tech.bb.scriptures.reader2.LinkedActiveRichTextField;
import org.valnoria.tech.bb.scriptures.reader2.PathUtil;
import org.valnoria.tech.bb.scriptures.reader2.ScriptureReaderApp;
import org.valnoria.tech.bb.scriptures.reader2.SpacerField;
import org.valnoria.tech.bb.scriptures.reader2.TextBlurb;
import org.valnoria.tech.bb.scriptures.reader2.TextGroup;
import org.valnoria.tech.bb.scriptures.reader2.screens.ReaderScreen;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler whose blurb, group and flags are mutated by the callbacks below in document order,
 * so one instance serves exactly one parse.
 */
public class ScriptureDocument2 extends DefaultHandler {

    //Scripture XML
    
    //Elements
    private static String ELEMENT_TITLEBLOCK_TITLE = "t";
    private static String ELEMENT_SUB_TITLEBLOCK_TITLE = "tn";
    private static String ELEMENT_STUDYNOTES = "notes";
    private static String ELEMENT_TITLE = "ti";
    private static String ELEMENT_SUBTITLE = "st";
    private static String ELEMENT_INTRO = "i";
    private static String ELEMENT_SUMMARY = "ss";
    private static String ELEMENT_VERSE = "v";
    private static String ELEMENT_NOTE = "n";
    private static String ELEMENT_STUDY_NOTE = "sn";
    
    private static String ELEMENT_ALLCAPS = "ac";

    private static String ELEMENT_PARAGRAPH = "p";
    private static String ELEMENT_SIGNATURE = "sig";
    private static String ELEMENT_SCRIPTUREREF = "sr";
    private static String ELEMENT_SUP = "sup";
    private static String ELEMENT_WORKTITLE = "wt";
    private static String ELEMENT_TOPIC = "top";
    private static String ELEMENT_LOCATOR = "l";
    private static String ELEMENT_LISTITEM = "li";
    private static String ELEMENT_KEYWORD = "kw";

    private static String ELEMENT_HEADER = "head";
    private static String ELEMENT_DATA = "d";
    
    //Attributes
    private static String ATTRIBUTE_REFERENCE = "r";
    private static String ATTRIBUTE_NUMBER = "n";
    
    //scripture ref joiners
    private static String ATTRIBUTE_CHAPTER = "c";
    private static String ATTRIBUTE_BOOK = "b";
    private static String ATTRIBUTE_VERSE = "v";
    private static String ATTRIBUTE_TOPIC = "t";
    
    private static String ATTRIBUTE_CONTEXT = "cx";
    
    
    /**
     * Set between the start and end of a scripture reference element; while set, characters()
     * styles text as a footnote and re-stamps the group's reference path.
     */
    private boolean _inNeedOfAReferenceSet = false;
    private boolean _inNotes = false;
    /**
     * Set when a notes element starts and never cleared, unlike _inNotes, so hasNotes() reports
     * whether any notes section appeared at all.
     */
    private boolean _hasNotes = false;
    /**
     * True between the start and end of the header element; it changes how data elements are
     * styled.
     */
    private boolean _inHeaderMode = false;

    
    /**
     * Stops a data element from indenting twice: set when the three-space indent is written,
     * cleared at the end of any data element.
     */
    private boolean _justDidIndent = false;
    
    /**
     * Consumed by the first verse start, which then sets _inFirstVerse until the next characters()
     * call builds the drop cap or the verse ends.
     */
    private boolean _firstVerse = true;
    private boolean _inFirstVerse = false;
    /**
     * Set at the end of a scripture reference on touch devices; the next group commit consumes it
     * by adding a one-space label.
     */
    private boolean _needsAnExtraLineFeed = false;

    /**
     * While true, characters() discards text, so superscript content never reaches the output.
     */
    private boolean _inAnSUP = false;
    
    /**
     * Count of blurbs committed to the current group and the slot the next blurb's style and
     * offset go into; zero means the group yields no field.
     */
    private int _currentBlurbIndex;
        
    private String _currentReferencePath = "";   //path of the scripture reference currently being parsed
    private boolean _hasTouchCapability = false;
    
    private TextBlurb _currentBlurb;
    private TextGroup _textGroup;  
    private String _currentCookieNumber = "";      //verse number used as prefix of note cookies

    /**
     * Style of the blurb before a note or all-caps element, restored when that element ends.
     */
    private int _savedBlurbStyle = 0;
    
    private ReaderScreen _screen;
    private Hashtable _referenceNames;  //note text keyed by the note's cookie
    private String _language;
    private Vector _verses = new Vector();  //normal verse text gets piped in here
    private Vector _notes = new Vector();
    /**
     * Self reference that the deferred parse runnable reads to reach the content and the handler.
     */
    ScriptureDocument2 _instance;
    /**
     * Raw XML kept until the queued parse runs.
     */
    String _content;
    
    

    /**
     * Sets up state and schedules the parse; with null XML it returns right after creating the
     * blurb and group, so no parse runs, the screen and note table stay null and the screen is
     * never notified.
     */
    public ScriptureDocument2(String language, String XMLText, String rootPath, MainScreen screen) {
        _language = language;
        _currentBlurb = new TextBlurb();
        _textGroup = new TextGroup();
        if (XMLText == null) // nothing to parse
            return;
        _referenceNames = new Hashtable(50);
        _content = XMLText;
        _instance = this;
        _screen = (ReaderScreen)screen;
        //touch devices get an extra linefeed after scripture references

        if (ScriptureReaderApp.getApp()._hasTouchCapability) {
            _hasTouchCapability = true;
        }
            
        // Resets the group to an empty verse group before any element arrives.
        createANewTextGroup();

        // Because the parse is deferred, callers get an object whose lists are still empty; they
        // must wait for scriptureDocumentIsReady before reading them.
        UiApplication.getUiApplication().invokeLater(
            new Runnable() {
                final SAXParserImpl parser = new SAXParserImpl();
                public void run() {
                    try {
                        // Encodes the string as UTF-8 bytes and parses them with this object as
                        // handler; parse failures are printed and not rethrown.
                        parser.parse(new ByteArrayInputStream(_instance._content.getBytes("UTF-8")), _instance);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        System.out.println("weird problem in ScriptureDocument " + e.toString());
                    }
                }
            }
        );
    }
    
    /**
     * Always reports the click as not handled.
     */
    protected boolean navigationClick(int status, int time) {
        return false;
    }
    
    //this takes the current textGroup and dumps the text in the buffer out as a new RichText Field
    private void dumpOutANewTextFieldFromTextGroup(){
        
        // Nothing is emitted when no blurb has been committed since the last reset, so
        // back-to-back group breaks add no empty fields.
        if (_textGroup != null && _currentBlurbIndex > 0){
            
            //near-empty buffers become plain labels
            if (_textGroup._buffer.length() <= 1) {
                
                // A group of at most one character, such as the single spaces added after titles,
                // becomes a focusable LabelField in whichever list _inNotes selects.
                if (_inNotes == false)
                    _verses.addElement(new LabelField(_textGroup._buffer.toString(), Field.FOCUSABLE));
                else
                    _notes.addElement(new LabelField(_textGroup._buffer.toString(), Field.FOCUSABLE));
            }
            else {
                
                boolean createTitle = false;
                
                // Closes the group with the number of committed blurbs before it is handed to a
                // field.
                _textGroup.finalizeTextGroup(_currentBlurbIndex);
                
                long style = Field.FOCUSABLE;
                
                // When the screen drops the header, a heading group returns here and adds nothing,
                // not even its spacer.
                if (_textGroup.getType() == TextGroup.TYPE_HEADING){  //title block designator
                    if (_screen.shouldKeepHeader() == false) {
                        return;
                    }
                    // A kept heading gets a spacer above it and the title style bits.
                    _verses.addElement(new SpacerField(Display.getWidth() - 10,4, 0xffffff, 12884901888L));
                    style = style | 0x4000000L;
                    createTitle = true;
                }                   
                // This test is separate from the heading test, so a heading group also reaches the
                // else branch below; createTitle stays true either way.
                if (_textGroup.getType() == TextGroup.TYPE_SUB_HEADING){  //title block title
                    createTitle = true;
                    // The spacers above a sub-heading go only into the body list; in notes the
                    // title field is added without them.
                    if (_inNotes == false){
                        _verses.addElement(new SpacerField(Display.getWidth() - 10,4, 0xffffff, 12884901888L));
                        _verses.addElement(new SpacerField(Display.getWidth() - 10,2, 1, 12884901888L));
                        _verses.addElement(new SpacerField(Display.getWidth() - 10,4, 0xffffff, 12884901888L));
                    }
                    style = style | 0x4000000L;
                    
                }
                else {
                    style = style | Field.FOCUSABLE;
                }
                
                LinkedActiveRichTextField newField;
                
                if (createTitle )
                    newField = new LinkedActiveRichTextField(_textGroup, _screen, style, true);
                else
                     newField = new LinkedActiveRichTextField(_textGroup, _screen, style);
                // Copies the highlight range and reference verse set when a scripture reference
                // started onto the new field.
                newField.setHighlightRange(_textGroup._referenceHighlightrange);
                
                if (_inNotes == false){
                    newField.setReferenceVerse(_textGroup._referenceVerse);
                    _verses.addElement(newField);
                }
                else {
                    newField.setReferenceVerse(_textGroup._referenceVerse);
                    _notes.addElement(newField);
                }
                
                //title block titles in the body get a rule below them
                if (_textGroup.getType() == TextGroup.TYPE_SUB_HEADING && _inNotes == false){
                    _verses.addElement(new SpacerField(Display.getWidth() - 10,4, 0xffffff, 12884901888L));
                    _verses.addElement(new SpacerField(Display.getWidth() - 10,1, 1, 12884901888L));
                    _verses.addElement(new SpacerField(Display.getWidth() - 10,6, 0xffffff, 12884901888L));
                    
                }
            
            }
        }
    }

    //creates a new TextGroup to house new text blurbs
    private void createANewTextGroup(){
        
        // Every group starts as a verse group, and the blurb count restarts at zero.
        if (_textGroup == null)
            _textGroup._type = TextGroup.TYPE_VERSE;
        else
            _textGroup.resetTextGroup(TextGroup.TYPE_VERSE);
        
        // With the index back at zero, the next committed blurb writes slot zero again.
        _currentBlurbIndex = 0;
    }

    //call this before you create a new group to commit the current one
    private void addTheCurrentTextGroup() {
        // Commits the pending blurb first, so its text is in the group buffer before the field is
        // built.
        addTheCurrentBlurb();
        dumpOutANewTextFieldFromTextGroup();  //does nothing if nothing is in the buffer

        // The flag is cleared before the recursive call, so the recursion runs once: it commits a
        // group holding one space, which becomes a LabelField after the reference field.
        if (_needsAnExtraLineFeed) {
            _needsAnExtraLineFeed = false;
            createANewTextGroup();
            _currentBlurb.appendText(" ");
            addTheCurrentTextGroup();
        }
    }

    private void startANewTextGroup() {
        // The old group must be committed before the reset; in the other order its pending text
        // would be lost.
        addTheCurrentTextGroup();
        createANewTextGroup();
    }
    
    private void addTheCurrentBlurb() {
                
        // An empty blurb takes no slot, but the blurb is reset either way.
        if (_currentBlurb._buffer.length() > 0) {
            StringUtilities.append(_textGroup._buffer, _currentBlurb._buffer, 0, _currentBlurb._buffer.length());

            _textGroup._blurbStyles[_currentBlurbIndex] = _currentBlurb.getStyleFlags();
            // Offsets are cumulative end positions in the group buffer: blurbs " 4 " and "And God
            // said" give offsets 3 and 15.
            _textGroup._blurbOffsets[_currentBlurbIndex] = _textGroup._buffer.length();
            _currentBlurbIndex++;
        }
        _currentBlurb.resetBlurb();
    }

    //SAX Methods
    
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        
        // Each branch matches the qualified name; any exception inside is printed and swallowed,
        // so the parse goes on with the next event.
        try {
            if (name.equals(ELEMENT_SCRIPTUREREF)) {
                
                startANewTextGroup();
    
                _textGroup.setType(8);
                //make some space for the link
                _currentBlurb._buffer.append("   ");
                String book = attributes.getValue(ATTRIBUTE_BOOK);
                String chapterverses = attributes.getValue(ATTRIBUTE_CHAPTER);
                String chapter = null;
                String verse = null;
                String highlightRange = null;
                
                // Example: "3.16.2-4" gives chapter "3", verse "16" and highlight range "2-4";
                // "3.16" gives chapter and verse only; "3", or a value with a leading dot such as
                // ".5", is taken whole as the chapter.
                if (chapterverses != null){
                    int firstDot = chapterverses.indexOf(".");
                    if (firstDot > 0){
                        chapter = chapterverses.substring(0, firstDot);
                        int secondDot = chapterverses.indexOf(".", firstDot+1);
                        if (secondDot > 0){
                            verse = chapterverses.substring(firstDot + 1, secondDot);
                            highlightRange = chapterverses.substring(secondDot + 1);
                        }
                        else{
                            verse = chapterverses.substring(firstDot + 1);
                        }
                    }
                    else {
                        chapter = chapterverses;
                    }
                }
                
                
                String context= attributes.getValue(ATTRIBUTE_CONTEXT);
                String topic = attributes.getValue(ATTRIBUTE_TOPIC);
                if (topic != null){
                    // For example "faith,hope" becomes "faith-hope".
                    topic = topic.replace(',', '-');  //gotta replace the commas in a list of topics with dashes if there are more than one
                }
                // Builds the link path from the language and every parsed part; attributes that
                // are absent pass as null.
                _currentReferencePath = PathUtil.scriptureRefToPath(_language, book, chapter, verse, context, topic, true);
                _textGroup._referenceVerse = verse;
                _textGroup._referenceHighlightrange = highlightRange;
                                
                // While this flag is set, characters() marks every text chunk as a footnote and
                // reapplies the reference path to the group.
                _inNeedOfAReferenceSet = true;
                _textGroup.setReference(_currentReferencePath);
                // The group leaves this branch as a reference; the earlier type 8 is overwritten.
                _textGroup.setType(TextGroup.TYPE_REFERENCE);
            }
            
            else if (name.equals(ELEMENT_NOTE)) {
                // The prior style is saved only when the blurb holds text; otherwise the value
                // from an earlier note or all-caps element is kept.
                if (_currentBlurb != null && _currentBlurb._buffer.length() != 0)
                    _savedBlurbStyle = _currentBlurb.getStyleFlags();
                addTheCurrentBlurb();

                
                _currentBlurb.setStyleFlags(TextGroup.STYLE_FOOTNOTE);  //cookie
                // Inside verse 12, r="b" gives the cookie "12b"; before any verse the prefix is
                // the empty initial value.
                _currentBlurb.setCookie(_currentCookieNumber + attributes.getValue(ATTRIBUTE_REFERENCE));  // ie "2a"
            }

            else if (name.equals(ELEMENT_PARAGRAPH)) {
                startANewTextGroup();  //we have to start a new group here because each field is in a separate field that takes care of it's own linefeeds etc
            }
            
            else if (name.equals(ELEMENT_SUP)) { 
                _inAnSUP = true;
                
            }
            
            else if (name.equals(ELEMENT_STUDY_NOTE)) { //if in notes section 
                startANewTextGroup();
                // The r attribute is both the group's reference and the key into _referenceNames,
                // which is filled as each note element closes, so a study note only finds notes
                // parsed earlier in the document.
                _textGroup.setReferenceAndSub(attributes.getValue(ATTRIBUTE_REFERENCE));
                
                String key = attributes.getValue(ATTRIBUTE_REFERENCE);
                String noteText = (String)_referenceNames.get(key);
                
                // Capitalizes the first character: text "and there was light" under key "2a" is
                // written as "2a: And there was light".
                noteText = noteText.substring(0,1).toUpperCase() + noteText.substring(1);

                _currentBlurb._buffer.append(attributes.getValue(ATTRIBUTE_REFERENCE) + ": " + noteText);
                _currentBlurb.setStyleFlags(TextGroup.STYLE_BOLD);  //bold
                
            }
            
            else if (name.equals(ELEMENT_VERSE)) {
                // Each verse gets its own group referenced by its number; the number also becomes
                // the cookie prefix for notes inside it.
                startANewTextGroup();
                _textGroup.setReference(attributes.getValue(ATTRIBUTE_NUMBER));

                String currentVerse = " " + attributes.getValue(ATTRIBUTE_NUMBER) + " ";
                _currentCookieNumber = "" + attributes.getValue(ATTRIBUTE_NUMBER);


                _currentBlurb.orAdditionalFlags(TextGroup.STYLE_BOLD);

                // The first verse shows no number; instead _inFirstVerse makes the next
                // characters() call build the drop cap.
                if (_firstVerse){
                    
                    _inFirstVerse = true;
                    _firstVerse = false;

                }
                else
                    _currentBlurb._buffer.append(currentVerse);                    

                //we do this straight away since the next field in the doc might not be plain text and so the next characters will mess up the style
                addTheCurrentBlurb();
            }
            
            else if (name.equals(ELEMENT_STUDYNOTES)) {
                
                // The body group is committed while _inNotes is still false, so it lands in the
                // verse list; groups after this point go to the notes list.
                addTheCurrentTextGroup();  //first we add the main text

                _inNotes = true;
                _hasNotes = true;
                createANewTextGroup();
            }
            
            else if (name.equals(ELEMENT_SUB_TITLEBLOCK_TITLE)) {
                // The title elements differ only in group type and style: tn and st make large
                // bold sub-headings, t an extra-large bold heading the screen may drop, ti an
                // extra-large italic sub-heading.
                startANewTextGroup();
                _textGroup.setType(TextGroup.TYPE_SUB_HEADING);
                
                _currentBlurb.orAdditionalFlags(TextGroup.STYLE_LARGE | TextGroup.STYLE_BOLD);
            }
            
            else if (name.equals(ELEMENT_TITLEBLOCK_TITLE)) {
                startANewTextGroup();
                _textGroup.setType(TextGroup.TYPE_HEADING);
                
                _currentBlurb.orAdditionalFlags(TextGroup.STYLE_EXTRA_LARGE | TextGroup.STYLE_BOLD);
            }
            
            else if (name.equals(ELEMENT_TITLE)) {
                startANewTextGroup();
                _textGroup.setType(TextGroup.TYPE_SUB_HEADING);
                
                _currentBlurb.orAdditionalFlags(TextGroup.STYLE_EXTRA_LARGE | TextGroup.STYLE_ITALIC);
            }
            
            else if (name.equals(ELEMENT_SUBTITLE)) {
                startANewTextGroup();
                _textGroup.setType(TextGroup.TYPE_SUB_HEADING);
                _currentBlurb.orAdditionalFlags(TextGroup.STYLE_LARGE | TextGroup.STYLE_BOLD);
                }

            else if (name.equals(ELEMENT_INTRO)) {
                
                // Intro, summary and keyword text stays in the current group; committing first
                // keeps earlier text out of the italic run.
                addTheCurrentBlurb();
                _currentBlurb.orAdditionalFlags(TextGroup.STYLE_ITALIC);  //italics
            }
            
            else if (name.equals(ELEMENT_SUMMARY)) {
                
                addTheCurrentBlurb();  
                _currentBlurb.orAdditionalFlags(TextGroup.STYLE_ITALIC);
            }

            else if (name.equals(ELEMENT_ALLCAPS)) {
                
                // Unlike the note branch, the style is saved even when the blurb is empty.
                if (_currentBlurb != null)
                    _savedBlurbStyle = _currentBlurb.getStyleFlags();
                addTheCurrentBlurb();  
                _currentBlurb.orAdditionalFlags(TextGroup.STYLE_ALL_CAPS);  //all caps
            }

            else if (name.equals(ELEMENT_SIGNATURE)) {
                
                // Signature, work title and topic only force a group break; their text keeps the
                // current blurb style.
                startANewTextGroup();
            }

            else if (name.equals(ELEMENT_WORKTITLE)) {

                startANewTextGroup();
            }
            
            else if (name.equals(ELEMENT_TOPIC)) {
                startANewTextGroup();
            }
                
            else if (name.equals(ELEMENT_KEYWORD)) {
                addTheCurrentBlurb();
                _currentBlurb.orAdditionalFlags(TextGroup.STYLE_ITALIC);
            }
            
            else if (name.equals(ELEMENT_HEADER)) {
                // Stays set until the header element ends, for the data elements inside it.
                _inHeaderMode = true;
                

            } else if (name.equals(ELEMENT_DATA)) {
                
                // Each data element in the header gets its own italic group.
                if (_inHeaderMode == true) {
                    // We're in the header
                    addTheCurrentBlurb();
                    startANewTextGroup();

                    _currentBlurb.orAdditionalFlags(TextGroup.STYLE_ITALIC);
                } else {
                    addTheCurrentBlurb();
                    startANewTextGroup();
                    // Each body data element opens a new group indented by three spaces, at most
                    // once until a data element closes.
                    if (_justDidIndent == false && _currentBlurb != null){
                        _currentBlurb._buffer.append("   ");
                        _justDidIndent = true;
                    }
                }
            }

        }
        catch (Exception e){
            System.out.println("error in start element " + e.toString());
        
        
        }
    }

    public void endElement(String uri, String localName, String name) throws SAXException {
        
        try {

            if (name.equals(ELEMENT_SCRIPTUREREF)) {
                
                // The trailing space is added while the footnote style still applies; clearing the
                // flag afterwards lets the following text be plain.
                _currentBlurb.appendText(" ");
                _inNeedOfAReferenceSet = false;
                addTheCurrentBlurb();
                // On touch devices the next group commit adds a one-space label after the
                // reference.
                if (_hasTouchCapability)
                    _needsAnExtraLineFeed = true;   //adds a linefeed the next time a text group is added
            }
        
            else if (name.equals(ELEMENT_VERSE)) {
                addTheCurrentBlurb();            
                _inFirstVerse = false;
    
            }
    
            else if (name.equals(ELEMENT_NOTE)) {
                
                // Stores the note text under its cookie before the blurb is committed and cleared,
                // so a later study note can look it up.
                _referenceNames.put(_currentBlurb.getCookie(), _currentBlurb._buffer.toString());
                
                addTheCurrentBlurb();  //this makes sure the COOKIE style from the blurb above is added
                _currentBlurb.setStyleFlags(_savedBlurbStyle);   //restore the style from before the note
            }   
            else if (name.equals(ELEMENT_PARAGRAPH)) {
                
                addTheCurrentBlurb();

            }            
            
            else if (name.equals(ELEMENT_SUP)) { 
                _inAnSUP = false;
                
            }
            else if (name.equals(ELEMENT_ALLCAPS)) {
                
                addTheCurrentBlurb();            
                _currentBlurb.setStyleFlags(_savedBlurbStyle);  //restore the style from before the all caps
                
            }
            // This test opens a new if chain, so it is checked even after an earlier branch in
            // this method matched.
            if (name.equals(ELEMENT_STUDYNOTES)) {
                
                // The last notes group is committed while _inNotes is still true, then the flag is
                // cleared so later groups go back to the body list.
                addTheCurrentTextGroup();  
                _inNotes = false;
                createANewTextGroup();
            }
            
            else if (name.equals(ELEMENT_SUB_TITLEBLOCK_TITLE)) {
                // The space joins the sub-title group, which is then committed as its field.
                _currentBlurb.appendText(" ");
                
                startANewTextGroup();
            }
            
            else if (name.equals(ELEMENT_TITLEBLOCK_TITLE)) {
                // The first space joins the title group before it becomes its field; the second
                // space forms a group of its own that becomes a one-space label.
                addTheCurrentBlurb();
                _currentBlurb._buffer.append(" ");
                startANewTextGroup();
                _currentBlurb._buffer.append(" ");
                startANewTextGroup();
            }
            
            else if (name.equals(ELEMENT_TITLE)) {
                addTheCurrentBlurb();
                _currentBlurb._buffer.append(" ");
                startANewTextGroup();
                _currentBlurb._buffer.append(" ");
                startANewTextGroup();
            }
            
            else if (name.equals(ELEMENT_SUBTITLE)) {
                addTheCurrentBlurb();
                startANewTextGroup();
            }

            else if (name.equals(ELEMENT_INTRO)) {
                // Commits the intro group, then the following space becomes a one-space label.
                addTheCurrentBlurb();
                startANewTextGroup();
                _currentBlurb._buffer.append(" ");
                startANewTextGroup();
            }
            
            else if (name.equals(ELEMENT_SUMMARY)) {
                // Summary, signature, work title, topic, locator, list item and keyword ends only
                // commit the blurb; text after them continues in the same group.
                addTheCurrentBlurb();
            }
            
            else if (name.equals(ELEMENT_SIGNATURE)) {
                addTheCurrentBlurb();
            }

            else if (name.equals(ELEMENT_WORKTITLE)) {
                addTheCurrentBlurb();
            }
            
            else if (name.equals(ELEMENT_TOPIC)) {
                addTheCurrentBlurb();
            }

            else if (name.equals(ELEMENT_LOCATOR)) {
                addTheCurrentBlurb();
            }

            else if (name.equals(ELEMENT_LISTITEM)) {
                addTheCurrentBlurb();
            }
            
            else if (name.equals(ELEMENT_KEYWORD)) {
                addTheCurrentBlurb();
            }
            
            else if (name.equals(ELEMENT_HEADER)) {
                // Commits the header data, adds a one-space label, then leaves header mode.
                addTheCurrentBlurb();
                startANewTextGroup();
                _currentBlurb._buffer.append(" ");
                startANewTextGroup();

                _inHeaderMode = false;
    
            }
                  
            else if (name.equals(ELEMENT_DATA)) {
                // Closes the data group and allows the next data element to indent again.
                addTheCurrentBlurb();
                startANewTextGroup();
                _justDidIndent = false;
            }
        }
        catch (Exception e){
            System.out.println("error in end element " + e.toString());
        
        
        }
        
    }
    
    public void characters(char[] ch, int start, int length) throws SAXException {
        try {
        
        // Superscript text is dropped entirely.
        if (_inAnSUP)
            return;
        
        if (_currentBlurb != null){
            // Example: chunk "A man" gives a drop cap "A"; the rest " man" starts with a space,
            // the search from index 1 finds none, and the else branch appends " MAN" in large
            // style.
            if (_inFirstVerse){
                //first letter of the chapter becomes a drop cap, the first word is upper cased
                
                _inFirstVerse = false;
                String testString = new String(ch, start, length);
                _currentBlurb.appendText(testString.substring(0, 1));
                _currentBlurb.setStyleFlags(TextGroup.STYLE_LARGE);  //drop cap
                addTheCurrentBlurb();  //add the drop cap letter as its own blurb
                testString = testString.substring(1);
                
                // Example: "In the beginning" gives drop cap "I", then "N" upper-cased as its own
                // blurb, then " the beginning" appended as is.
                int testSpace = testString.indexOf(' ');
                if (testSpace == 0) // handle opening spaces
                    testSpace = testString.indexOf(' ', 1);

                if (testSpace < length && testSpace != -1){
                    
                    String capString = testString.substring(0, testSpace).toUpperCase();

                    
                    _currentBlurb.appendText(capString);                 
                    addTheCurrentBlurb();
                    _currentBlurb.appendText(testString.substring(testSpace));

                }
                else {
                    testString = testString.toUpperCase();
                    _currentBlurb.appendText(testString);                 
                    
                    _currentBlurb.setStyleFlags(TextGroup.STYLE_LARGE);
                }
            }
            else
              _currentBlurb.appendText(new String(ch, start, length));
            
        
        }
        
        // Even when the text came from the first verse, a pending reference marks the chunk as a
        // footnote.
        if (_inNeedOfAReferenceSet) {
            
            _currentBlurb.setStyleFlags(TextGroup.STYLE_FOOTNOTE);
            _textGroup.setReference(_currentReferencePath);
        }
        }
        catch (Exception e){
            System.out.println("prob in characters");
        }
    }
    
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException{

        try {
        
        
            // Whitespace is reduced to one space, and only when the chunk begins with a space;
            // during the first verse it is ignored so the drop cap takes the first real letter.
            if (_currentBlurb == null || _inFirstVerse == true)
                return;

            String testString = new String(ch, start, length);

            if (testString.startsWith(" ")){
                _currentBlurb.appendText(" ");
            }
        }
        catch (Exception e){
            System.out.println("prob in ignorable");
        }

    }

    
    
    /**
     * Body fields in document order, spacers and labels included; complete only after endDocument.
     */
    public Vector getVerses() {
        return _verses;
    }

    public Vector getNotes() {
        return _notes;
    }
    
    /**
     * True once any notes section has started.
     */
    public boolean hasNotes(){
        return _hasNotes;
    }
    
    public void endDocument() throws SAXException {
        
        try {
            // Commits the last blurb and group directly, so a pending extra linefeed is not added
            // here, and then notifies the screen.
            addTheCurrentBlurb();
            dumpOutANewTextFieldFromTextGroup();
            _screen.scriptureDocumentIsReady();
        }
        catch (Exception e){
            System.out.println("prob in end");
        }
        
    }

}
