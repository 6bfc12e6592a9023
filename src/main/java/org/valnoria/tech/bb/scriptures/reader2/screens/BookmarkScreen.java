/*
 * Lists the app's bookmarks and builds a menu for the selected one to open, create, rename or
 * delete bookmarks. The list rows are copied from the shared BookmarkCollection, so a row index
 * equals the index used by bookmarkAt. Each action that changes the collection saves it and then
 * rebuilds the list to keep that true. Opening a bookmark pops this screen, and also the one below
 * it when marked from the TOC, then pushes a ReaderScreen.
 */
package org.valnoria.tech.bb.scriptures.reader2.screens;

import java.io.IOException;

import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.MenuItem;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.component.Dialog;
import net.rim.device.api.ui.component.ListField;
import net.rim.device.api.ui.component.Menu;
import net.rim.device.api.ui.component.ObjectListField;

import org.valnoria.tech.bb.scriptures.reader2.ColoredMainScreen;
import org.valnoria.tech.bb.scriptures.reader2.LocalText;
import org.valnoria.tech.bb.scriptures.reader2.ScriptureReaderApp;
import org.valnoria.tech.bb.scriptures.reader2.menutextResource;
import org.valnoria.tech.bb.scriptures.reader2.model.Bookmark;
import org.valnoria.tech.bb.scriptures.reader2.model.BookmarkCollection;
import org.valnoria.tech.bb.scriptures.reader2.model.TocNode;

public class BookmarkScreen extends ColoredMainScreen {

	/**
	 * Set by markAsFromTOC; tells openBookmark to pop one extra screen.
	 */
	private boolean _fromToc = false;
	TocNode _node;
	private BookmarkListField _bookmarkListField;

	BookmarkCollection _bookmarks;
	
	
	public BookmarkScreen(TocNode node) {
		super();
		_bookmarks = ((ScriptureReaderApp) UiApplication.getUiApplication()).getBookmarks();

		_bookmarkListField = new BookmarkListField(this);
		_node = node;
		super.fancySetTitle(LocalText.get(menutextResource.BOOKMARKS));
		_backdrop.add(_bookmarkListField);
		updateBookmarkList();
	}

	final void updateBookmarkList() {
		// The array is sized from the collection and filled in its order. Rebuild the list after
		// any change so selection indexes stay aligned with bookmarkAt.
		Bookmark[] listItems = new Bookmark[_bookmarks.size()];
		_bookmarks.copyInto(listItems);
		_bookmarkListField.set(listItems);
	}

	public void markAsFromTOC() {
		_fromToc = true;
	}

	protected void makeMenu(Menu menu, int instance) {

		// Only make a menu if they have selected a bookmark.

		final int bookmarkIndex = _bookmarkListField.getSelectedIndex();
		// With nothing selected the index is -1, and only the inherited menu items are added.
		if (bookmarkIndex != -1) {

			final Bookmark bookmark = _bookmarks.bookmarkAt(bookmarkIndex);

			final MenuItem gotoMI = new MenuItem(LocalText.get(menutextResource.GOTO_BOOKMARK), 10, 10) {
				public void run() {
					try {
						openBookmark(bookmark);
					} catch (Exception e) {
						System.out.println("Probelm in bookmark make menu " + e.toString());
					}
				}
			};
			menu.add(gotoMI);
			// Saving a new bookmark is offered only when the node's path is non-empty and does not
			// end in a slash. For example, "a/b" qualifies but "a/" does not.
			if (_node != null && _node.getPath().length() > 0 && !_node.getPath().endsWith("/")) {
				MenuItem createMI = new MenuItem(LocalText.get(menutextResource.SAVE_NEW_BOOKMARK), 10, 10) {
					public void run() {
						try {
							BookmarkNameScreen nameScreen = new BookmarkNameScreen();
							// pushModalScreen blocks until the name screen closes. That screen was
							// built with the default constructor, so this code adds and saves the
							// bookmark itself.
							UiApplication.getUiApplication().pushModalScreen(nameScreen);
							if (!nameScreen.isCancelled()) {
								((ScriptureReaderApp) UiApplication.getUiApplication()).getBookmarks().addBookmark(new Bookmark(nameScreen.getName(), _node));

								try {
									_bookmarks.save();
								} catch (IOException e) {
									Dialog.alert(LocalText.get(menutextResource.ERROR_SAVING_BOOKMARK));
								}
								updateBookmarkList();
							}
						} catch (Exception e) {
							System.out.println("problem in bookamrk screen make menu " + e.toString());
						}
					}
				};
				menu.add(createMI);
			}

			MenuItem editMI = new MenuItem(LocalText.get(menutextResource.EDIT_BOOKMARK), 10, 10) {
				public void run() {
					try {
						BookmarkNameScreen nameScreen = new BookmarkNameScreen(bookmark.getName(), bookmark.getNode());
						getUiEngine().pushModalScreen(nameScreen);
						if (!nameScreen.isCancelled()) {
							// The bookmark is removed, renamed and added back rather than renamed
							// in place, and then the whole collection is saved.
							_bookmarks.deleteBookmark(bookmark);
							bookmark.setName(nameScreen.getName());
							_bookmarks.addBookmark(bookmark);
							try {
								_bookmarks.save();
							} catch (IOException e) {
								Dialog.alert(LocalText.get(menutextResource.ERROR_SAVING_BOOKMARK));
							}
							updateBookmarkList();
						}
					} catch (Exception e) {
						System.out.println("problem in bookmarksCreen 3 " + e.toString());
					}

				}
			};
			menu.add(editMI);

			MenuItem deleteMI = new MenuItem(LocalText.get(menutextResource.DELETE_BOOKMARK), 10, 10) {
				public void run() {
					// If saving fails, an alert is shown, but the bookmark stays removed from the
					// in-memory collection.
					if (Dialog.ask(Dialog.D_DELETE, LocalText.get(menutextResource.DELETE_SELECTED_BOOKMARK)) == Dialog.DELETE) {
						_bookmarks.deleteBookmark(bookmark);
						try {
							_bookmarks.save();
						} catch (IOException e) {
							Dialog.alert(LocalText.get(menutextResource.ERROR_SAVING_BOOKMARK));
						}
						updateBookmarkList();
					}
				}
			};
			menu.add(deleteMI);
		}
		super.makeMenu(menu, instance);
	}

	final void openBookmark(Bookmark bookmark) {
		// This screen is popped first, so getActiveScreen then returns the screen beneath it. That
		// is the screen popped when _fromToc is set.
		UiApplication.getUiApplication().popScreen(this);
		if (_fromToc) {
			UiApplication.getUiApplication().popScreen(UiApplication.getUiApplication().getActiveScreen());
		}
		UiApplication.getUiApplication().pushScreen(new ReaderScreen(bookmark.getNode()));
	}

	private static class BookmarkListField extends ObjectListField {

		final BookmarkScreen bookmarkScreen;

		private BookmarkListField(BookmarkScreen screen) {
			super();
			bookmarkScreen = screen;
		}

		public void drawListRow(ListField listField, Graphics g, int index, int y, int width) {
			final Bookmark bookmark = (Bookmark) get(listField, index);
			// Each row shows only the bookmark name, drawn 5 pixels from the left at the row's y
			// position.
			g.drawText(bookmark.getName(), 5, y);
		}
	}

}
