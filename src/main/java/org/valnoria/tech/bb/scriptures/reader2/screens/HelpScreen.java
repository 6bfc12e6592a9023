package org.valnoria.tech.bb.scriptures.reader2.screens;

import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.component.ObjectListField;

import org.valnoria.tech.bb.scriptures.reader2.ColoredListField;
import org.valnoria.tech.bb.scriptures.reader2.ColoredMainScreen;
import org.valnoria.tech.bb.scriptures.reader2.LocalText;

/**
 * Read-only list of keyboard shortcuts. Clicking any row closes the screen.
 */
public class HelpScreen extends ColoredMainScreen {
    public HelpScreen _instance;

    public HelpScreen() {
        super();
        _instance = this;

        // keyboard shortcuts and their descriptions
        String options[] = new String[]{
            LocalText.get(71),
            " space  " + LocalText.get(74),
            " shift+space  " + LocalText.get(75),
            " j     " + LocalText.get(39),
            " k    " + LocalText.get(40),
            " i    " + LocalText.get(72),
            " o     " + LocalText.get(73),
            " m   " + LocalText.get(26),
            " n    " + LocalText.get(4),
            " s    " + LocalText.get(5),
            " t    " + LocalText.get(77),
            " b    " + LocalText.get(76),
        };

        this.fancySetTitle(LocalText.get(2) + ": " + LocalText.get(69));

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
