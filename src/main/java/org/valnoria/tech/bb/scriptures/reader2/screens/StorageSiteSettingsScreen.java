/*
 * Lists where data files can go, each with its free space in MB and a check mark on the current
 * choice. With a card present the list shows the SD card and the BlackBerry; without one it shows
 * only the BlackBerry. Clicking a row stores the matching flag from the parallel internal array
 * under KEY_USE_INTERNAL_FLASH and queues a confirmation alert. It then replaces the screen with a
 * new instance, so the labels and check mark are rebuilt. Closing pops the screen and calls the
 * app's table-of-contents recalculation.
 */
package org.valnoria.tech.bb.scriptures.reader2.screens;

import net.rim.device.api.system.Application;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.component.BasicEditField;
import net.rim.device.api.ui.component.Dialog;
import net.rim.device.api.ui.component.LabelField;
import net.rim.device.api.ui.component.ObjectListField;

import org.valnoria.tech.bb.scriptures.reader2.ColoredListField;
import org.valnoria.tech.bb.scriptures.reader2.ColoredMainScreen;
import org.valnoria.tech.bb.scriptures.reader2.Config;
import org.valnoria.tech.bb.scriptures.reader2.ContentUtil;
import org.valnoria.tech.bb.scriptures.reader2.LocalText;
import org.valnoria.tech.bb.scriptures.reader2.ScriptureReaderApp;
import org.valnoria.tech.bb.scriptures.reader2.menutextResource;

/**
 * Lets the user choose whether data is stored on the SD card or on the BlackBerry.
 */
public class StorageSiteSettingsScreen extends ColoredMainScreen {
    LabelField dataLocationLabel;
    ObjectListField dataLocationField; 
    BasicEditField debugOutput;
    LabelField fontTypeLabel;
    ObjectListField fontTypeField; 
    LabelField fontSizeLabel;
    ObjectListField fontSizeField; 
    StorageSiteSettingsScreen myStorageSiteSettingsScreen;
    /**
     * Row labels, built once per instance by getOptions; internal holds the storage flag for each
     * row at the same index.
     */
    String[] options;
    Boolean[] internal; //true if internal/BlackBerry
    /**
     * Set by getOptions to the row holding the current choice: 1 when the BlackBerry row is
     * checked on a two-row list, otherwise 0.
     */
    int focusMe = -1;
    
    public StorageSiteSettingsScreen() {
        // set title
        super.fancySetTitle(LocalText.get(menutextResource.MEMORY_SETTINGS));
        
        myStorageSiteSettingsScreen = this;
        
        dataLocationLabel = new LabelField(LocalText.get(menutextResource.STORE_DATA_FILES), 4294967296L); //top label not focusable
        _backdrop.add(dataLocationLabel);
        
		final ObjectListField list = new ColoredListField() {
			// Example: with a card present, row 0 stores internal[0], FALSE, choosing the SD card,
			// and row 1 stores TRUE; with no card the only row, 0, stores TRUE. The screen is
			// rebuilt whether or not a row matched.
			protected boolean navigationClick(int status, final int time) {
				final int selectedIndex = getSelectedIndex();
				if (selectedIndex < 2) { //SD card or BlackBerry entry
    				Config.setBool(Config.KEY_USE_INTERNAL_FLASH,internal[selectedIndex]);
    				// invokeLater queues the alert to run after this click handler, by which time
    				// the replacement screen is already pushed; the alert text uses the row label
    				// from this instance's options, reached through the final index.
    				Application.getApplication().invokeLater(new Runnable() {
    					public void run() {
    					    Dialog.alert(LocalText.get(menutextResource.GOSPEL_LIBRARY_WILL) + " " + options[selectedIndex] + " " + LocalText.get(menutextResource.TO_STORE_DATA));
    					}
    				});
				}
				
				// Popping and pushing a fresh instance is what refreshes the labels, since options
				// is built only once per instance.
				UiApplication.getUiApplication().popScreen(myStorageSiteSettingsScreen);
				//rebuild the screen to show the new selection
				final StorageSiteSettingsScreen settings = new StorageSiteSettingsScreen();
				UiApplication.getUiApplication().pushScreen(settings);
				
				return true;
			}
		};

		//add the list of options to your backdrop
		dataLocationField = list;
		list.set(getOptions());
		_backdrop.add(list);
    }
    
	private String[] getOptions() {
	    focusMe = 0;
	    
	    // options is computed only while it is null, so later calls on the same instance return
	    // the first result without re-reading the card, the flag or the free space.
	    if (options == null) {
            boolean sdcard = ContentUtil.sdcardInserted();
            if (sdcard) {
                // The SD row is checked only when the flag is stored and false; a missing flag or
                // true checks the BlackBerry row. Free space is divided by 1024 and then by 1000d,
                // so 2,048,000,000 bytes shows as 2000.0 MB.
                if (Config.getBool(Config.KEY_USE_INTERNAL_FLASH)!=null && ((Config.getBool(Config.KEY_USE_INTERNAL_FLASH)).booleanValue() == false)) {
                    options = new String[] {"  " + LocalText.get(menutextResource.SD_CARD) + " (" + (ContentUtil.freeSpaceSDCard()/1024/1000d) + " MB)" + " \u2713",
                            "  BlackBerry (" + (ContentUtil.freeSpaceLocal()/1024/1000d) + " MB)"};
                } else {
                    focusMe = 1;
                    options = new String[] {"  " + LocalText.get(menutextResource.SD_CARD) + " (" + (ContentUtil.freeSpaceSDCard()/1024/1000d) + " MB)",
                            "  BlackBerry (" + (ContentUtil.freeSpaceLocal()/1024/1000d) + " MB)" + " \u2713"};
                }
                
                // Index-aligned with options: row 0 stores on the card (false), row 1 on the
                // BlackBerry (true).
                internal = new Boolean[] {Boolean.FALSE,Boolean.TRUE};
                
            } else {
                // Without a card there is a single BlackBerry row with no check mark.
                options  = new String[] {"  BlackBerry (" + (ContentUtil.freeSpaceLocal()/1024/1000d) + " MB)"};
                internal = new Boolean[] {Boolean.TRUE};
            }
            
        }
        
        
        return options;
	}

	public void debug() {
	    // Queues, for the event thread, a text summary of BlackBerry free space, card presence and
	    // card free space in raw bytes, and writes it into debugOutput.
	    Application.getApplication().invokeLater(new Runnable() {
            public void run() {
            	String debug = "\n\nDebug: \n\tBlackBerry: \t\tExists: " + (true) + "\t\tCapacity: " + (ContentUtil.freeSpaceLocal()) +
            				   "\tSD Card: " +  "\t\tExists: " + (ContentUtil.sdcardInserted()) + "\t\tCapacity: " + (ContentUtil.freeSpaceSDCard());
                debugOutput.setText(debug);
            }
        });
	}
   
	 public boolean onClose(){
		 // Pops the screen itself and then calls the app's recalculateTocIfNecessary, returning
		 // true without calling super.onClose.
		 UiApplication.getUiApplication().popScreen(this);
		 ((ScriptureReaderApp)UiApplication.getUiApplication()).recalculateTocIfNecessary();
		 return true;
	 }
}
