/*
 * Collects search terms, a whole-phrase flag and a set of scripture groups, stores them in a
 * Search, then swaps itself for a SearchResultsScreen showing that Search. The constructor edits a
 * Search passed in, or creates one and pushes it onto the app's breadcrumb stack; onClose pops the
 * top of that stack. Checkbox states are read from the Search's testament string by substring
 * tests. submitEntry writes them back as a comma-delimited string, and both the Enter key and the
 * search button reach it.
 */
package org.valnoria.tech.bb.scriptures.reader2.screens;

import java.util.Stack;

import net.rim.device.api.system.Characters;
import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.FieldChangeListener;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.component.ButtonField;
import net.rim.device.api.ui.component.CheckboxField;
import net.rim.device.api.ui.component.Dialog;
import net.rim.device.api.ui.component.EditField;
import net.rim.device.api.ui.component.LabelField;
import net.rim.device.api.ui.component.SeparatorField;

import org.valnoria.tech.bb.scriptures.reader2.ColoredMainScreen;
import org.valnoria.tech.bb.scriptures.reader2.LocalText;
import org.valnoria.tech.bb.scriptures.reader2.ScriptureReaderApp;
import org.valnoria.tech.bb.scriptures.reader2.menutextResource;
import org.valnoria.tech.bb.scriptures.reader2.model.Search;

/**
 * Screen for entering search terms and choosing which books to search.
 */
public class SearchScreen extends ColoredMainScreen implements FieldChangeListener  {
	private EditField _termsField;
	private ButtonField _searchButton;
	private CheckboxField _phraseSearchCheckbox;
	private CheckboxField _otCheckbox;
	private CheckboxField _ntCheckbox;
	private CheckboxField _bofmCheckbox;
	private CheckboxField _dcCheckbox;
	private CheckboxField _pgpCheckbox;
	private CheckboxField _jstCheckbox;
	private Search _search;
	/**
	 * The app-wide breadcrumb stack, shared with other screens; this screen pushes to it only when
	 * it creates the Search, and onClose pops it.
	 */
	private Stack _breadcrumbs;
	
	public SearchScreen() {
		this(null);
	}
	
	/**
	 * @param search an earlier search to edit, or null to start a new one
	 */
	public SearchScreen(Search search) {
		_breadcrumbs = ((ScriptureReaderApp)UiApplication.getUiApplication()).getBreadcrumbs();
		if (search == null) {
			_search = new Search();
			_breadcrumbs.push(_search);
		} else {
			_search = search;
		}
		
		fancySetTitle("Search");
		// getTestament must return a non-null string because indexOf is called on it. Each box is
		// checked if its code appears anywhere in that string, so "ot,dc" checks the Old Testament
		// and Doctrine and Covenants boxes.
		String testament = _search.getTestament();
		
		_termsField = new EditField();
		_otCheckbox = new CheckboxField(LocalText.get(menutextResource.OLD_TESTAMENT), (testament.indexOf("ot") != -1));
		_ntCheckbox = new CheckboxField(LocalText.get(menutextResource.NEW_TESTAMENT), (testament.indexOf("nt") != -1));
		_bofmCheckbox = new CheckboxField(LocalText.get(menutextResource.BOOK_OF_MORMON), (testament.indexOf("bofm") != -1));
		_dcCheckbox = new CheckboxField(LocalText.get(menutextResource.DOCTRINE_AND_COVENANTS), (testament.indexOf("dc") != -1));
		_pgpCheckbox = new CheckboxField(LocalText.get(menutextResource.PEARL_OF_GREAT_PRICE), (testament.indexOf("pgp") != -1));
		_jstCheckbox = new CheckboxField(LocalText.get(menutextResource.JOSEPH_SMITH_TRANSLATION), (testament.indexOf("jst") != -1));
		// The phrase box starts from the stored flag, so an edited search keeps its earlier
		// choice.
		_phraseSearchCheckbox = new CheckboxField(LocalText.get(menutextResource.MATCH_WHOLE_PHRASE), _search.getPhrase());
		_searchButton = new ButtonField(LocalText.get(menutextResource.SEARCH), ButtonField.CONSUME_CLICK);

		// Prefill the terms of an earlier search
		String terms = _search.getTerms();
		if(terms != null && terms.length() > 0)	_termsField.setText(terms);

		// Only the button gets this listener, which is why fieldChanged tests for it; ticking a
		// checkbox never starts a search.
		_searchButton.setChangeListener(this);
		
		_backdrop.add(new LabelField(LocalText.get(menutextResource.SEARCH_FOR)));
		_backdrop.add(_termsField);
		_backdrop.add(_otCheckbox);
		_backdrop.add(_ntCheckbox);
		_backdrop.add(_bofmCheckbox);
		_backdrop.add(_dcCheckbox);
		_backdrop.add(_pgpCheckbox);
		_backdrop.add(_jstCheckbox);
		_backdrop.add(new SeparatorField());
		_backdrop.add(_phraseSearchCheckbox);
		_backdrop.add(_searchButton);
	}
	
	// the enter key submits the search
	protected boolean keyChar(char key, int status, int time) {
		// Returning true without calling super keeps Enter out of the default key handling, so it
		// submits instead of being typed into the terms field.
		if(key == Characters.ENTER) {
			submitEntry();
			return true;
		}
		return super.keyChar(key, status, time);
	}
	
	/**
	 * Terms that are empty after trimming get an alert and leave the screen open with nothing
	 * changed; otherwise every control is copied into _search before leaving.
	 */
	private void submitEntry() {
		String terms = _termsField.getText().trim();
		if (terms.length() == 0) {
			Dialog.alert(LocalText.get(menutextResource.ENTER_SEARCH_TEXT));
		} else {
			_search.setTerms(terms);
			_search.setPhrase(_phraseSearchCheckbox.getChecked());
			
			// build comma-delimited testament String
			StringBuffer testament = new StringBuffer();
			// Example: with Old Testament and Doctrine and Covenants checked, the buffer reads
			// "ot,dc," and becomes "ot,dc" once the trailing comma is removed; with nothing
			// checked it stays empty and the deletion is skipped.
			if (_otCheckbox.getChecked()) testament.append("ot,");
			if (_ntCheckbox.getChecked()) testament.append("nt,");
			if (_bofmCheckbox.getChecked()) testament.append("bofm,");
			if (_dcCheckbox.getChecked()) testament.append("dc,");
			if (_pgpCheckbox.getChecked()) testament.append("pgp,");
			if (_jstCheckbox.getChecked()) testament.append("jst,");
			// drop the trailing comma
			if (testament.length() > 0) testament.deleteCharAt(testament.length() - 1);
			
			_search.setTestament(testament.toString());
			// This screen is popped before the results screen is pushed, so going back from the
			// results does not land here.
			UiApplication.getUiApplication().popScreen(this);
			UiApplication.getUiApplication().pushScreen(new SearchResultsScreen(_search));
		}		
	}
	
	/**
	 * Runs the same submit path as Enter when the search button fires.
	 */
	public void fieldChanged(Field field, int context) {
		if (field == _searchButton) {
			submitEntry();
		}
	}

	/**
	 * Lets the screen close without a save prompt.
	 *
	 * @return true
	 */
	protected boolean onSavePrompt() {
		return true;
	}

	public boolean onClose() {
		// The stack must be non-empty here, since Stack.pop throws EmptyStackException on an empty
		// stack.
		_breadcrumbs.pop();
		return super.onClose();
	}
}
