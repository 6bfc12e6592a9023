/*
 * Runs Search.executeSearch against the local service from AppConsole, reached through the JVM
 * HTTP proxy properties, and checks the parsed SearchResult list and the completion callback. The
 * request is built from the SEARCH PATH settings and the language id, and the answers differ by
 * terms, phrase flag, books and language. Each test expects exactly one callback, even when there
 * is no answer or no server.
 */
package org.valnoria.tech.bb.scriptures.reader2.model;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.valnoria.tech.bb.scriptures.reader2.AppConsole;
import org.valnoria.tech.bb.scriptures.reader2.Config;
import org.valnoria.tech.bb.scriptures.reader2.Handset;
import org.valnoria.tech.bb.scriptures.reader2.OperationCompleteCallback;

/** A search asked of the search service (the content-server stand-in) through the handset's HTTP. */
public class SearchTest {
	static {
		Handset.boot();
	}

	/**
	 * JUnit creates a new instance for each test, so every test counts callbacks from zero.
	 */
	private int callbacks;
	private final OperationCompleteCallback callback = new OperationCompleteCallback() {
		public void operationComplete() {
			callbacks++;
		}
	};

	@BeforeClass
	public static void searchService() throws Exception {
		// as WebConfig stores them from the config's <search> http://content.example/search/@language.xml
		Config.setString("SEARCH PATH", "http://content.example/search/");
		Config.setString("SEARCH PATH END", ".xml");
	}

	@Before
	public void reachTheService() throws Exception {
		Config.setString("CURRENT LANGUAGE ID 1", "1");
		System.setProperty("http.proxyHost", "127.0.0.1");
		// With the proxy pointed at the served port, each search URL goes there whatever its host.
		System.setProperty("http.proxyPort", Integer.toString(AppConsole.serverPort()));
	}

	private Vector search(String terms, boolean phrase, String books) {
		Search search = new Search();
		search.setTerms(terms);
		search.setPhrase(phrase);
		search.setTestament(books);
		search.executeSearch(callback);
		// Results and the callback count are checked as soon as executeSearch returns, so the
		// search has finished by then.
		return search.getResults();
	}

	private static String citations(Vector results) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < results.size(); i++) {
			text.append(i == 0 ? "" : ";").append(((SearchResult) results.elementAt(i)).getCitation());
		}
		return text.toString();
	}

	@Test
	public void eachRowOfTheAnswerBecomesAResult() {
		Vector results = search("light", false, new Search().getTestament());
		assertEquals("Genesis 1:3;Genesis 1:4;Genesis 1:5", citations(results));
		SearchResult first = (SearchResult) results.elementAt(0);
		assertEquals("gen", first.getBookAbbreviation());
		assertEquals("1", first.getChapter());
		assertEquals("3", first.getVerse());
		assertEquals("Then a word was spoken, \"Let light come,\" and it came.", first.getSnippet());
		assertEquals(1, callbacks);
	}

	@Test
	public void theUrlCarriesTermsPhraseBooksAndLanguage() {
		assertEquals("Genesis 1:5", citations(search("light day", false, "ot")));
		// With the phrase flag set, light day finds nothing, though Genesis 1:5 holds both words.
		assertEquals("", citations(search("light day", true, "ot")));
		assertEquals("1 Nephi 2:3", citations(search("river", false, "bofm,dc")));
		Config.setString("CURRENT LANGUAGE ID 1", "2");
		// Language id 2 gets a different answer from the same service, with an accented book name.
		assertEquals("G\u00e9nesis 1:3", citations(search("luz", false, "ot")));
	}

	@Test
	public void noAnswerGivesNoResultsAndStillCallsBack() {
		Config.setString("CURRENT LANGUAGE ID 1", "9");
		assertEquals(0, search("light", false, "ot").size());
		assertEquals(1, callbacks);
	}

	@Test
	public void noServerGivesNoResultsAndStillCallsBack() throws Exception {
		// Opening and then closing a socket leaves a port with nothing listening, so the request
		// fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
		}
		assertEquals(0, search("light", false, "ot").size());
		assertEquals(1, callbacks);
	}
}
