/*
 * Shows seven settings entries in a list. Clicking one, or pressing Enter on it, opens a settings
 * sub-screen, starts a content reload, or flips the keyboard reminder stored in Config. Each
 * action first logs an analytics event through FlurryAgent and ignores any exception from it.
 * Entry texts live in a static array whose last slot the constructor rewrites from the reminder
 * setting. onExposed replaces the screen with a new instance whenever it comes back into view, so
 * that slot is recomputed after a sub-screen or dialog closes.
 */
package org.valnoria.tech.bb.scriptures.reader2.screens;

import com.flurry.blackberry.FlurryAgent;

import net.rim.device.api.system.Characters;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.component.BasicEditField;
import net.rim.device.api.ui.component.Dialog;
import net.rim.device.api.ui.component.LabelField;
import net.rim.device.api.ui.component.ObjectListField;

import org.valnoria.tech.bb.scriptures.reader2.ColoredListField;
import org.valnoria.tech.bb.scriptures.reader2.ColoredMainScreen;
import org.valnoria.tech.bb.scriptures.reader2.Config;
import org.valnoria.tech.bb.scriptures.reader2.LocalText;
import org.valnoria.tech.bb.scriptures.reader2.ScriptureReaderApp;
import org.valnoria.tech.bb.scriptures.reader2.menutextResource;

/**
 * Main settings menu; each entry opens a settings screen or performs an action.
 */
public class SettingsScreen extends ColoredMainScreen {
    LabelField dataLocationLabel;
    ObjectListField dataLocationField;
    BasicEditField debugOutput;
    LabelField fontTypeLabel;
    ObjectListField fontTypeField;
    LabelField fontSizeLabel;
    ObjectListField fontSizeField;
    SettingsScreen mySettingsScreen;

    //true if internal/BlackBerry
    Boolean[] internal;
    
    /**
     * Shared by all instances and filled once when the class loads, so entries 0 to 5 keep the
     * language in effect at that moment. Indexes must match the switch cases in navigationClick,
     * and slot 6 is overwritten by every constructor.
     */
    static final String[] options = {
        LocalText.get(menutextResource.FONT_STYLE),
        LocalText.get(menutextResource.FONT_SIZE),
    	LocalText.get(menutextResource.MEMORY_SETTINGS),
    	LocalText.get(menutextResource.SET_LANGUAGE),
    	LocalText.get(menutextResource.DOWNLOAD_LATEST_CONTENT),
    	LocalText.get(menutextResource.ADVANCED_SETTINGS),
    	LocalText.get(menutextResource.KEYBOARD_REMINDER_OFF)};
    
    
    public SettingsScreen() {
    	try {
    		// The event call is wrapped so an analytics failure cannot stop the screen from
    		// opening.
    		FlurryAgent.onEvent("Settings Screen",null);
    	} catch (Exception e) {
    	}
        // set title
        super.fancySetTitle(LocalText.get(menutextResource.SETTINGS));
        
        mySettingsScreen = this;
        
		final ObjectListField list = new ColoredListField() {
			// Enter acts as a click on the selected entry; any other key returns false here
			// without going through the list's default key handling.
			protected boolean keyChar(char key, int status, int time) {
				if (key == Characters.ENTER) {
					return navigationClick(status, time);
				} else {
					return false;
				}
			}
			// Dispatches on the selected row index, so the order of options decides which action
			// runs; the click is always reported as handled, even for an index that no case
			// matches.
			protected boolean navigationClick(int status, final int time) {
				final int selectedIndex = getSelectedIndex();
				switch (selectedIndex) {
					case 0:
					    //Font Style
						try {
				    		FlurryAgent.onEvent("Font Style Settings",null);
				    	} catch (Exception e) {
				    	}
						final FontStyleSettingScreen fontstyle = new FontStyleSettingScreen();
						UiApplication.getUiApplication().pushScreen(fontstyle);
						break;
						
					case 1:
					    //Font Size
						try {
				    		FlurryAgent.onEvent("Font Size Settings",null);
				    	} catch (Exception e) {
				    	}
						final FontSizeSettingsScreen fontsize = new FontSizeSettingsScreen();
						UiApplication.getUiApplication().pushScreen(fontsize);
						break;

					case 2:
					    //Storage Site
						try {
				    		FlurryAgent.onEvent("Storage Site Settings Screen",null);
				    	} catch (Exception e) {
				    	}
						final StorageSiteSettingsScreen storageSettings = new StorageSiteSettingsScreen();
						UiApplication.getUiApplication().pushScreen(storageSettings);
						break;

					case 3:
					    //language
						try {
				    		FlurryAgent.onEvent("Language Settings",null);
				    	} catch (Exception e) {
				    	}
						final LanguageSettingsScreen languageSettings = new LanguageSettingsScreen();
						UiApplication.getUiApplication().pushScreen(languageSettings);
						break;

					case 4:
					    //Load Latest Data
					    try {
				    		FlurryAgent.onEvent("Load Latest Data",null);
				    	} catch (Exception e) {
				    	}
						// Unlike the other entries, this one opens no settings screen; it calls
						// the app's wait screen setup and its two data-loading methods, in this
						// order.
						ScriptureReaderApp.getApp().makeInitialWaitScreen();
						ScriptureReaderApp.getApp().forceLoadData(false);
						ScriptureReaderApp.getApp().loadNewData();
						break;
					case 5:
					    //Advanced Settings Screen
						try {
				    		FlurryAgent.onEvent("Advanced Settings Screen",null);
				    	} catch (Exception e) {
				    	}
						final AdvancedSettingsScreen advancedScreen = new AdvancedSettingsScreen();
						UiApplication.getUiApplication().pushScreen(advancedScreen);
						break;
	
					case 6:
					    // TIME_NEVER means hints are off. Any other stored value means they are on.
					    long nextRemindTime = Config.getLong(Config.KEYBOARD_NEXT_REMIND_TIME);
					    int info = menutextResource.KEYBOARD_REMINDER_HAS_BEEN_TURNED_OFF;
					    
					    // Example: a stored TIME_NEVER turns hints on, with a reminder due
					    // TIME_UNTIL_NEXT_REMINDER milliseconds from now, and switches info to the
					    // turned-on message. Any other value, such as a pending reminder time, is
					    // replaced by TIME_NEVER and info keeps its turned-off message.
					    if (nextRemindTime == Config.TIME_NEVER) {
					        //hints are off: turn them on, next reminder in one week
						    Config.setLong(Config.KEYBOARD_NEXT_REMIND_TIME,System.currentTimeMillis()+Config.TIME_UNTIL_NEXT_REMINDER);
							try {
					    		FlurryAgent.onEvent("Turn Hints On",null);
					    	} catch (Exception e) {
					    	}
						    info = menutextResource.KEYBOARD_REMINDER_HAS_BEEN_TURNED_ON;
						} else {
						    try {
							    Config.setLong(Config.KEYBOARD_NEXT_REMIND_TIME,Config.TIME_NEVER);
								try {
						    		FlurryAgent.onEvent("Turn Hints Off",null);
						    	} catch (Exception e) {
						    	}
						    } catch (Exception e) {}
						    
						}
						
						// Dialog.inform waits until the user dismisses it; after it closes,
						// onExposed rebuilds this screen, so entry 6 then offers the opposite
						// action.
						Dialog.inform(LocalText.get(info));
						break;
				}
                return true;
			}
		};

		//add the list of options to your backdrop
		dataLocationField = list;
		// This reads the same TIME_NEVER flag: while hints are off, the entry offers to turn them on.
		long nextRemindTime = Config.getLong(Config.KEYBOARD_NEXT_REMIND_TIME);
	    // Because options is static, this write also changes the text that any other
	    // SettingsScreen instance reads from the same array.
	    if (nextRemindTime == Config.TIME_NEVER)
			options[6] = LocalText.get(menutextResource.KEYBOARD_REMINDER_ON);        
	    else
	        options[6] = LocalText.get(menutextResource.KEYBOARD_REMINDER_OFF);        
		list.set(options);
		_backdrop.add(list);
	}
    
    
    /**
     * Each exposure pops this instance and pushes a new one, which reruns the constructor,
     * re-reads the reminder setting and logs another Settings Screen event.
     */
    protected void onExposed() {
    	UiApplication.getUiApplication().popScreen(this);

    	//rebuild the screen so the list reflects current settings
		SettingsScreen settingsScreen = new SettingsScreen();
		UiApplication.getUiApplication().pushScreen(settingsScreen);

    }
}
