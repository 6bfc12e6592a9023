package org.valnoria.tech.bb.scriptures.reader2.model;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import net.rim.device.api.xml.jaxp.SAXParserImpl;

import org.valnoria.tech.bb.scriptures.reader2.BBLog;
import org.valnoria.tech.bb.scriptures.reader2.Config;
import org.valnoria.tech.bb.scriptures.reader2.ContentUtil;
import org.valnoria.tech.bb.scriptures.reader2.OperationCompleteCallback;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A search of the scriptures: the terms, whether they form one phrase, the books to search
 * (a comma-delimited list of codes) and the verses found. The search service answers
 * &lt;results&gt;&lt;r b="gen" c="1" v="3" t="Genesis 1:3"&gt;verse text&lt;/r&gt;...&lt;/results&gt;,
 * which this class reads as a SAX handler.
 */
public class Search extends DefaultHandler {

	private static String RESULT = "r";

	private static String BOOK = "b";
	private static String CHAPTER = "c";
	private static String VERSE = "v";
	private static String CITATION = "t";

	/**
	 * A new search looks in every book.
	 */
	private static String ALL_BOOKS = "ot,nt,bofm,dc,pgp,jst";

	private String _terms = "";
	private boolean _phrase = false;
	private String _testament = ALL_BOOKS;
	private Vector _results = new Vector();

	/**
	 * The attributes of the r element being read and its text so far.
	 */
	private String _book;
	private String _chapter;
	private String _verse;
	private String _citation;
	private StringBuffer _snippet = null;

	public Search() {
		super();
	}

	/**
	 * executeSearch - asks the search service for the verses that match, fills the results
	 * with them and then calls the callback. Without an answer the results stay empty and the
	 * callback is still called.
	 * @param callback - OperationCompleteCallback told when the results are ready
	 */
	public void executeSearch(OperationCompleteCallback callback) {
		// A search shown again (back from the reader) runs afresh.
		_results.removeAllElements();

		String searchPath = Config.getString(Config.KEY_SEARCH_PATH);
		if (searchPath == null) {
			BBLog.v3("no search path in the settings");
		}
		else {
			String languageId = Config.getString(Config.KEY_CURRENT_LANGUAGE_ID);
			String searchPathEnd = Config.getString(Config.KEY_SEARCH_PATH_END);
			StringBuffer url = new StringBuffer(searchPath);
			url.append(languageId == null ? "" : languageId);
			url.append(searchPathEnd == null ? "" : searchPathEnd);
			url.append("?q=");
			url.append(encode(_terms));
			url.append("&phrase=");
			url.append(_phrase ? "true" : "false");
			url.append("&books=");
			url.append(_testament);

			String resultsXml = null;
			try {
				resultsXml = ContentUtil.readContentFromWeb(url.toString());
			} catch (IOException e) {
				BBLog.v3("bad content read in Search " + e.toString());
			} catch (Exception e) {
				BBLog.v3("problem reading the search results " + e.toString());
			}

			if (resultsXml != null && resultsXml.indexOf('<') >= 0) {
				// Drops anything before the first '<' so the parser starts at markup.
				resultsXml = resultsXml.substring(resultsXml.indexOf('<'));
				SAXParserImpl parser = new SAXParserImpl();
				try {
					parser.parse(new ByteArrayInputStream(resultsXml.getBytes("UTF-8")), this);
				} catch (SAXException e) {
					BBLog.v3("Sax exception in Search " + e.toString());
				} catch (IOException e) {
					BBLog.v3("exception in Search " + e.toString());
				} catch (Exception e) {
					BBLog.v3("last gasp catch in Search " + e.toString());
				}
			}
		}

		if (callback != null) {
			callback.operationComplete();
		}
	}

	/**
	 * encode - URL-encodes the terms: letters, digits and - _ . * stay, every other UTF-8 byte
	 * becomes %XX (a space %20).
	 * @param text - String the text to encode
	 */
	private static String encode(String text) {
		if (text == null) {
			return "";
		}
		byte[] bytes;
		try {
			bytes = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = text.getBytes();
		}
		StringBuffer encoded = new StringBuffer();
		String hex = "0123456789ABCDEF";
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
					|| b == '-' || b == '_' || b == '.' || b == '*') {
				encoded.append((char) b);
			} else {
				encoded.append('%');
				encoded.append(hex.charAt(b >> 4));
				encoded.append(hex.charAt(b & 0x0f));
			}
		}
		return encoded.toString();
	}

	/**
	 * startElement - an r element starts a result.
	 * @param uri - String
	 * @param localName - String
	 * @param name - String
	 * @param attributes - Attributes
	 */
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (name.equals(RESULT)) {
			_book = attributes.getValue(BOOK);
			_chapter = attributes.getValue(CHAPTER);
			_verse = attributes.getValue(VERSE);
			_citation = attributes.getValue(CITATION);
			_snippet = new StringBuffer();
		}
	}

	/**
	 * characters - the text of a result, which may come in several pieces.
	 * @param ch - char[]
	 * @param start - int
	 * @param length - int
	 */
	public void characters(char[] ch, int start, int length) {
		if (_snippet != null) {
			_snippet.append(ch, start, length);
		}
	}

	/**
	 * endElement - the end of an r element adds the result.
	 * @param uri - String
	 * @param localName - String
	 * @param name - String
	 */
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (name.equals(RESULT) && _snippet != null) {
			_results.addElement(new SearchResult(_book, _chapter, _verse, _citation, _snippet.toString().trim()));
			_snippet = null;
		}
	}

	/**
	 * @return the verses found, SearchResult objects in the order of the answer
	 */
	public Vector getResults() {
		return _results;
	}

	/**
	 * @return the terms searched for
	 */
	public String getTerms() {
		return _terms;
	}

	public void setTerms(String terms) {
		_terms = terms;
	}

	/**
	 * @return true when the terms are searched as one phrase
	 */
	public boolean getPhrase() {
		return _phrase;
	}

	public void setPhrase(boolean phrase) {
		_phrase = phrase;
	}

	/**
	 * @return the books to search, comma-delimited codes such as "ot,dc"
	 */
	public String getTestament() {
		return _testament;
	}

	/**
	 * @param testament - String comma-delimited book codes; null counts as no books
	 */
	public void setTestament(String testament) {
		_testament = (testament == null) ? "" : testament;
	}

}
