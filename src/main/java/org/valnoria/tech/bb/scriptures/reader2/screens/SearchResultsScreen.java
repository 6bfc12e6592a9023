/*
 * Lists the results of a search and opens the chosen verse in a reader. The constructor starts the
 * search with this screen as its completion callback, and operationComplete fills the backdrop
 * with one clickable row per result. Clicking a row swaps this screen for a ReaderScreen on that
 * verse's chapter. Closing swaps it for a SearchScreen built from the same search.
 */
package org.valnoria.tech.bb.scriptures.reader2.screens;

import java.util.Vector;

import net.rim.device.api.system.Display;
import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.UiApplication;

import org.valnoria.tech.bb.scriptures.reader2.ColoredLabelField;
import org.valnoria.tech.bb.scriptures.reader2.ColoredMainScreen;
import org.valnoria.tech.bb.scriptures.reader2.CommonColors;
import org.valnoria.tech.bb.scriptures.reader2.Config;
import org.valnoria.tech.bb.scriptures.reader2.OperationCompleteCallback;
import org.valnoria.tech.bb.scriptures.reader2.PathUtil;
import org.valnoria.tech.bb.scriptures.reader2.SpacerField;
import org.valnoria.tech.bb.scriptures.reader2.model.Search;
import org.valnoria.tech.bb.scriptures.reader2.model.SearchResult;

public class SearchResultsScreen extends ColoredMainScreen implements OperationCompleteCallback {
	
	private Search _search;
	
	public SearchResultsScreen(Search search) {
		
		super();
		fancySetTitle("Search Results for " + search.getTerms());
		_search = search;
		_search.executeSearch(this);

	}

	/**
	 * Static nested row type, so it holds the screen reference explicitly in order to pop the
	 * right screen on a click. Each row's cookie carries its SearchResult.
	 */
	private static class ResultLabelField extends ColoredLabelField {
		final SearchResultsScreen resultsScreen;
		
		public ResultLabelField(SearchResultsScreen screen, String inString, long values) {
			super(inString, values);
			resultsScreen = screen;
		}

		/**
		 * The path is built from the configured current language and the result's book, chapter
		 * and verse. The verse is also passed to the reader as its saved verse. This screen is
		 * popped before the reader is pushed.
		 */
		protected boolean navigationClick(int status, int time) {
			SearchResult result = (SearchResult)getCookie();
			
			// new screen
			String path = PathUtil.scriptureRefToPath(Config.getString(Config.KEY_CURRENT_LANGUAGE), result.getBookAbbreviation(), result.getChapter(), result.getVerse(), null, null, true);
			
		    // replace this screen with the new screen
		    UiApplication.getUiApplication().popScreen(resultsScreen);
		    ReaderScreen newReader = new ReaderScreen(path, result.getCitation(), result.getVerse());
		    UiApplication.getUiApplication().pushScreen(newReader);
			
		    return true;
		}
		
	}

	/**
	 * The superclass handles the menu, yet false is returned, so the request is reported as not
	 * handled.
	 */
	public boolean onMenu(int instance) {
    	super.onMenu(instance);
	    return false;
    }
	
	public void operationComplete() {
		
		Vector results = _search.getResults();
		
		// At most 100 results are shown: 250 results give 100 rows, and 7 results give 7.
		int size = 100;
		if (results.size() < size)
		{
			size = results.size();
		}
		
		for(int i=0; i<size; i++) {
			SearchResult result = (SearchResult)results.elementAt(i);
			ResultLabelField lf = new ResultLabelField(this, result.getCitation().toUpperCase() + ": " + result.getSnippet(), Field.FOCUSABLE);
			lf.setCookie(result);
			_backdrop.add(lf);
			// Each row is followed by a 2-pixel gap in the background colour, a 1-pixel line in
			// the menu text colour, and another 2-pixel gap.
			_backdrop.add(new SpacerField(Display.getWidth(), 2, CommonColors.MENU_BACKGROUND));
			_backdrop.add(new SpacerField(Display.getWidth(), 1, CommonColors.MENU_TEXT));
			_backdrop.add(new SpacerField(Display.getWidth(), 2, CommonColors.MENU_BACKGROUND));
		}
		
	}
	
	/**
	 * Closing pops this screen and pushes a SearchScreen for the same search. It returns true so
	 * the close counts as handled.
	 */
	public boolean onClose()
	{
		UiApplication.getUiApplication().popScreen(this);
		UiApplication.getUiApplication().pushScreen(new SearchScreen(_search));
		return true;
	}

}
