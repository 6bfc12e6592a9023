/*
 * Lets the user choose the scripture language from a list of every language LanguageText defines.
 * Selecting a row writes its name, ID and code to Config. If content for that language is absent,
 * the user is asked whether to download it, and on OK a load is queued to run later on the event
 * thread. After each click the list is rebuilt, so the check mark follows the stored code.
 */
package org.valnoria.tech.bb.scriptures.reader2.screens;

import java.util.Hashtable;

import net.rim.device.api.system.Application;
import net.rim.device.api.ui.component.Dialog;

import com.flurry.blackberry.FlurryAgent;

import org.valnoria.tech.bb.scriptures.reader2.ColoredListField;
import org.valnoria.tech.bb.scriptures.reader2.ColoredMainScreen;
import org.valnoria.tech.bb.scriptures.reader2.Config;
import org.valnoria.tech.bb.scriptures.reader2.ContentUtil;
import org.valnoria.tech.bb.scriptures.reader2.LanguageText;
import org.valnoria.tech.bb.scriptures.reader2.LocalText;
import org.valnoria.tech.bb.scriptures.reader2.ScriptureReaderApp;
import org.valnoria.tech.bb.scriptures.reader2.menutextResource;

public class LanguageSettingsScreen extends ColoredMainScreen {
    /**
     * Set by getOptions to the highest index whose content exists, or left at -1 if none exists;
     * the constructor uses it for the first selection.
     */
    int focusMe = -1;
    ColoredListField list;

    public LanguageSettingsScreen() {
        super();
        super.fancySetTitle(LocalText.get(menutextResource.SET_LANGUAGE));

        list = new ColoredListField() {
            protected boolean navigationClick(int status, int time) {
                final int selectedIndex = this.getSelectedIndex();
                // The three LanguageText arrays are read at the same index, so their entries must
                // line up one for one.
                Config.setString(Config.KEY_CURRENT_LANGUAGE, LanguageText.languageNames[selectedIndex]);

                Config.setString(Config.KEY_CURRENT_LANGUAGE_ID, LanguageText.languageID[selectedIndex]);
                Config.setString(Config.KEY_CURRENT_LANGUAGE_CODE, LanguageText.languageCodes[selectedIndex]);
                if (!ContentUtil.checkLanguageExistence(selectedIndex)) {
                    // we need to load the data for this language.
                    synchronized (Application.getEventLock()) {
                        // Only OK starts the load. The load is queued with invokeLater
                        // instead of running inside this click handler.
                        int result = Dialog.ask(Dialog.D_OK_CANCEL, LocalText.get(menutextResource.DOWNLOAD_CONTENT) + ": " + Config.getString(Config.KEY_CURRENT_LANGUAGE), Dialog.CANCEL);
                        // Config was already updated above, so choosing Cancel leaves the new
                        // language stored without loading its content.
                        if (result == Dialog.OK) {
                            // call the data loading engine
                            Application.getApplication().invokeLater(new Runnable() {
                                public void run() {
                                    // Reports the chosen language name as an analytics event; any
                                    // exception from that call is ignored, so the load still runs.
                                    Hashtable reportme = new Hashtable();
                                    reportme.put("languagechange", LanguageText.languageNames[selectedIndex]);
                                    try {
                                        FlurryAgent.onEvent("Load Additional Language", reportme);
                                    } catch (Exception e) {
                                    }
                                    ScriptureReaderApp.getApp().forceLoadData(false);
                                    ScriptureReaderApp.getApp().loadNewData();
                                }
                            });

                        }
                    }
                    // give the load a second to start
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                }
                // Rebuilding moves the check mark to the newly stored code, and restoring the
                // index keeps the clicked row selected.
                list.set(getOptions());
                list.setSelectedIndex(selectedIndex);
                return true;

            }
        };

        list.set(getOptions());
        if (focusMe != -1) {
            list.setSelectedIndex(focusMe);
        }

        this._backdrop.add(list);
    }

    /**
     * Builds one row per language, in the same index order as LanguageText. An installed language
     * gets a trailing check mark only when its code equals the stored one; other rows show only
     * the name. Example: with no stored code and languages 0 and 1 installed, row 0 gets the mark
     * and focusMe ends as 1.
     */
    final String[] getOptions() {
        String[] options = new String[LanguageText.MAX_LANGUAGE_INDEX];

        // fall back to the first language code
        String currentLanguageCode = Config.getString(Config.KEY_CURRENT_LANGUAGE_CODE);
        if (currentLanguageCode == null) {
            currentLanguageCode = LanguageText.languageCodes[0];
        }

        for (int i = 0; i < LanguageText.MAX_LANGUAGE_INDEX; i++) {
            if (ContentUtil.checkLanguageExistence(i)) {
                if (currentLanguageCode.equals(LanguageText.languageCodes[i])) {
                    options[i] = "   " + LanguageText.languageNames[i] + "  " + "\u2713";
                } else {
                    options[i] = "   " + LanguageText.languageNames[i];
                }
                focusMe = i;
            } else {
                options[i] = "   " + LanguageText.languageNames[i];
            }
        }
        return options;
    }
}
