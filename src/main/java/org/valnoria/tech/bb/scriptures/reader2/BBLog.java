package org.valnoria.tech.bb.scriptures.reader2;

public class BBLog {
	
	/**
	 * Trace output; the text is currently discarded.
	 * @param inString - the string to display
	 */
	static public void v(String inString) {
	}

	/**
	 * Verbose trace output; the text is currently discarded.
	 * @param inString - the string to display
	 */
	static public void v2(String inString) {
	}
	
	/**
	 * Use to output text to console. It always displays.
	 * @param inString - the string to display
	 */
	static public void v3(String inString) {
		// Only v3 reaches the console; v and v2 drop their text, so nothing logged through them is
		// ever seen.
		System.out.println(inString);
	}
	
}
