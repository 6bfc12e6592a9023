/*
 * Downloads a configuration XML document while the app is in its content-downloading state and
 * parses it with SAX, using this object as the handler. Element text builds up in a shared static
 * buffer that endElement reads to store a languages address, several URLs split around a language
 * placeholder, and the search path. When the closing config element arrives, language setup starts
 * under a 30-second timeout. Its completion callback cancels the timer, applies the language and
 * downloads the Sunday content; NoticeOfCompletion then clears the download flag and moves loading
 * on to TOC calculation.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import com.flurry.blackberry.FlurryAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.component.Dialog;
import net.rim.device.api.xml.jaxp.SAXParserImpl;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WebConfig extends DefaultHandler implements GLMessaging
{
	private static String CONFIG_URL = "http://content.example/mobile/gospellibrary/bb/config.xml";
	
	private static String LANGUAGES = "languages";
	private static String CATALOG = "catalog";
	private static String MODIFIED = "modified";
	private static String SUNDAY = "sunday-experience-3";
	private static String CONFIG = "config";
	private static String SEARCH = "search";
	private static String NODE = "n";
	
	/**
	 * Base and trailer hold the text before and after the language placeholder, so a URL for a
	 * language is rebuilt as base + language id + trailer.
	 */
	private static String languagesURL = "";
	private static String modifiedBase = "";
	private static String modifiedTrailer = "";
	private static String catalogBase = "";
	private static String catalogTrailer = "";
	private static String sundayExperienceBase = "";
	private static String sundayExperienceTrailer = "";

	
	
	/**
	 * Reset to empty by startElement and appended to by characters, so endElement sees the
	 * element's whole text.
	 */
	private static String lastChunkRead = null;
	private Timer timeOutTimer = null;
	private LanguageConfig languageConfig;
	
	public void getWebConfig()
	{

		String tocXml=null;
		
		// Only the downloading state fetches and parses; an earlier state bails out, the
		// TOC-calculating state just resets the TOC, and any other state does nothing.
		if (Config.getLoadingState() == LoadingState.STATE_DOWNLOADING_CONTENT)
		{
			
			try 
			{
				tocXml = ContentUtil.readContentFromWeb(CONFIG_URL);
			} 
			catch (IOException e) 
			{
				System.out.println("bad content read in webconfig");
				e.printStackTrace();
			}
			
			// A null here means the read threw or returned nothing, so the app bails out and the
			// method returns before any parsing.
			if (tocXml == null)
				{
				ScriptureReaderApp.getApp().bailOutWithReason(LocalText.get(menutextResource.ERROR_OBTAINING_CONTENT));
				Dialog.alert((LocalText.get(menutextResource.ERROR_OBTAINING_CONTENT)));

				ScriptureReaderApp.getApp().removeInitialWaitScreen();
				return;
			}	
			
		
			SAXParserImpl parser = new SAXParserImpl ();
			try 
			{
				// Parsing drives startElement, characters and endElement on this object, so
				// language setup starts from inside this call when the config element closes.
				parser.parse (new ByteArrayInputStream(tocXml.getBytes("UTF-8")), this);
			} 
			catch (SAXException e) 
			{
				System.out.println("Sax exception in webconfig " + e.toString());
				e.printStackTrace();
				ScriptureReaderApp.getApp().bailOutWithReason(LocalText.get(menutextResource.ERROR_OBTAINING_CONTENT));
			} 		
			catch (Exception e) // an I/O error, or an element handler that failed
			{
				System.out.println("exception in webconfig " + e.toString());
				e.printStackTrace();
				ScriptureReaderApp.getApp().bailOutWithReason(LocalText.get(menutextResource.ERROR_OBTAINING_CONTENT));
			}
		}
		else if (Config.getLoadingState() < LoadingState.STATE_DOWNLOADING_CONTENT) 
		{
			ScriptureReaderApp.getApp().bailOutWithReason(LocalText.get(menutextResource.ERROR_OBTAINING_CONTENT));	
			return;
		}
		else if (Config.getLoadingState() == LoadingState.STATE_CALCULATING_TOC)
		{
			ScriptureReaderApp.getApp().cleanAndResetToc();		
		}
	}//end method 		

	//needed from DefaultHandler
	public void characters(char[] ch, int start, int length) //characters() is actually triggered before the endElement()
	{
		//characters are the stuff inside the tag, if any; the parser may hand them over in pieces
		lastChunkRead += new String(ch, start, length);

	}

	
	public void startElement (String uri, String local, String qName, Attributes attribs) throws SAXException
	{
		lastChunkRead = "";

		if (qName.equals(NODE))
		{
			String language = attribs.getValue("l");
			String url = attribs.getValue("u");

			// An n element adds a language only when it has both the l and u attributes.
			if (language != null && url != null)
				Language.addLanguage (attribs.getValue("l"), attribs.getValue("u"));
		}

	} //end startElement

	
	
	public void endElement (String uri, String local, String qName) throws SAXException
	{

		// each URL is split around the "@language" placeholder (9 characters long)
		int end;
		
		if (qName.equals(LANGUAGES))
			languagesURL = lastChunkRead;
		
		if (qName.equals(CATALOG))
		{
			// Example: for "abc@languagexyz" the placeholder is at 3, so the base is "abc" and the
			// trailer starts at 3 + 9 = 12, giving "xyz".
			end = lastChunkRead.indexOf("@language");
			catalogBase = lastChunkRead.substring(0, end);
			catalogTrailer = lastChunkRead.substring(end+9);
		}
		
		if (qName.equals(MODIFIED))
		{
			end = lastChunkRead.indexOf("@language");
			modifiedBase = lastChunkRead.substring(0, end);
			modifiedTrailer = lastChunkRead.substring(end+9);
		}
		
		if (qName.equals(SUNDAY))
		{
			end = lastChunkRead.indexOf("@language");
			sundayExperienceBase = lastChunkRead.substring(0, end);
			sundayExperienceTrailer = lastChunkRead.substring(end+9);
		}
		
		if (qName.equals(SEARCH))
		{
			end = lastChunkRead.indexOf("@language");
			// Only a placeholder found after the first character splits the search path; otherwise
			// the whole text becomes the path and the stored trailer is empty.
			if (end > 0)
			{
				Config.setString(Config.KEY_SEARCH_PATH, lastChunkRead.substring(0, end));
				Config.setString(Config.KEY_SEARCH_PATH_END, lastChunkRead.substring(end+9));				
			}
			else
			{
				Config.setString(Config.KEY_SEARCH_PATH, lastChunkRead);
				Config.setString(Config.KEY_SEARCH_PATH_END, "");				
			}
		}
		
		
		if (qName.equals(CONFIG))
		{
			setupLanguages();
		}
		
	}//end end element

	private void setupLanguages()
	{
			// The timer is scheduled before language setup starts, so languageConfigComplete finds
			// it to cancel even if setup calls back right away.
			timeOutTimer = new Timer();
			timeOutTimer.schedule(new CheckForLanguageTimeout(this), 30000);			

			languageConfig = new LanguageConfig(this);
			languageConfig.startConfigLanguages(languagesURL);		
	}
	
	private static class CheckForLanguageTimeout extends TimerTask
	{
		final WebConfig webConfig;
		private CheckForLanguageTimeout(WebConfig config)
		{
			webConfig = config;

		}
		
		public void run()
		{
			// Runs on the timer thread after 30 seconds unless cancelled; a failure while bailing
			// out is only logged.
			try 
			{
				((ScriptureReaderApp)UiApplication.getUiApplication()).bailOutWithReason("Connection not found. Please try again later");
				
			}
			catch (Exception e)
			{
				System.out.println ("Problem in language timeout " + e.toString());		
			}		
		}
	}
	
	private void downloadSundayExperience()
	{
		// The current language id is placed where the placeholder was, between the parsed base and
		// trailer.
		String sundayString = sundayExperienceBase + Config.getString(Config.KEY_CURRENT_LANGUAGE_ID) + sundayExperienceTrailer;
		
		GroupDownloader groupDownloader = new GroupDownloader(sundayString, this);
		// run() is called directly, so the download runs on the calling thread.
		groupDownloader.run();
	}
	
	public void languageConfigComplete()
	{
		// Cancelling stops the 30-second timeout from bailing out after language setup has
		// succeeded.
		if (timeOutTimer != null)
			timeOutTimer.cancel();
		Config.setLanguage();
		downloadSundayExperience();
	
	}
	
	public void NoticeOfCompletion()
	{
		// The download flag is cleared and the state moved to TOC calculation before the TOC is
		// reset.
		Config.setBool(Config.KEY_NEEDS_DOWNLOAD, Boolean.FALSE);
		ScriptureReaderApp.getApp().stopDownload();
		Config.setLoadingState(LoadingState.STATE_CALCULATING_TOC);
		ScriptureReaderApp.getApp().cleanAndResetToc();
		
		try 
		{
			// An analytics failure is swallowed so it cannot disrupt finishing the load.
			FlurryAgent.onEvent("End Loading Data", null);
		} catch (Exception x) {} // silent
		
	}


}//end class
