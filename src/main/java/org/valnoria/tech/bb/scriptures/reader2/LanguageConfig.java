/*
 * Builds the Language list from an XML document fetched from a URL. startConfigLanguages reads the
 * whole text, then runs a SAX parse with this object as handler. Each language start tag creates a
 * Language with its numeric ID attribute, the text of the child elements fills in its name and
 * codes, and the language end tag registers it through Language.addLanguage. The closing languages
 * tag tells the WebConfig parent that the list is complete.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import net.rim.device.api.xml.jaxp.SAXParserImpl;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LanguageConfig extends DefaultHandler
{
    
    /**
     * Static, so it is shared by all instances; two parses running at once would mix their text.
     */
    private static String lastChunkRead = null;
    
    //XML STANZA definition
    private static final String LANGUAGES = "languages";
    private static final String LANGUAGE = "language";
    private static final String NAME = "name";
    private static final String CODE2 = "code";
    private static final String CODE3 = "code_three";
    private static final String XMLCODE = "lds_xml_code";
    
    /**
     * Set at each language start tag; the text elements must appear inside a language element, or
     * they find this null.
     */
    private Language currentLanguage = null;
    
    private WebConfig myDaddy;

    
    public LanguageConfig(WebConfig parent)
    {
        myDaddy = parent;
    }

    /**
     * A fetch error is only logged and parsing still runs; parse errors are printed and end the
     * parse without reaching languageConfigComplete.
     */
    public void startConfigLanguages(String url )
    {
    	String tocXml = "";
		try {
			tocXml = ContentUtil.readContentFromWeb(url );
		} catch (IOException e1) {
			System.out.println("bad content read in LanguageConfig");
			e1.printStackTrace();
		}
    
		// Create a SAX Parser
		SAXParserImpl parser = new SAXParserImpl();
         
         try
        {
             // Parse the Config file from the Document Root
             parser.parse( new ByteArrayInputStream(tocXml.getBytes("UTF-8")), this );
        }
        catch (SAXException e)
        {
             e.printStackTrace();
        }
        catch (IOException e)
        {
             e.printStackTrace();
         }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#
     * characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length)
    {
        // Reads in the characters between the key tags; the parser may hand them over in pieces.
        lastChunkRead += new String(ch, start, length);

    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#
     * startElement(java.lang.String, java.lang.String, 
     * java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String uri, String localName,
        String name, Attributes attributes) throws SAXException
    {
        // Cleared at every start tag, so an element's value is the text after its last start tag;
        // e.g. <name>English</name> yields English.
        lastChunkRead = "";
       
        if( name.equals(LANGUAGES) )
        {           
        }
      
        if( name.equals(LANGUAGE) )
        {
        	 currentLanguage = new Language();
        	 // A missing or non-numeric ID attribute makes parseInt throw out of the handler.
        	 currentLanguage.ID = Integer.parseInt(attributes.getValue("ID"));
        }

    }

    /* (non-Javadoc)
     * @see org.xml.sax.helpers.DefaultHandler#
     * endElement(java.lang.String, java.lang.String, 
     * java.lang.String)
     */
    public void endElement(String uri, String localName, String name)
        throws SAXException
    {
	       // Tags are matched on the qualified name; elements with any other name are ignored.
	       if( name.equals(NAME) )
	        {
              currentLanguage.name = lastChunkRead;
	        }
	       if( name.equals(CODE2) )
	        {
	          currentLanguage.twoLetterCode = lastChunkRead;
	        }
	       if( name.equals(CODE3) )
	        {
	          currentLanguage.threeLetterCode = lastChunkRead;
	        }
	       if( name.equals(XMLCODE) )
	        {
	          currentLanguage.xmlCode = lastChunkRead;
	        }
	       if( name.equals(LANGUAGE) )
	        {
	        	Language.addLanguage(currentLanguage);
	        }
	       // Only this closing tag triggers languageConfigComplete; a document without it never
	       // tells the parent.
	       if( name.equals(LANGUAGES) )
	        {
	            // We're done with the file
	        myDaddy.languageConfigComplete();
	    	
	        }      
    }

}
