/*
 * Holds a run of text with its style flag bits and a cookie string; resetBlurb clears all three so
 * one instance can be reused.
 */
package org.valnoria.tech.bb.scriptures.reader2;

public class TextBlurb {
	int _styleFlags;
	String _cookie;
	public StringBuffer _buffer;
	
	public TextBlurb() {
		_buffer = new StringBuffer(4096);
		resetBlurb();
	}

	public void resetBlurb() {
		_styleFlags=0;
		_cookie=null;
		// setLength(0) empties the text but keeps the buffer's capacity for reuse.
		_buffer.setLength(0);
	}

	public void appendText(String additionalText) {
		_buffer.append(additionalText);
	}

	public int getStyleFlags() {
		return _styleFlags;
	}

	public void setStyleFlags(int flags) {
		_styleFlags = flags;
	}

	public void orAdditionalFlags(int moreFlags) {
		_styleFlags = _styleFlags | moreFlags;
	}

	public void setCookie(String cookie) {
		_cookie = cookie;
	}

	
	public String getCookie() {
		return _cookie;
	}
}
