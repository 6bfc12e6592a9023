package org.valnoria.tech.bb.scriptures.reader2.model;

/**
 * One verse found by a Search: where it is (book abbreviation, chapter and verse, as the
 * search service names them), its citation and the text of the verse.
 */
public class SearchResult {

	private String _bookAbbreviation = "";
	private String _chapter = "";
	private String _verse = "";
	private String _citation = "";
	private String _snippet = "";

	/**
	 * Null values are kept as empty strings.
	 * 
	 * @param bookAbbreviation - String the book, ex. gen
	 * @param chapter - String the chapter number, ex. 1
	 * @param verse - String the verse number, ex. 3
	 * @param citation - String the reference to show, ex. Genesis 1:3
	 * @param snippet - String the text of the verse
	 */
	public SearchResult(String bookAbbreviation, String chapter, String verse, String citation, String snippet) {
		if (bookAbbreviation != null) _bookAbbreviation = bookAbbreviation;
		if (chapter != null) _chapter = chapter;
		if (verse != null) _verse = verse;
		if (citation != null) _citation = citation;
		if (snippet != null) _snippet = snippet;
	}

	/**
	 * @return the book abbreviation, ex. gen
	 */
	public String getBookAbbreviation() {
		return _bookAbbreviation;
	}

	/**
	 * @return the chapter number
	 */
	public String getChapter() {
		return _chapter;
	}

	/**
	 * @return the verse number
	 */
	public String getVerse() {
		return _verse;
	}

	/**
	 * @return the reference to show, ex. Genesis 1:3
	 */
	public String getCitation() {
		return _citation;
	}

	/**
	 * @return the text of the verse
	 */
	public String getSnippet() {
		return _snippet;
	}

}
