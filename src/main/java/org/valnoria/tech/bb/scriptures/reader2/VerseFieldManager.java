/*
 * A ColoredFieldManager that only passes its color on to the parent.
 */
package org.valnoria.tech.bb.scriptures.reader2;

public class VerseFieldManager extends ColoredFieldManager {
		public VerseFieldManager(int color){
			super(color);
		}
}
