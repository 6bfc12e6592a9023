/* Stand-in for the BlackBerry handset: the SAX parser, handed on to the JDK's. */
package net.rim.device.api.xml.jaxp;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParserImpl {
	public void parse(InputStream in, DefaultHandler handler) throws SAXException, IOException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}
}
