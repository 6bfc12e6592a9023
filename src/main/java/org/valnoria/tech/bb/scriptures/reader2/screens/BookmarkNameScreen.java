/*
 * Modal name-entry screen for bookmarks, with an edit field and Save and Cancel buttons. Save and
 * Enter both go through submitEntry, which refuses an empty name and otherwise closes the screen.
 * It adds a new Bookmark to the app's collection only when setNewBookmarkNode has been called.
 * Callers push it modally, then read getName and isCancelled to decide what to do.
 */
package org.valnoria.tech.bb.scriptures.reader2.screens;

import net.rim.device.api.system.Characters;
import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.FieldChangeListener;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.component.ButtonField;
import net.rim.device.api.ui.component.Dialog;
import net.rim.device.api.ui.component.EditField;
import net.rim.device.api.ui.component.LabelField;
import net.rim.device.api.ui.component.SeparatorField;
import net.rim.device.api.ui.container.HorizontalFieldManager;

import org.valnoria.tech.bb.scriptures.reader2.ColoredMainScreen;
import org.valnoria.tech.bb.scriptures.reader2.LocalText;
import org.valnoria.tech.bb.scriptures.reader2.ScriptureReaderApp;
import org.valnoria.tech.bb.scriptures.reader2.menutextResource;
import org.valnoria.tech.bb.scriptures.reader2.model.Bookmark;
import org.valnoria.tech.bb.scriptures.reader2.model.TocNode;

public class BookmarkNameScreen extends ColoredMainScreen implements FieldChangeListener {

	EditField _nameField;
	ButtonField _saveButton;
	ButtonField _cancelButton;

	TocNode _node;
	/**
	 * Set only by setNewBookmarkNode. While it is false, submitEntry just closes the screen and
	 * leaves any saving to the caller.
	 */
	public boolean addThisBookmark = false;
	boolean _cancelled = false;

	protected boolean navigationClick(int status, int time) {
		return false;
	}

	public BookmarkNameScreen(String name, TocNode node) {

		super.fancySetTitle(LocalText.get(menutextResource.BOOKMARK_NAME));
		
		_backdrop.add(new LabelField(LocalText.get(menutextResource.NAME_FOR_BOOKMARK)));

		_nameField = new EditField();
		_saveButton = new ButtonField(LocalText.get(menutextResource.SAVE), ButtonField.CONSUME_CLICK);
		_cancelButton = new ButtonField(LocalText.get(menutextResource.CANCEL), ButtonField.CONSUME_CLICK);

		_nameField.setText(name);
		_node = node;

		_saveButton.setChangeListener(this);
		_cancelButton.setChangeListener(this);

		HorizontalFieldManager buttonManager = new HorizontalFieldManager(8589934592L);
		buttonManager.add(_saveButton);
		buttonManager.add(_cancelButton);

		_backdrop.add(_nameField);
		_backdrop.add(new SeparatorField());
		_backdrop.add(buttonManager);
	}

	/**
	 * Starts with an empty name and a null node. addThisBookmark stays false, so the caller must
	 * build the bookmark from getName after the screen closes.
	 */
	public BookmarkNameScreen() {
		this("", null);
	}

	protected boolean keyChar(char key, int status, int time) {
		if (key == Characters.ENTER) {
			submitEntry();
			return true;
		}
		return super.keyChar(key, status, time);
	}

	private void submitEntry() {
		// An empty name shows an alert and keeps the screen open for another try.
		if (_nameField.getText().length() == 0) {
			Dialog.alert(LocalText.get(menutextResource.PROVIDE_NAME));
		} else {
			if (addThisBookmark) {
				Bookmark newBookmark = new Bookmark(_nameField.getText(), _node);
				((ScriptureReaderApp) UiApplication.getUiApplication()).getBookmarks().addBookmark(newBookmark);
			}
			this.close();
		}
	}

	public void fieldChanged(Field field, int context) {
		if (field == _saveButton) {
			submitEntry();
		}
		if (field == _cancelButton) {
			// Only the Cancel button sets this flag; closing through Save leaves it false.
			_cancelled = true;
			this.close();
		}
	}

	public void setNewBookmarkNode(TocNode node) {
		// Also stores the node, so a later Save creates and adds the bookmark itself.
		_node = node;
		addThisBookmark = true;
	}

	public String getName() {
		return _nameField.getText();
	}

	public boolean isCancelled() {
		return _cancelled;
	}

}
