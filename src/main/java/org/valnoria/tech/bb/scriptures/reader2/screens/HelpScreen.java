/*
 * Shows a read-only help list: a heading row, then each keyboard key paired with a localized
 * description of what it does. Clicking any row closes the screen.
 */
package org.valnoria.tech.bb.scriptures.reader2.screens;

import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.component.ObjectListField;

import org.valnoria.tech.bb.scriptures.reader2.ColoredListField;
import org.valnoria.tech.bb.scriptures.reader2.ColoredMainScreen;
import org.valnoria.tech.bb.scriptures.reader2.LocalText;
import org.valnoria.tech.bb.scriptures.reader2.menutextResource;

public class HelpScreen extends ColoredMainScreen {
    /**
     * Needed inside the anonymous list class, where this refers to the list rather than the
     * screen.
     */
    public HelpScreen _instance;

    public HelpScreen() {
        super();
        _instance = this;

        // keyboard shortcuts and their descriptions
        String options[] = new String[]{
            LocalText.get(menutextResource.KEYBOARD_SHORTCUTS),
            " space  " + LocalText.get(menutextResource.FOWARD_ONE_SCREEN),
            " shift+space  " + LocalText.get(menutextResource.BACKWARD_ONE_SCREEN),
            " j     " + LocalText.get(menutextResource.PREVIOUS_CHAPTER),
            " k    " + LocalText.get(menutextResource.NEXT_CHAPTER),
            " i    " + LocalText.get(menutextResource.INCREASE_FONT_SIZE),
            " o     " + LocalText.get(menutextResource.DECREASE_FONT_SIZE),
            " m   " + LocalText.get(menutextResource.SAVE_NEW_BOOKMARK),
            " n    " + LocalText.get(menutextResource.BOOKMARKS),
            " s    " + LocalText.get(menutextResource.SEARCH),
            " t    " + LocalText.get(menutextResource.TOP_OF_PAGE),
            " b    " + LocalText.get(menutextResource.BOTTOM_OF_PAGE),
        };

        this.fancySetTitle(LocalText.get(menutextResource.APPLICATION_TITLE) + ": " + LocalText.get(menutextResource.HELP));

        // Whichever row is clicked, the screen is popped, and returning true marks the click as
        // handled.
        final ObjectListField list = new ColoredListField() {
            protected boolean navigationClick(int status, int time) {
                UiApplication.getUiApplication().popScreen(_instance);
                return true;
            }
        };
        list.set(options);
        this._backdrop.add(list);
    }
}
