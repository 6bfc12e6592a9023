/*
 * Shows one level of a table of contents as a column of focusable label rows and opens the row the
 * user picks. The constructor pushes the shown node onto a breadcrumb stack that the application
 * shares, and refreshScreen asks that node for its children with this screen as the callback. When
 * operationComplete fires, updateNodeList rebuilds the rows from the node's current children.
 * Opening a folder replaces this screen with a new TocScreen, which pushes another breadcrumb.
 * Back pops one breadcrumb and redraws the previous level in place until the stack runs out.
 */
package org.valnoria.tech.bb.scriptures.reader2.screens;

import java.util.Stack;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.MenuItem;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.XYEdges;
import net.rim.device.api.ui.component.Dialog;
import net.rim.device.api.ui.component.ListField;
import net.rim.device.api.ui.component.Menu;
import net.rim.device.api.ui.decor.Border;
import net.rim.device.api.ui.decor.BorderFactory;

import org.valnoria.tech.bb.scriptures.reader2.ColoredLabelField;
import org.valnoria.tech.bb.scriptures.reader2.ColoredListField;
import org.valnoria.tech.bb.scriptures.reader2.ColoredMainScreen;
import org.valnoria.tech.bb.scriptures.reader2.CommonColors;
import org.valnoria.tech.bb.scriptures.reader2.KeyboardShortcuts;
import org.valnoria.tech.bb.scriptures.reader2.LocalText;
import org.valnoria.tech.bb.scriptures.reader2.OperationCompleteCallback;
import org.valnoria.tech.bb.scriptures.reader2.PersistableVector;
import org.valnoria.tech.bb.scriptures.reader2.ScriptureReaderApp;
import org.valnoria.tech.bb.scriptures.reader2.SpacerField;
import org.valnoria.tech.bb.scriptures.reader2.menutextResource;
import org.valnoria.tech.bb.scriptures.reader2.model.TocNode;

/**
 * Opening a folder pops this screen and pushes a new one, so the breadcrumb stack, not the screen
 * stack, holds the path back up the tree.
 */
public class TocScreen extends ColoredMainScreen implements OperationCompleteCallback {
    
    /**
     * Node whose children are shown; onClose and openItem move it to other levels.
     */
    TocNode _node;
    private TocListField _tocListField;
    /**
     * Stack taken from the application, so every TocScreen reads and changes the same path; its
     * top is always the node on display.
     */
    Stack _breadcrumbs;
    Border _border;
    
    /**
     * Children of _node as they stood at the last rebuild.
     */
    PersistableVector _tocNodes;
    
    public TocScreen(TocNode node) {
        _node = node;

        ScriptureReaderApp app = (ScriptureReaderApp) UiApplication.getUiApplication();
        _breadcrumbs = app.getBreadcrumbs();
        // push here so that onClose can always pop
        _breadcrumbs.push(_node);
        
        // Built and given a loading message, but the rows shown come from label fields added to
        // _backdrop in updateNodeList.
        _tocListField = new TocListField(this);
        _tocListField.setEmptyString(LocalText.get(menutextResource.LOADING), 4);
        
        refreshScreen();
    }
    
    public void refreshScreen() {
        // Passing this as the callback lets a load that finishes later reach operationComplete,
        // which rebuilds the list.
        _node.getChildren(true, this);
        // Builds at once from whatever children are already known, so the screen is not empty
        // while the load runs.
        updateNodeList();
    } 
    
    /**
     * Drops every field on the backdrop and adds one row per child, which makes repeated calls
     * from onClose and operationComplete safe.
     */
    private void updateNodeList() {
        // empty out the backdrop and regenerate it with the current nodes
        _backdrop.deleteAll();

        boolean isFocused = false;

        // set title to top node's label
        String label = _node.getLabel();
        // A node with no label, such as the top of the tree, falls back to the application title.
        if (label == null || label.equals("")) {
            label = LocalText.get(menutextResource.APPLICATION_TITLE);
        }
        // fix &amp;
        int dumsign = label.indexOf("&amp;");
        // Turns the first "&amp;" into "&" when it is not at position 0: in "A &amp; B" it is
        // found at 2, giving "A &" plus " B", or "A & B".
        if (dumsign>0) {
            label = label.substring(0, dumsign+1) + label.substring(dumsign+5);
        }
        super.fancySetTitle(label);
    
        XYEdges edges = new XYEdges(8,8,8,8);
        XYEdges colors = new XYEdges(CommonColors.MENU_BACKGROUND,CommonColors.MENU_BACKGROUND,
                CommonColors.MENU_BACKGROUND,CommonColors.MENU_BACKGROUND);
        // One border object is shared by every row in this rebuild.
        _border = BorderFactory.createSimpleBorder(edges, colors, 32);

        // start building new screen on the updated node
        _tocNodes = _node.getChildren(false, null);
        
        for (int i = 0; i < _tocNodes.size(); i++) {
            
            // Final so the anonymous field below can refer to it.
            final TocNode node =  (TocNode) _tocNodes.elementAt(i);
            ColoredLabelField labelField = new ColoredLabelField("  " + node.getLabel(), 
                    Field.USE_ALL_WIDTH | Field.FOCUSABLE) {
                
                public void paintBackground(Graphics graphics) {
                    graphics.setBackgroundColor(CommonColors.MENU_BACKGROUND);
                    graphics.clear();
                }
                
                // The node comes from the cookie set before the field is added, so a field with no
                // cookie ignores the click.
                protected boolean navigationClick(int status, int time) {
                    TocNode selectedNode = (TocNode) getCookie();
                    
                    if (selectedNode!=null) {
                        openItem(selectedNode);
                    }
                    // the click is always consumed here
                    return true;
                }
                protected void paint(Graphics g) {
                    
                    g.setColor(CommonColors.MENU_TEXT);       

                    // highlight the field when it is in the selected visual state
                    if (getVisualState() == 2) {
                        g.setColor(CommonColors.HIGHLIGHT_BACKGROUND);
                        g.fillRect(0, 0, getWidth(), getHeight());
                        g.setColor(CommonColors.HIGHLIGHTED_TEXT);       
                    }
                    
                    super.paint(g);
                }
                // Left empty so the theme does not paint over the colors set in paint and
                // paintBackground.
                protected void applyTheme(Graphics g, boolean a) {
                }
                protected void onFocus(int direction) {
                    super.onFocus(direction);
                }
                protected void onUnfocus() {
                    super.onUnfocus();
                }
            };
            
            // On touch devices each row gets the padded border and two one-pixel lines in the
            // border colors, giving a larger target. Otherwise only the label is added.
            if (ScriptureReaderApp.getApp()._hasTouchCapability) {
                int width = net.rim.device.api.system.Display.getWidth();
                labelField.setBorder(_border);
                labelField.setCookie(node);
                _backdrop.add(labelField);
                _backdrop.add(new SpacerField(width, 1 , CommonColors.MENU_BORDER_LOW));
                _backdrop.add(new SpacerField(width, 1 , CommonColors.MENU_BORDER_HIGH));
            } else {
                labelField.setCookie(node);
                _backdrop.add(labelField);
            }
            
            // Only the first row added takes focus, so each rebuild starts at the top.
            if (!isFocused) {
                labelField.setFocus();
                isFocused = true;
            }
            
        }
    }
    
    /**
     * Paints each row's label and records the font height that the paging code reads back.
     */
    private static class TocListField extends ColoredListField {
                public int rowHeight;
            final TocScreen tocScreen;

            private TocListField(TocScreen screen) {
                    tocScreen = screen;
                    // Starting height used for paging until a row has been drawn.
                    rowHeight = 10;
            }
            public void drawListRow(ListField listField, Graphics g, int index, int y, int width) {
                if (index == -1) return;
                TocNode node = (TocNode) get(listField, index);
                // cut the label at the first slash
                String fixLabel = node.getLabel();
                // Keeps only the text before the first slash when the slash is past position 0:
                // "Genesis/1" is drawn as "Genesis".
                int where = fixLabel.indexOf('/');
                if (where>0) {
                    fixLabel = fixLabel.substring(0, where);
                }
                // fix &amp;
                int weirdsignspot = fixLabel.indexOf("&amp;");
                if (weirdsignspot>0) {
                    fixLabel = fixLabel.substring(0, weirdsignspot+1) + fixLabel.substring(weirdsignspot+5);
                }
                int saveColor = g.getColor();
                if (index!=0) {
                    g.setColor(CommonColors.MENU_TEXT);
                }
                g.setColor(saveColor);
                g.drawText(fixLabel, 3, y);
                // Updated on every drawn row, so paging uses the height of the most recent font.
                rowHeight = g.getFont().getHeight();
            }
            protected boolean navigationClick(int status, int time) {
                // Goes through the screen's own list field and not the field passed in, since the
                // two are the same object.
                int selectedIndex = tocScreen._tocListField.getSelectedIndex();
                if (selectedIndex < 0) return true;
                TocNode selectedNode = (TocNode) get(tocScreen._tocListField, selectedIndex);
                if (selectedIndex!=-1) {
                    tocScreen.openItem(selectedNode);
                }
                return true;
            }
              
    }
    
    /**
     * Several shortcuts may match one character, since each check is separate. Only ENTER reports
     * the key as handled, by forwarding it to the click handler.
     */
    protected boolean keyChar(char c, int status, int time) {
        
        if (c==KeyboardShortcuts.BOOKMARK_LIST_KEY || c==KeyboardShortcuts.BOOKMARK_LIST_KEY_SHIFT) {
            UiApplication.getUiApplication().pushScreen(new BookmarkScreen(_node));
        }
        if (c==KeyboardShortcuts.SEARCH_KEY || c==KeyboardShortcuts.SEARCH_KEY_SHIFT || c==KeyboardShortcuts.SEARCH1_KEY || c==KeyboardShortcuts.SEARCH1_KEY_SHIFT) {
            UiApplication.getUiApplication().pushScreen(new SearchScreen());
        }
        if (c==KeyboardShortcuts.NEXT_SCREEN_KEY) {
            // When the status bit with value 2 is set, the page key moves back instead of forward.
            if ((status&2)!=0) {
                previousPage();
            } else {
                nextPage();
            }
        }
        if (c==KeyboardShortcuts.TOP_KEY ) {
            _tocListField.setSelectedIndex(0);
        }
        if (c==KeyboardShortcuts.END_KEY) {
            // An index far past any real row, used to reach the end of the list.
            _tocListField.setSelectedIndex(9999);
        }
        if (c==KeyboardShortcuts.ENTER_KEY) {            
            return navigationClick(status, time);
        } else {
            return false;
        }
        
    }
    
    /**
     * Acts only when the list field has focus.
     */
    private void previousPage() {
        Field test = getLeafFieldWithFocus();

        // rows per page are estimated from the last drawn row height
        if (test==_tocListField) {
            
            int testHeight = _tocListField.rowHeight;
            if (testHeight==0) testHeight=10;
            // Rows per page are the display height divided by the row height: a 480-pixel screen
            // with 20-pixel rows moves 24 rows.
            int rows = net.rim.device.api.system.Display.getHeight()/testHeight;
            int currentField = _tocListField.getSelectedIndex();
            _tocListField.setSelectedIndex(currentField-rows);
        }
    }

    private void nextPage() {
        Field test = getLeafFieldWithFocus();
        
        if (test==_tocListField) {
            int testHeight = _tocListField.rowHeight;
            if (testHeight==0) testHeight=10;
            int rows = net.rim.device.api.system.Display.getHeight()/testHeight;
            int currentField = _tocListField.getSelectedIndex();
            _tocListField.setSelectedIndex(currentField+rows);
        }
    }

    protected void makeMenu(Menu menu, int instance) {

        MenuItem openIndex = new MenuItem(LocalText.get(menutextResource.INDEX), 10, 10) {
            public void run() {
                // Clearing the shared path first keeps the restarted top level from sitting on
                // stale breadcrumbs.
                _breadcrumbs.removeAllElements();
                ScriptureReaderApp.getApp().restartAtTopToc();
            }
        };
        menu.add(openIndex);

        MenuItem openMI = new MenuItem(LocalText.get(menutextResource.BOOKMARKS), 10, 10) {
            public void run() {
                UiApplication.getUiApplication().pushScreen(new BookmarkScreen(_node));
            }
        };
        menu.add(openMI);

        MenuItem searchMI = new MenuItem(LocalText.get(menutextResource.SEARCH), 10, 10) {
            public void run() {
                UiApplication.getUiApplication().pushScreen(new SearchScreen());
            }
        };
        menu.add(searchMI);

        MenuItem helpMI = new MenuItem(LocalText.get(menutextResource.HELP), 10, 10) {
            public void run() { 
                UiApplication.getUiApplication().pushScreen(new HelpScreen());
            }
        };
        menu.add(helpMI);

        MenuItem settingsMI = new MenuItem(LocalText.get(menutextResource.SETTINGS), 10, 10) {
            public void run() {
                UiApplication.getUiApplication().pushScreen(new SettingsScreen());
            }
        };
        menu.add(settingsMI);

        super.makeMenu(menu, instance);
    }
    
    /**
     * A folder with exactly one child is skipped and that child is opened directly, so a book with
     * one chapter opens the reader at once. Other folders replace this screen. A leaf opens the
     * settings screen or the reader.
     */
    final void openItem(TocNode node) {
        
        // no "children": you go directly to that doc/resource
        if (node.isFolder()) {
            if (node.getChildren()!=null && node.getChildren().size()==1) {
                openItem((TocNode) node.getChildren().elementAt(0));
            } else {
                // present the children of this node
                // remove "up a level" screen from stack
                _node = node;
                UiApplication.getUiApplication().popScreen(this);
                // so create the new screen
                TocScreen newTocScreen = new TocScreen(node);
                // and push it
                UiApplication.getUiApplication().pushScreen(newTocScreen);
            }
        } else {
            if (node.isSettings()) {
                SettingsScreen settings = new SettingsScreen();
                UiApplication.getUiApplication().pushScreen(settings);
            } else {
                ReaderScreen reader = new ReaderScreen(node);
                UiApplication.getUiApplication().pushScreen(reader);
            }
        }
        
    }
    
    /**
     * The top breadcrumb is the level being left. When more remain, the screen shows the one
     * beneath and stays open.
     */
    public boolean onClose() {
        if (_breadcrumbs.size()==0) {
            ((ScriptureReaderApp) UiApplication.getUiApplication()).bailOutWithOutReason();
        }
        
        _breadcrumbs.pop();
        if (_breadcrumbs.size()>0) {
            _node = (TocNode) _breadcrumbs.peek();
            // Returning false keeps this screen, which now shows the parent level.
            updateNodeList();
            return false;
        } else {

            // At the last level, a running download needs an answer. YES sends the app
            // to the background and keeps the screen, its entry put back for the next Back. Any
            // other answer aborts the download, then the screen closes.
            if (ScriptureReaderApp.getApp().isCurrentlyDownloading()) {
                if (Dialog.ask(Dialog.D_YES_NO, LocalText.get(menutextResource.CONTINUE_DOWNLOAD), Dialog.YES) == Dialog.YES) {
                    _breadcrumbs.push(_node);
                    UiApplication.getUiApplication().requestBackground();
                    return false;
                } else {
                    ScriptureReaderApp.getApp().abortDownload();
                }
            }        
            
            return super.onClose();        
        }
    }
    
    /**
     * Called after the load started in refreshScreen finishes, so the rows reflect the children
     * that loaded.
     */
    public void operationComplete() {
        updateNodeList();
    }
    
}
