/*
 * Saves the persisted file hashtable as its toString text and rebuilds a hashtable from text in
 * that form. Both file names join the configured file path with the current language setting:
 * writing goes to cereal.txt and reading comes from preload.txt. IOExceptions are printed, not
 * thrown, so a failed read returns null.
 */
package org.valnoria.tech.bb.scriptures.reader2.util;

import java.io.IOException;
import java.util.Hashtable;

import org.valnoria.tech.bb.scriptures.reader2.BBLog;
import org.valnoria.tech.bb.scriptures.reader2.Config;
import org.valnoria.tech.bb.scriptures.reader2.ContentUtil;
import org.valnoria.tech.bb.scriptures.reader2.PersistableHashtable;

public class QuickSerializer
{
	public static void serializeHashTable()
	{
		Hashtable table = PersistableHashtable.getFileHashtable();
		String tableText = table.toString();
		BBLog.v3("###### HERE IS THE HASHTABLE ######");
		BBLog.v3(tableText);
		String languagePrefix = Config.getString(Config.KEY_CURRENT_LANGUAGE);
		String filename = Config.getFilePath()+languagePrefix + "/cereal.txt";
		try
		{
			ContentUtil.writeContentToFile(tableText.getBytes(), filename);
		}
		catch (IOException e)
		{	e.printStackTrace();
		}
	}
	public static Hashtable restoreHashTable()
	{
		Hashtable table = null;
		String languagePrefix = Config.getString(Config.KEY_CURRENT_LANGUAGE);
		String filename = Config.getFilePath()+languagePrefix + "/preload.txt";
		try
		{
			String dataString = ContentUtil.readContentFromFile(filename, false);
			table = getHashtableWithString(dataString);
		}
		catch (IOException e)
		{	e.printStackTrace();
		}
		return table;
	}
	// Parses text in the Hashtable.toString() form "{key=value, key=value, ...}"
	private static Hashtable getHashtableWithString(String string)
	{
		Hashtable table = new Hashtable();
		
	    int stringSize = string.length();
	    int firstBrace = string.indexOf('{');
	    BBLog.v3("ripping");
		// Stopping one character short keeps the closing brace out of the keys; for "{}" the loop
		// runs zero times and an empty table comes back.
		for (int i=firstBrace+1; i<stringSize-1; )
	    {
			try
			{
				// A key ends at the next '=' and its value at the next ',', so keys cannot hold
				// '=' and values cannot hold ','.
				int firstEquals = string.indexOf('=', i);
				int firstComma = string.indexOf(',', firstEquals);
				if (firstComma < 0) {
					// the last value ends at the closing brace
					firstComma = string.lastIndexOf('}');
				}
				String key = string.substring(i, firstEquals);
				String value = string.substring(firstEquals+1, firstComma);
				// Skips the comma and its space: for "{a=1, b=2}" the first pass stores "a"/"1"
				// and moves i from 1 to 6; the second finds no comma, ends at '}' (index 9),
				// stores "b"/"2" and sets i to 11.
				i = firstComma+2;
				// Keys and values come back as Strings, whatever types the saved table held.
				table.put(key, value);
			}
			catch (Exception e)
			{	BBLog.v3("bad value in preload.txt");
				// i has not moved, so the break is what ends the loop; entries read before the bad
				// one are kept.
				break;
			}
	    }
		return table;
	}
}
