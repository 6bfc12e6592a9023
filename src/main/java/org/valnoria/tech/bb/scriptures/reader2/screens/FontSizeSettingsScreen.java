/*
 * Offers eight font sizes as focusable labels, starting at CustomHTMLFonts.MINIMUM_FONT_PT_SIZE,
 * each drawn in the size it names. Clicking a row stores the new size in CustomHTMLFonts and
 * replaces this screen with a fresh instance, so the screen font and row focus follow the new
 * setting. On close, the app is flagged for a font reload when the size differs from
 * initialFontSize.
 */
package org.valnoria.tech.bb.scriptures.reader2.screens;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Font;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.XYEdges;
import net.rim.device.api.ui.component.BasicEditField;
import net.rim.device.api.ui.component.LabelField;
import net.rim.device.api.ui.component.ObjectListField;
import net.rim.device.api.ui.decor.Border;
import net.rim.device.api.ui.decor.BorderFactory;

import org.valnoria.tech.bb.scriptures.reader2.ColoredFieldManager;
import org.valnoria.tech.bb.scriptures.reader2.ColoredMainScreen;
import org.valnoria.tech.bb.scriptures.reader2.CommonColors;
import org.valnoria.tech.bb.scriptures.reader2.CustomHTMLFonts;
import org.valnoria.tech.bb.scriptures.reader2.LocalText;
import org.valnoria.tech.bb.scriptures.reader2.ScriptureReaderApp;
import org.valnoria.tech.bb.scriptures.reader2.menutextResource;

public class FontSizeSettingsScreen extends ColoredMainScreen {

	LabelField	dataLocationLabel;
	ObjectListField	dataLocationField;
	BasicEditField debugOutput;
	LabelField	fontTypeLabel;
	ObjectListField	fontTypeField;
	LabelField	fontSizeLabel;
	ObjectListField	fontSizeField;
	FontSizeSettingsScreen		myFontSizeSettingsScreen;
	
	String[] options;
	Boolean[] internal;
	
	ColoredFieldManager cfm;
	int initialFontSize;

	Border _border = null;
	
	public FontSizeSettingsScreen() {
		super();
		LabelField field;
	
		super.setFont(CustomHTMLFonts.getFont());
		super.fancySetTitle(LocalText.get(menutextResource.FONT_SIZE_SETTINGS));

		// Kept so the anonymous row fields can pop this exact screen.
		myFontSizeSettingsScreen=this;
		
		XYEdges edges;

		// Touch devices get larger border insets around each row than other devices.
		if (ScriptureReaderApp.getApp()._hasTouchCapability) 
			edges = new XYEdges(8, 10, 8, 20);
		else
			edges = new XYEdges(3, 3, 3, 3);
		
		_border = BorderFactory.createRoundedBorder(edges, CommonColors.MENU_BACKGROUND, 32);
		
		cfm = new ColoredFieldManager();
		int rows = 8;
		// one entry per font size, starting at the smallest
		for (int i = 0; i < rows; i++) {
			Font rowFont=CustomHTMLFonts.getFont().derive(Font.PLAIN, i+CustomHTMLFonts.MINIMUM_FONT_PT_SIZE, 2);
			
			// The label shows the absolute point size, while the cookie holds only the offset i.
			// With i = 3, the row reads MINIMUM_FONT_PT_SIZE + 3 and its cookie is "3".
			field = new LabelField(Integer.toString(i+CustomHTMLFonts.MINIMUM_FONT_PT_SIZE), Field.USE_ALL_WIDTH | Field.FOCUSABLE) {

				protected boolean navigationClick(int status, int time) {
					String sizeIndex = (String) getCookie();
					// The cookie's offset is added back to the minimum, so the size that gets set
					// matches the row's label.
					CustomHTMLFonts.setFontSize(Integer.parseInt(sizeIndex) + CustomHTMLFonts.MINIMUM_FONT_PT_SIZE);
					UiApplication.getUiApplication().popScreen(myFontSizeSettingsScreen);
					FontSizeSettingsScreen settings = new FontSizeSettingsScreen();
					UiApplication.getUiApplication().pushScreen(settings);
					return true;
				}
			};
			field.setBorder(_border);
		
			field.setFont(rowFont);
			field.setCookie(Integer.toString(i));
			cfm.add(field);
		}
		cfm.setPadding(6, 6, 6, 6);
		
		_backdrop.add(cfm);
		setIndexBasedOnCurrentSize();
	}
	
	private void setIndexBasedOnCurrentSize() {
		try{
			// Any exception from a size outside the row range is caught and logged, and focus
			// stays where it was.
			cfm.getField(CustomHTMLFonts.getFontSize()-CustomHTMLFonts.MINIMUM_FONT_PT_SIZE+1).setFocus(); // field 0 is the top spacer
		} catch (Exception e) { System.out.println("bad index in font size setting screen");}
	}
	
	
	public boolean onClose() {
		if (CustomHTMLFonts.getFontSize() != initialFontSize){
			ScriptureReaderApp app = (ScriptureReaderApp) UiApplication.getUiApplication();
			app.needsFontReload = true;

		}

		return super.onClose();
	}

}
