/*
 * Lists every font family on the device as a focusable row, each drawn in its own family at the
 * current font size. Clicking a row stores that family through CustomHTMLFonts and replaces this
 * screen with a fresh copy, so the rows and focus match the choice. The family name held at the
 * start is passed to each replacement. onClose compares it with the stored name to flag the app
 * for a font reload.
 */
package org.valnoria.tech.bb.scriptures.reader2.screens;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Font;
import net.rim.device.api.ui.FontFamily;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.XYEdges;
import net.rim.device.api.ui.decor.Border;
import net.rim.device.api.ui.decor.BorderFactory;

import org.valnoria.tech.bb.scriptures.reader2.ColoredFieldManager;
import org.valnoria.tech.bb.scriptures.reader2.ColoredLabelField;
import org.valnoria.tech.bb.scriptures.reader2.ColoredMainScreen;
import org.valnoria.tech.bb.scriptures.reader2.CommonColors;
import org.valnoria.tech.bb.scriptures.reader2.CustomHTMLFonts;
import org.valnoria.tech.bb.scriptures.reader2.LocalText;
import org.valnoria.tech.bb.scriptures.reader2.ScriptureReaderApp;
import org.valnoria.tech.bb.scriptures.reader2.menutextResource;

public class FontStyleSettingScreen extends ColoredMainScreen {

	/**
	 * Self reference for the anonymous row class, where this means the row, so popScreen can name
	 * this screen.
	 */
	FontStyleSettingScreen myFontStyleSettingsScreen;

	String options[];

	ColoredFieldManager cfm;
	FontFamily fontfamilies[];
	String initialFontFamilyName;
	Border _border;

	public FontStyleSettingScreen() {
		super();

		super.fancySetTitle(LocalText.get(menutextResource.FONT_STYLE_SETTINGS));

		myFontStyleSettingsScreen = this;

		cfm = new ColoredFieldManager();

		final XYEdges _borderEdges;
		if (ScriptureReaderApp.getApp()._hasTouchCapability) {
			// larger edges on touch devices
			_borderEdges = new XYEdges(8, 10, 8, 20);
		} else {
			// normal
			_borderEdges = new XYEdges(3, 3, 3, 3);
		}
		// All rows share this one border object.
		this._border = BorderFactory.createRoundedBorder(_borderEdges,
				CommonColors.MENU_BACKGROUND, 32);

		fontfamilies = FontFamily.getFontFamilies();

		initialFontFamilyName = CustomHTMLFonts.getFontFamilyName();

		for (int i = 0; i < fontfamilies.length; i++) {
			final Font rowFont = fontfamilies[i].getFont(Font.PLAIN, CustomHTMLFonts
					.getFontSize(), 2);

			ColoredLabelField newField = new ColoredLabelField(
					CustomHTMLFonts.checkFontType(fontfamilies[i].getName()),
					Field.USE_ALL_WIDTH | Field.FOCUSABLE) {
				protected boolean navigationClick(int status, int time) {
					// The cookie is this row's own Font, set below, so the family name comes from
					// it rather than from the label text, which passes through checkFontType.
					Font font = (Font) this.getCookie();

					CustomHTMLFonts.setFontType(font.getFontFamily().getName());

					// reload the screen with the newly selected font
					UiApplication.getUiApplication().popScreen(
							myFontStyleSettingsScreen);
					FontStyleSettingScreen settings = new FontStyleSettingScreen();
					// popScreen skips onClose, so the new screen compares with the family this
					// one began with
					settings.initialFontFamilyName = initialFontFamilyName;
					UiApplication.getUiApplication().pushScreen(settings);
					return true;
				}
			};

			newField.setBorder(this._border);
			newField.setFont(rowFont);
			// Stored as the cookie so navigationClick can recover which family this row stands
			// for.
			newField.setCookie(rowFont);

			cfm.add(newField);
		}

		cfm.setPadding(6, 6, 6, 6);
		this._backdrop.add(cfm);
		setIndexBasedOnCurrentFont();

	}

	/**
	 * Searches the same array that built the rows and focuses the matching row; if no name
	 * matches, the first family's row gets focus. Example: a stored family at array position 3
	 * gives field 4 the focus.
	 */
	public void setIndexBasedOnCurrentFont() {
		String currentFontFamilyName = CustomHTMLFonts.getFontFamilyName();

		int index = 0;
		for (int i = 0; i < fontfamilies.length; i++) {
			if (fontfamilies[i].getName().equals(currentFontFamilyName)) {
				index = i;
				break;
			}
		}

		cfm.getField(index+1).setFocus(); // field 0 is the top spacer
	}

	/**
	 * Only sets needsFontReload; the app acts on it elsewhere. A screen popped by a row click
	 * never runs this, which is why its replacement inherits the starting name.
	 */
	public boolean onClose() {
		// see if we need to reload fonts.
		if (!CustomHTMLFonts.getFontFamilyName()
				.equals(initialFontFamilyName)) {
			ScriptureReaderApp app = (ScriptureReaderApp) UiApplication
					.getUiApplication();
			app.needsFontReload = true;
		}
		return super.onClose();
	}
}
