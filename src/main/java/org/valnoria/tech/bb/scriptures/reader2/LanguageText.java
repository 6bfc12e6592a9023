/*
 * Three-entry arrays that, read at the same index, give one language's codes, name, ID string and
 * index number; MAX_LANGUAGE_INDEX matches their length.
 */
package org.valnoria.tech.bb.scriptures.reader2;

public class LanguageText 
{
	public static String[] languageCodes = {"en","es","pt"};
	public static final String[] language3Codes = {"eng","spa","por"};
	public static String[] languageNames = {"English","Espa\u00F1ol","Portugu\u00EAs"};
	public static String[] languageID = {"1","2","4"}; 
	public static int[] languageIndex = {1,2,59};
    public static int MAX_LANGUAGE_INDEX = 3;
}
