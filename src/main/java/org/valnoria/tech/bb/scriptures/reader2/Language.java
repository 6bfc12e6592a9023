/*
 * Describes one language and keeps a static list of every registered language. Entries from the
 * language configuration are merged by three-letter code, while search-enabled entries are
 * appended without a check.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import java.util.Vector;

public class Language
{
	
	private String searchURL;
	private boolean languageSearchEnabled = false;
	
	
	public boolean needsTOCUpdate = true;
	public int ID;
	public String name;
	public String twoLetterCode;
	public String threeLetterCode;
	public String xmlCode;
	
	private static Vector languageArray = new Vector();
	
	/**
	 * inLanguage.threeLetterCode must not be null; on a match the listed entry keeps its identity
	 * and search settings, and the argument is returned either way, so after a merge it is not the
	 * listed object.
	 */
	public static Language addLanguage( Language inLanguage )
	{
		int size = languageArray.size();
		Language testLanguage;
		boolean weFoundOne = false;
		for( int i = 0; i < size; i++ )
		{
			testLanguage = (Language)languageArray.elementAt(i);
			if( inLanguage.threeLetterCode.equals(testLanguage.threeLetterCode) )
			{
				//already listed, update its details
				testLanguage.name = inLanguage.name;
				testLanguage.twoLetterCode = inLanguage.twoLetterCode;
				testLanguage.ID = inLanguage.ID;
				testLanguage.xmlCode = inLanguage.xmlCode;
				weFoundOne = true;
				break;
			}
		}
		if( weFoundOne == false )
			languageArray.addElement(inLanguage);
		return inLanguage;
	}
	
	/**
	 * Appends even when the code is already listed; the new entry has only its code and search URL
	 * set.
	 */
	public static Language addLanguage( String threeLetterCodeIn, String searchURLIn )
	{
		Language newLanguage = new Language();
		newLanguage.languageSearchEnabled = true;
		newLanguage.threeLetterCode = threeLetterCodeIn;
		newLanguage.searchURL = searchURLIn;
		languageArray.addElement(newLanguage);
		return newLanguage;		
		
	}
	
	public boolean hasSearchEnabled()
	{
		return languageSearchEnabled;
	}
	
	public String getSearchURL()
	{
		return searchURL;
	}
	
	public static int currentLanguageCount()
	{
		return languageArray.size();
	}
}
