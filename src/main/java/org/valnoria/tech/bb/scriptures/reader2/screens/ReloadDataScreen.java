/*
 * Asks whether to download the data again, with OK and Cancel buttons that pass the decision to
 * the application. The screen listens to its own buttons: OK calls the app's reloadData and Cancel
 * calls bailOutWithOutReason.
 */
package org.valnoria.tech.bb.scriptures.reader2.screens;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.FieldChangeListener;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.component.ButtonField;
import net.rim.device.api.ui.component.LabelField;
import net.rim.device.api.ui.container.HorizontalFieldManager;
import net.rim.device.api.ui.container.MainScreen;

import org.valnoria.tech.bb.scriptures.reader2.LocalText;
import org.valnoria.tech.bb.scriptures.reader2.ScriptureReaderApp;
import org.valnoria.tech.bb.scriptures.reader2.menutextResource;

public class ReloadDataScreen extends MainScreen implements FieldChangeListener {

    /**
     * Kept as fields so fieldChanged can tell the two buttons apart by identity.
     */
    ButtonField okButton;
    ButtonField cancelButton;

	public ReloadDataScreen()
	{
        // Message
        LabelField blankLine = new LabelField("");
        LabelField line1 = new LabelField(LocalText.get(menutextResource.REDOWNLOAD), 1152921504606846980L);
        LabelField line2 = new LabelField(LocalText.get(menutextResource.REDOWNLOAD2), 1152921504606846980L);
        add(blankLine);
        add(line1);
        add(line2);
        
        // Ok button
        blankLine = new LabelField("");
        add(blankLine);
        HorizontalFieldManager hfm = new HorizontalFieldManager(12884901888L);
        okButton = new ButtonField(LocalText.get(menutextResource.OK), ButtonField.CONSUME_CLICK);
        hfm.add(okButton);
        add(hfm);
        
        // Cancel button
        blankLine = new LabelField("");
        add(blankLine);
        hfm = new HorizontalFieldManager(12884901888L);
        cancelButton = new ButtonField(LocalText.get(menutextResource.CANCEL), 65540L);
        hfm.add(cancelButton);
        add(hfm);
        
        // Listeners are attached once both buttons exist.
        okButton.setChangeListener(this);
        cancelButton.setChangeListener(this);
	}
	
	/**
	 * A change from any other field is ignored. This method does not pop the screen itself.
	 */
	public void fieldChanged(Field field, int context) {
	    if (field == okButton) {
	        ( (ScriptureReaderApp)UiApplication.getUiApplication() ).reloadData();
	    }
	    else if (field == cancelButton) {
	        ( (ScriptureReaderApp)UiApplication.getUiApplication() ).bailOutWithOutReason();
	    }
	}	
}
