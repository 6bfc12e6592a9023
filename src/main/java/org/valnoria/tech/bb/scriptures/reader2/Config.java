package org.valnoria.tech.bb.scriptures.reader2;

import java.io.IOException;
import java.util.Hashtable;

import net.rim.device.api.i18n.Locale;
import net.rim.device.api.system.PersistentObject;
import net.rim.device.api.system.PersistentStore;

import org.valnoria.tech.bb.scriptures.reader2.model.TableOfContents;
import org.valnoria.tech.bb.scriptures.reader2.model.TocNode;

/**
 * This is the configuration set up
 * 
 */
public class Config {
	/**
	 * Only static members are used, so the class is never instantiated.
	 */
	private Config(){}
	
	/**
	 * The number of millis till the user is reminded again (one week).
	 */
	public static final long TIME_UNTIL_NEXT_REMINDER = 7 * 24 * 60 * 60 * 1000;
	/**
	 * The settings path on the sdcard for this app
	 */
	public static final String FILE_SDGLPATH = "file:///SDCard/GospelLibrary/";
	/**
	 * The settings path on the phone for this app
	 */
	public static final String FILE_INTERNALGLPATH = "file:///store/home/user/GospelLibrary/";
	/**
	 * The name of the directory the files are in
	 * 
	 */
	public static final String CURRENT_STORAGE_LOCATION = "c3/";
	
	//keys:

	/**
	 * Did we set up to use flash
	 */
	public static final String KEY_USE_INTERNAL_FLASH = "USE INTERNAL FLASH 1";
	/**
	 * Did we use internal flash to set up the TOC initially
	 */
	public static final String KEY_USED_INTERNAL_FLASH_FOR_TOC = "USED INTERNAL FLASH FOR TOC 1";

	/**
	 * Check to see if we're using the version 1 data
	 */
	public static final String KEY_VERSION1_DATA = "VERSION ONE DATA 1";
	/**
	 * The language written out
	 */
	public static final String KEY_CURRENT_LANGUAGE = "CURRENT LANGUAGE 1";
	/**
	 * This is the two letter code for the current language
	 */
	public static final String KEY_CURRENT_LANGUAGE_CODE = "CURRENT LANGUAGE CODE 1";
	/**
	 * This is the ID of the current language
	 */
	public static final String KEY_CURRENT_LANGUAGE_ID = "CURRENT LANGUAGE ID 1";
	/**
	 * This shows if there are multiple languages on the SDcard
	 */
	public static final String KEY_USING_MULTIPLE_LANGUAGES = "USING MULTIPLE LANGUAGES 1";
	/**
	 * This is the version of the stored data
	 */
	public static final String version1 = "1.2.0";

	
	/**
	 * Stored as a string by setTOC and compared by tocIsCurrent.
	 */
	public static final String KEY_CATALOG_MODIFIED_DATE = "CATALOG MODIFIED DATE 1";
	/**
	 * Set to TRUE whenever initializePermaStore finds no stored version or a different one.
	 */
	public static final String KEY_NEEDS_DOWNLOAD = "NEEDS DOWNLOAD 1";

	//this is used to make a persisted toc
	public static final String KEY_TOC_ROOT_NODE = "TOC ROOT NODE 1";
	public static final String KEY_TOC_NODE_STACK = "TOC NODE STACK 1";
	public static final String KEY_TOC_BASE_PATH = "TOC BASE PATH 1";

	
	/**
	 * Once this is TRUE, setLanguage no longer reads the device locale.
	 */
	public static final String KEY_LANGUAGE_IS_SET = "LANGUAGE IS SET";
	/**
	 * Stored as an int string; 0 means nothing is loading, and reading it while missing writes 0.
	 */
	public static final String KEY_LOADING_STATE = "LOADING STATE";

	public static final String KEY_SEARCH_PATH = "SEARCH PATH";
	public static final String KEY_SEARCH_PATH_END = "SEARCH PATH END";
	//colors
	public static final String KEY_TEXT_COLOR = "TEXT COLOR";
	public static final String KEY_BACKGROUND_COLOR = "BACKGROUND COLOR";
	public static final String KEY_BOLD_TEXT_COLOR = "BOLD TEXT COLOR";
	public static final String KEY_REFERENCE_TEXT_COLOR = "REFERENCE TEXT COLOR";
	public static final String KEY_ITALIC_TEXT_COLOR = "ITALIC TEXT COLOR";
	public static final String KEY_HIGHLIGHT_COLOR_1 = "HIGHLIGHT COLOR 1";
	public static final String KEY_HIGHLIGHT_COLOR_2 = "HIGHLIGHT COLOR 2";
	public static final String KEY_HIGHLIGHT_COLOR_3 = "HIGHLIGHT COLOR 3";
	public static final String KEY_HIGHLIGHT_COLOR_4 = "HIGHLIGHT COLOR 4";
	public static final String KEY_RED_UNDERLINE_COLOR = "RED UNDERLINE COLOR";

	public static final String KEY_FONT_PT_SIZE = "FONT PT SIZE";
	public static final String KEY_FONTFAMILY_NAME = "FONTFAMILY NAME";
	
	public static final String KEY_KEYBOARD_TYPE = "KEYBOARD TYPE";
	public static final String KEY_KEYBOARD_HINT = "KEYBOARD HINT";
	
	public static final String KEYBOARD_TYPE_NONE = "NO Keyboard";
	public static final String KEYBOARD_TYPE_ONE = "Keyboard";
	
	public static final String KEYBOARD_NEXT_REMIND_TIME = "KEYBOARD NEXT REMIND TIME";

	public static final long TIME_NEVER = -2;
	
	// the persistent store holding all the settings
	static PersistentObject permaStore = PersistentStore.getPersistentObject(-8816116647272806164L);

	/**
	 * Will read from config to see if the data must be downloaded from scratch.  It is true on first use.
	 * It is also true whenever the version number changes.
	 * It will also populate data if none is available yet.
	 * @return - true if want to add the TOC, false otherwise
	 */
	public static boolean initializePermaStore() {
		// Only a missing version string or one different from version1 triggers the reset; a
		// missing download flag reads as FALSE.
		Object testVersion1Data = getConfigValue(KEY_VERSION1_DATA);
		Boolean result = getBool(KEY_NEEDS_DOWNLOAD);
		if (testVersion1Data == null || result == null || !((String)testVersion1Data).equals(version1)) {
			setConfigValue(KEY_VERSION1_DATA, version1);
			setInitialFlashValues();
			setBool(KEY_NEEDS_DOWNLOAD, Boolean.TRUE);
			result = Boolean.TRUE;
		}
		
		// Fonts are set up again whenever the font size key is missing, even if no reset took
		// place.
		Object testMe = getConfigValue(KEY_FONT_PT_SIZE);
		if (testMe == null) {
			CustomHTMLFonts.initializeFonts();
		}
		// This runs on every start, so missing colors are filled in even when the version matches.
		checkColors();
		return result;
	}

	/**
	 * Set up the initial colors so that if they regressed back to default, we set up the "day" theme
	 * 
	 */
	public static void checkColors() {
		// set up colors
		if (getConfigValue(KEY_TEXT_COLOR) == null) {
			// Only the text color is checked; if it exists, none of these are rewritten even when
			// they are missing.
			setInt(KEY_TEXT_COLOR, 0x000000);
			setInt(KEY_BACKGROUND_COLOR, 0xeeeeef);
			setInt(KEY_BOLD_TEXT_COLOR, 0x000000);
			setInt(KEY_REFERENCE_TEXT_COLOR, 0x000080);
			setInt(KEY_ITALIC_TEXT_COLOR, 0x000000);
			setInt(KEY_HIGHLIGHT_COLOR_1, 0xd6ffaa);
			setInt(KEY_HIGHLIGHT_COLOR_2, 0xaaf6ff);
			setInt(KEY_HIGHLIGHT_COLOR_3, 0xfff8aa);
			setInt(KEY_HIGHLIGHT_COLOR_4, 0xffc2e9);
		}
	}

	/**
	 * Will set the setting for using Internal Flash.  If sdcard is inserted, it will use it.
	 * Otherwise it uses internal flash.  It is suggested that this runs on the very first use.
	 */
	private static void setInitialFlashValues() {
		CustomHTMLFonts.initializeFonts();
		try {
			// This first choice is overwritten below; the only lasting effect of this block is
			// creating the SD card directory.
			if ( ContentUtil.sdcardInserted() ) {
				ContentUtil.checkDir( Config.FILE_SDGLPATH, true );
				setBool( Config.KEY_USE_INTERNAL_FLASH, Boolean.FALSE);
			} else {
				setBool(Config.KEY_USE_INTERNAL_FLASH, Boolean.TRUE);
			}
		} catch ( IOException e1 ) {
			e1.printStackTrace();
		}

		// The flag is set again from sdcardInserted alone, so its final value does not depend on
		// whether checkDir succeeded.
		setBool( Config.KEY_USE_INTERNAL_FLASH, Boolean.FALSE );
		boolean sdcard = ContentUtil.sdcardInserted();
		if ( !sdcard ) {
			setBool( Config.KEY_USE_INTERNAL_FLASH, Boolean.TRUE );
		}
		// This has effect only if the language was never set, so a version reset keeps the user's
		// language.
		setLanguage();
		setConfigValue(Config.KEY_USING_MULTIPLE_LANGUAGES, Boolean.FALSE);
		try {
			// getFilePath reads the flag set just above, so the directory is made on the chosen
			// storage; a failure is only printed.
			ContentUtil.checkDir(Config.getFilePath(), true);
		} catch (Exception e) {
			System.out.println("error in getting the file path set up");
		}
	}

	/**
	 * This method is used to set the language based on the language of the device
	 * It will only set it while the language has not been set yet
	 * 
	 */
	public static void setLanguage() {
		if (!getBool(KEY_LANGUAGE_IS_SET).booleanValue()) {
			// You can get the current device language setting using:
			Locale imAt = Locale.getDefaultForSystem();
			String language2Code = imAt.getLanguage();
			BBLog.v("Current language is " + imAt.getLanguage() +
						" and display language is " + imAt.getDisplayLanguage());
			//a language not in the list defaults to the first one
			
			String currentLanguage = LanguageText.languageNames[0];
			String currentLanguageID = LanguageText.languageID[0];
			String currentLanguageCode = LanguageText.languageCodes[0];
		
			// A device language not in the table keeps entry 0 for the code, ID and name.
			for (int i=0; i<LanguageText.MAX_LANGUAGE_INDEX; i++) {
				if (language2Code.equals(LanguageText.languageCodes[i])) {
					currentLanguageCode = language2Code;
					currentLanguage = LanguageText.languageNames[i];
					currentLanguageID = LanguageText.languageID[i];
					break;
				}
			}

			setString(Config.KEY_CURRENT_LANGUAGE_CODE, currentLanguageCode);
			setString(Config.KEY_CURRENT_LANGUAGE_ID, currentLanguageID);
			setString( Config.KEY_CURRENT_LANGUAGE, currentLanguage );
			LocalText.reloadText();
			// The flag is set last, after the three values are stored and the text is reloaded.
			setBool(KEY_LANGUAGE_IS_SET, Boolean.TRUE);
		}
	}

	/**
	 * It will return true if the TOC hasn't been put in place as its own internal TOC
	 * @return true if it needs to reload the TOC from the sdcard 
	 */
	public static boolean needsTOCReload() {
		// The result is true only when the two flags differ; a missing flag counts as FALSE.
		return Config.getBool(Config.KEY_USE_INTERNAL_FLASH)
				^ Config.getBool(Config.KEY_USED_INTERNAL_FLASH_FOR_TOC);
	}

	/**
	 * This method should be used ONLY internally to the Config Class. It is used
	 * to get persisted configuration values. Keys should be defined as
	 * constants in this class.
	 * 
	 * @param key
	 *            The key for the value
	 * @return The object that was stored or null if the key is invalid.
	 */
	private static Object getConfigValue(String key) {
		// The store holds a single Hashtable of all settings; before the first commit it has no
		// contents, and every key then reads as null.
		synchronized (permaStore) {
			Hashtable settings = (Hashtable) permaStore.getContents();
			if (settings != null) {
				return settings.get(key);
			}
			return null;
		}
	}

	/**
	 * This method is used to persist configuration values. Keys should be
	 * defined as constants in this class. You can get any value with the
	 * getConfigValue method.
	 * 
	 * @param key
	 *            The key of the specified value
	 * @param value
	 *            The value that is being stored.
	 */
	private static void setConfigValue(String key, Object value) {
		// Any failure is printed and swallowed, so callers cannot tell that a value was not saved.
		try {
			Hashtable settings = null;
			
			synchronized (permaStore) {
				settings = (Hashtable) permaStore.getContents();
			}
			if (settings == null) {
				settings = new Hashtable();
			}
			// Every call writes the whole table and commits it, so each setter persists at once.
			settings.put(key, value);
			
			//set and commit under the lock so the two steps are not interleaved
			synchronized (permaStore) {
				BBLog.v3("Permastoring");
				permaStore.setContents(settings);
				BBLog.v3("Permastoring 2");
				permaStore.commit();
				BBLog.v3("Permastoring 3");
			}
		} catch (Exception e) {
			System.out.println("error of " + e.toString() +
					", message of " + e.getMessage() + " in setting the config value");
		}
		BBLog.v ("end of setconfigvalue");
	}

	/**
	 * This gets the TOC
	 * @return - the TOC.
	 */
	public static TableOfContents getToc() {
		TocNode newNode = (TocNode) Config.getConfigValue(KEY_TOC_ROOT_NODE);
		String newPath = (String) Config.getConfigValue(KEY_TOC_BASE_PATH);
		// With no stored root node there is no TOC; the base path may still be null when a node
		// exists.
		if (newNode == null) {
			return null;
		}
		return new TableOfContents(true, newNode, newPath);

	}

	/**
	 * This sets the TOC
	 * @param value - the TOC to set as permanent
	 */
	public static void setToc(TableOfContents value) {
		if (value != null) {
			BBLog.v3("Setting the root node");

			Config.setConfigValue(KEY_TOC_ROOT_NODE, value.getRootNode());
			BBLog.v3("Setting the base path");
			
			// A null base path leaves the previously stored path in place.
			if (value.getBasePath() != null) {
			
				Config.setConfigValue(KEY_TOC_BASE_PATH, value.getBasePath());

			}
		}
	}

	/**
	 * This gets any string for the key sent
	 * @param key - The key for the string value
	 * @return - the string value for the key
	 */
	public static String getString(String key) {
		// The value must be a PersistableString; ints and longs are stored the same way.
		PersistableString tempValue = (PersistableString) getConfigValue(key);
		if (tempValue == null) {
			return null;
		}
		return tempValue.myString;
	}

	/**
	 * This sets the loading state - 0 is for not loading anything
	 * @param newStatus - the current loading state
	 */
	public static void setLoadingState(int newStatus) {
		setInt(KEY_LOADING_STATE, newStatus);
	}

	/**
	 * This finds the current loading state
	 * @return - the current loading state
	 */
	public static int getLoadingState() {
		return getInt(KEY_LOADING_STATE);
	}

	/**
	 * THis sets ANY string to be stored by key key 
	 * @param key - the key
	 * @param value - the value to store
	 */
	public static void setString(String key, String value) {
		PersistableString tempValue = new PersistableString(value);
		setConfigValue(key, tempValue);
	}

	/**
	 * This gets the int stored by by key key
	 * @param key - The key
	 * @return - the int stored
	 */
	public static int getInt(String key) {
		PersistableString tempValue = (PersistableString) getConfigValue(key);
		if (tempValue == null) {
			// A missing key returns 0; a missing loading state is stored as 0 too.
			if (key.equals(KEY_LOADING_STATE))
				setLoadingState(LoadingState.STATE_NOT_LOADING);
			return 0;
		}

		// This throws if the key holds a non-numeric string; values from setInt always parse.
		return Integer.parseInt(tempValue.myString);
	}

	/**
	 * This saves any int
	 * @param key - the key for the int
	 * @param value - the value for the int
	 */
	public static void setInt(String key, int value) {
		Config.setString(key, Integer.toString(value));
	}

	/**
	 * This gets a long stored by that key
	 * @param key - The key for the long
	 * @return - The long value
	 */
	public static long getLong(String key) {
		PersistableString tempValue = (PersistableString) getConfigValue(key);
		if (tempValue == null) {
			if (key.equals(KEY_LOADING_STATE))
				setLoadingState(LoadingState.STATE_NOT_LOADING);
			return 0;
		}
		return Long.parseLong(tempValue.myString);
	}

	/**
	 * Will save any long
	 * @param key - The key for the long
	 * @param value - The long
	 */
	public static void setLong(String key, long value) {
		Config.setString(key, Long.toString(value));
	}

	/*
	 * Booleans are persisted through PersistableBoolean
	 */
	/**
	 * This gets the Boolean for the key
	 * @param key - The key for the Boolean
	 * @return - The Boolean witha  capital B
	 */
	public static Boolean getBool(String key) {
		PersistableBoolean tempval = (PersistableBoolean) getConfigValue(key);
		// A missing key reads as FALSE, never null.
		if (tempval == null) {
			return Boolean.FALSE;
		}
		return new Boolean(tempval.myBoolean);
	}

	/**
	 * Will save any Boolean with a capital B
	 * @param key - The key for the boolean
	 * @param value - the value for the boolean
	 */
	public static void setBool(String key, Boolean value) {
		PersistableBoolean tempval = new PersistableBoolean(value);
		setConfigValue(key, tempval);
	}


	/*
	 * This code is used to discern the proper file path
	 */
	public static String getFilePath() {
		return getFilePath( false );
	}

	//get whether to use this TOC
	/**
	 * This is to see if the TOC is current
	 * @param tocTest - what you thing the most current TOC is
	 * @return - if the params are matching
	 */
	public static boolean tocIsCurrent(String tocTest) {
		boolean returnval = false;
		String storedTOC = getString(KEY_CATALOG_MODIFIED_DATE);
		if (storedTOC != null) {
		// tocTest must not be null once a date is stored; a compareTo result of 0 means an exact
		// match.
		if (tocTest.compareTo(storedTOC) == 0) {
			returnval = true;
			}
		}
		
		return returnval;

	}
	
	//set the current Toc
	/**
	 * This sets the current TOC
	 * @param tocTest - the most current TOC
	 */
	public static void setTOC(String tocTest) {
		setString(KEY_CATALOG_MODIFIED_DATE, tocTest);
	}
		
	
	/**
	 * This is the definition for getting the file path.  It is suggested that you USE THIS METHOD for getting all the file paths
	 * In addition, most of the routines in ContentUtil can give you what you need for getting the files on the device
	 * @param persist - not currently used
	 * @return - the file path
	 */
	public static String getFilePath(boolean persist) {
		Boolean useInternal = Config.getBool( Config.KEY_USE_INTERNAL_FLASH );
		if ( useInternal==false && ContentUtil.sdcardInserted() ) {
			return FILE_SDGLPATH+CURRENT_STORAGE_LOCATION;
		} else {
			return FILE_INTERNALGLPATH+CURRENT_STORAGE_LOCATION;
		}
	}
}
