package org.valnoria.tech.bb.scriptures.reader2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.rmi.ServerException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import net.rim.device.api.servicebook.ServiceBook;
import net.rim.device.api.servicebook.ServiceRecord;
import net.rim.device.api.system.CoverageInfo;
import net.rim.device.api.system.WLANInfo;

/**
 * A utility class which provides the ability to read content
 * from a web server or a file system.  
 */

public class ContentUtil {
	/** 
	 * Utility function to set up the connection information. 
	 * This connection string will indicate that we want to 
	 * open the connection over wifi, devicesside, or over the BIBS network. 
	 * 
	 */
	public static String getConnectionString() throws IOException {
		String connectionString = null;
	    // The checks run in order: WiFi first, then direct coverage (BIBS or device side), then
	    // MDS. The first match wins.
	    if (WLANInfo.getWLANState() == WLANInfo.WLAN_STATE_CONNECTED) {
	    	// Connected to a WiFi access point 
	        connectionString = ";interface=wifi";
	    }
	    else if ((CoverageInfo.getCoverageStatus() & CoverageInfo.COVERAGE_DIRECT) == CoverageInfo.COVERAGE_DIRECT)
	    {
	        String carrierUid = getCarrierBIBSUid();
	        if (carrierUid == null)
	        {
	            // No BIBS service record.
	            connectionString = ";deviceside=true";
	        }
	        else
	        {
	            // Device is on a BIBS carrier network. 
	        	connectionString = ";deviceside=false;connectionUID=" + carrierUid + ";ConnectionType=mds-public";
	        }
	    }
	    else if ((CoverageInfo.getCoverageStatus() & CoverageInfo.COVERAGE_MDS) == CoverageInfo.COVERAGE_MDS)
	    {
	    	connectionString = ";deviceside=false";
	    } 
	    else if (CoverageInfo.getCoverageStatus() == CoverageInfo.COVERAGE_NONE)
	    {
	    	// ServerException is an IOException, so it fits the throws clause and callers see it
	    	// as a failed read.
	    	throw new ServerException("No connection found");
	    }
	    // Null when coverage is neither one of the kinds above nor none.
	    return connectionString;
	}//End method

	/** 
	 * A utility function to read the file from the web
	 * @param urlLoc, a string representing the web URL
	 * 		  of the content to be read. 
	 */
	public static String readContentFromWeb( String urlLoc ) throws IOException 
	    {
        HttpConnection connection = null;    
        InputStream is = null;
        int rc = -1;
        byte[] data = null;
        
        String connectionString = "";
        try
        {
        	connectionString = ContentUtil.getConnectionString();

        	// The suffix chosen above is appended to every URL, including a redirect target.
        	connection = (HttpConnection)Connector.open(urlLoc + connectionString, Connector.READ_WRITE, true);
        	try {
        		rc = connection.getResponseCode();
        	} catch ( IOException ex1) {
        		// A response-code read that fails with EOF is retried once, and the response is
        		// then treated as 200 whatever the retry gave. Any other failure leaves rc at -1.
        		if( -1 != ex1.toString().indexOf("EOF") ) {
        			try {
        				rc = connection.getResponseCode();
        			} catch( IOException secondEx) {
        				System.out.println(secondEx.getMessage() + " in ContentUtil second try");
        			}
        			rc = 200;  // give it an okay
        		}
        	}
        	// Only one 301 redirect is followed. A second redirect or any other non-200 code ends
        	// in the IOException below.
        	if( rc == 301) {
        		urlLoc = connection.getHeaderField("location").trim();
        		connection.close();
        		connection = (HttpConnection)Connector.open(urlLoc + connectionString, Connector.READ_WRITE, true);
        		rc = connection.getResponseCode();
        	}	
        	if (rc != HttpConnection.HTTP_OK) 
        	{
        		BBLog.v("bad Content URL");
        		throw new IOException("Bad HTTP Response code: " + rc);
        	}
		   
        	is = connection.openInputStream();
        	int contentLength = (int)connection.getLength();
        	//Having trouble with the getlength for larger files so if we don't get the lenght
        	//read in one character at a time
        	if( contentLength <= 0 ){
        		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        		int ch;
        		while ((ch = is.read()) != -1)
        			buffer.write(ch);
        		String returnval = new String(buffer.toByteArray(), "UTF-8");
        		int startPoint = returnval.indexOf("<config>");
        		return startPoint < 0 ? returnval : returnval.substring(startPoint);
        	} 
		   
        	int bytesread = 0;
        	int actual = 0;
        	data = new byte[contentLength]; 
   
        	// Reads until the declared length is filled or the stream ends. On an early end the
        	// rest of data stays zero.
        	while (bytesread != contentLength && actual != -1)
        	{
        		actual = is.read(data, bytesread, contentLength - bytesread);
        		bytesread += actual;
        	}
        	
        } 
        catch (IOException ex) 
        {
        	// Errors are logged and swallowed, so a failure shows as a null return rather than an
        	// exception. Only the close() calls below can still throw.
        	BBLog.v("Exception in Content Util");
        	ex.printStackTrace();
        }
        catch ( Exception e ) {
        	BBLog.v("Exception in ContentUtil " + e.getMessage());
        }
        finally 
        {
        	//Make sure we safely close our connection
        	if (is != null )
        		is.close();
        	if (connection != null)
        		connection.close();
        }
        String returnString = null; 
        if( data != null )
        	returnString = new String(data, "UTF-8");
        return returnString;
    }

	/** 
	 * Finds the UID of the BIBS (IPPP) service record.
	 * @return the UID, or null if there is no such record
	 */
	private static String getCarrierBIBSUid()
	{
    	ServiceRecord[] records = ServiceBook.getSB().getRecords();
	    for (int currentRecord = 0; currentRecord < records.length; currentRecord++)
	    {   
	        // The UID comes from the first record whose CID is ippp and whose name contains
	        // "bibs", both compared case-insensitively.
	        if (records[currentRecord].getCid().toLowerCase().equals("ippp"))
	        {
	            if(records[currentRecord].getName().toLowerCase().indexOf("bibs") >= 0)
	            {
	            	return records[currentRecord].getUid();
	            }
	        }
	    }
	    return null;
	}
	
	/**
	 * readContentFromFile - reads from a file in the local file system
	 * both the application resources and the media file system,
	 * used for table of contents.  This defaults to be utf-8
	 * encoding. if you want a different method you need to send true or false
	 * with the path of your file.
	 * @param path - String the name of the file being read
	 */
	public static String readContentFromFile(String path) throws IOException {
		return readContentFromFile( path, true);
	}
	
	/***
	 * readContentFromHashedFile, this is when you have a big file that is the name of the location,
	 * takes the information and get the file using it
	 * @param path - name of the file key into the hashtable
	 */
	public static String readContentFromHashedFile(String path)
	{
		String returnString = null;
		try
		{
			Hashtable fileHashtable = PersistableHashtable.getFileHashtable();
			String combo = (String)fileHashtable.get(path); //get the key
			if( combo != null )
			{
				// entry format: filename^offset^size
				int firstMark = combo.indexOf("^");
				int secondMark = combo.indexOf("^", firstMark + 1);
				String fileName = combo.substring(0,firstMark);
				// Example: "f^100^20" reads 20 bytes starting 100 bytes into file f.
				int location = Integer.parseInt(combo.substring(firstMark+1, secondMark));
				int size = Integer.parseInt(combo.substring(secondMark+1));
				
				FileConnection file = (FileConnection)Connector.open(fileName);
				InputStream in = null;
				byte[] buffer = new byte[size];
				int bytesRead;
				try
				{
					in = file.openInputStream();
					in.skip(location);
					// A single read is used, so fewer than size bytes may come back. The buffer is
					// still size bytes long and its tail stays zero.
					bytesRead = in.read(buffer);
				}
				finally
				{
					if( in != null )
						in.close();
					file.close();
				}
				
				if( bytesRead > 0 )
				{
					returnString = new String(buffer, "UTF-8");
					// Text before the first '<' is dropped. Any exception, including a malformed
					// entry, ends in a null return.
					int dataStart = returnString.indexOf("<");
					returnString = returnString.substring(dataStart);
				}
				else
				{
					System.out.println("No data read in, some issue with the data");
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("big trouble in readContentFromHashedFile " + e.toString() );
		}
		return returnString;
	}
	/**
	 * readContentFromFile - reads from a file in the local file system
	 * both the application resources and the media file system,
	 * used for table of contents.  This can be a utf-8 file or another file
	 * so the filetype needs to be send in with the file. this is used when
	 * the toc.xml is written and used to get it back across the phone
	 * @param path - String the name of the file being read
	 */
	public static String readContentFromFile(String path, boolean needsUTF8) throws IOException {
		FileConnection file = null;
		InputStream in = null;
		ByteArrayOutputStream out = null;
		
		try {
			file = (FileConnection)Connector.open(path);
			in = file.openInputStream();
			out = new ByteArrayOutputStream();
			int length = -1;
			byte[] readBlock = new byte[256];
			int fileSize = 0;
			while( (length = in.read(readBlock)) != -1) {
				out.write(readBlock, 0, length);
				fileSize += length;
			}
			if( needsUTF8 )
				return (new String(out.toByteArray(), "UTF-8"));
			else
			{
				// Without the flag the bytes are decoded with the platform default encoding,
				// matching files written with getBytes().
				return out.toString();
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (file != null) {
				file.close();
			}
			if (out != null) {
				out.close();
			}			
		}
	}
	
	/**
	 * readContentFromResource - reads the contents of a file stored in the
	 * resources of the applicaton. 
	 * @param resourceName - String, the name of the resource
	 * @throws IOException
	 */
	public static String readContentFromResource(String resourceName) throws IOException
	{
		InputStream is = null;
		try
		{
			Class classs = Class.forName("org.valnoria.tech.bb.scriptures.reader2.ContentUtil");
			is = classs.getResourceAsStream(resourceName);
			// Decoded with the platform default encoding.
			InputStreamReader isr = new InputStreamReader(is);
			StringBuffer tocBuffer = new StringBuffer();
			int c;
			while ((c = isr.read()) != -1)
				tocBuffer.append((char) c);
			return tocBuffer.toString();
		}
		catch (ClassNotFoundException cnf)
		{
			//should never occur.
			//class is always there, it's this class!
			cnf.printStackTrace();
			return "";
		}
		finally
		{
			if (is != null)
				is.close();
		}
	}
	

	/**
	 * fixName: used to switch the names from the web content to a 
	 * proper html/xml format. 
	 * @param name - String the name to fix
	 */
	public static String fixName(String name) {
		//Replace dots so the reader can figure out what the
		//file extension is
		name = name.replace('.', '-');
		// Example: "a.b.xml.gz" becomes "a-b-xml-gz", then "a-b.xml-gz", then "a-b.xml.gz", so
		// only the dots before xml and gz survive. A name starting with "-xml" or "-gz" keeps its
		// dash, since the index must be above 0.
		int fixeme = name.indexOf("-xml");
		if( fixeme > 0)
			name = name.substring(0,fixeme) + "." + name.substring(fixeme+1);
		fixeme = name.indexOf("-gz");
		if( fixeme > 0)
			name = name.substring(0,fixeme) + "." + name.substring(fixeme+1);
		return name;
	}
	
	/**
	 * writeDualContentToFile - write a huge content file out one piece at a time 
	 * @param content - the first part byte[] of the multi level file
	 * @param content2 - the second part byte[] of the multi level file, may be null
	 * @param path - path of the file being written
	 */
	public static void writeDualContentToFile(
			byte[] content, byte[] content2, String path) throws IOException {
		FileConnection file = null;
		OutputStream out = null;
		try {
			try {				
				file = (FileConnection) Connector.open(path);
				// Failures while opening or deleting the old file are ignored here.
				if( file.exists() ) 
					file.delete();
			}catch (Exception e) {
				//ignorable error
			}
			file.create();
			out = file.openOutputStream();
			out.write(content);
			if( content2 != null) {
				out.write(content2);
			}
			out.close();
		} finally {
			if (out != null) {
				out.close();
			}
			if (file != null) {
				file.close();
			}			
		}		
	}
	/**
	 * writeContentToFile - writes the content to a file in the local file system,
	 * replacing any existing file. Missing parent directories are created first.
	 * @param content byte[], the things to write to the file 
	 * @param path - String the name of the file being written
	 */
	public static void writeContentToFile(
			byte[] content, String path) throws IOException {
			FileConnection file = null;
			OutputStream out = null;
			try {				
				try {
				  // With false, checkDir creates the missing parent directories but never the file
				  // path itself.
				  checkDir(path, false);
				}
			      catch (Exception e) {
				    //ignorable error
				}
				file = (FileConnection) Connector.open(path);
				if( file.exists() ) 
					file.delete();
				file.create();
				out = file.openOutputStream();
				out.write(content);
				out.close();
			} finally {
				if (out != null) {
					out.close();
				}
				if (file != null) {
					file.close();
				}			
			}		
	}
	

	/**
	 * fileExists - utility method to check if you need to download a 
	 * certain file, bundled paths always count as existing
	 * @param path - String - the name of the file you are looking for
	 */
	public static boolean fileExists(String path) throws IOException
	{
	  FileConnection fc = null;
	  // Any path containing "bundled" counts as present without opening a connection.
	  if( path.indexOf("bundled") != -1 )
		return true;
	  try
	  {
	    fc = (FileConnection)Connector.open(path);
	    return fc.exists();
	  }
	  finally
	  {
	    if (fc != null)
	      fc.close();
	  }
	}
	
	/**
	 * createDirectory - utility method to be able to create files and not get
	 * quite as many exceptions.
	 * @param path - String - directory to be created
	 */
	public static void createDirectory(String path) throws IOException
	{
	  FileConnection dir = null;
	  try
	  {
	    dir = (FileConnection)Connector.open(path);
	    if (!dir.exists())
	    	dir.mkdir();
	  }
	  finally
	  {
	    if (dir != null)
	      dir.close();
	  }
	}

	/**
	 * checkLanguageExistence - returns a true or false if the language exists 
	 * @param languageIndex - int what language are you looking for
	 */
	public static boolean checkLanguageExistence( int languageIndex )
	{
		String path = Config.getFilePath();
		// No trailing slash is added, so the path names the language directory itself.
		path += LanguageText.languageNames[languageIndex];
		boolean returnval = false; 
		try {
			returnval = fileExists(path);
		} catch ( Exception e ) {
			System.out.println("checking current language error with " + e.toString());
		}
		return returnval;
	}
	
	/**
	 * checkCurrentLanguageExistence - returns a true or false if the current
	 * language exists
	 */	
	public static boolean checkCurrentLanguageExistence()
	{
		String path = Config.getFilePath();
		path += Config.getString( Config.KEY_CURRENT_LANGUAGE );
		boolean returnval = false; 
		try {
			returnval = fileExists(path);
		} catch ( Exception e ) {
			System.out.println("checking current language error with " + e.toString());
		}
		return returnval;
	}
	
	/**
	 * checkdir - recursive needs to be done cause if you are searching to
	 * create a directory that doesnt exist . . . . bad times.
	 */
	public static void checkDir(String path, boolean createThisPath) throws IOException
	{
		if( fileExists(path) ) {
			//done, cool, yee haw
			return;
		}
		//need to check back
		int lastSlash = path.lastIndexOf('/',path.length()-2);
		checkDir( path.substring(0,lastSlash+1), true );
		if( createThisPath )  //YES RECURSION
			createDirectory(path);
		return;
	}
	
	
	/**
	 * checkFreeSpace - uses the connections to check how much free space 
	 * is available at the default file path
	 */
	public static long checkFreeSpace() throws IOException {
		return checkFreeSpace( Config.getFilePath() );
	}
	
	/**
	 * checkFreeSpace - uses the connections to check how much free space 
	 * is available
	 * @param path - location to check, its parent directory is opened
	 */
	public static long checkFreeSpace( String path ) throws IOException {
		int lastSlash = path.lastIndexOf('/');
		int secondLastSlash = path.substring(0,lastSlash).lastIndexOf('/');
		path = path.substring(0,secondLastSlash + 1);
		FileConnection file = null;
		try {
			try {
				file = (FileConnection) Connector.open(path);
			} catch (Exception e) {
				System.out.println("bad checkFreeSpace " + e.toString());
			}
			// A connection that cannot be opened yields 0, while the freeSpace methods below
			// return -1 only for an IOException.
			if (file == null ) return 0;
			long bytes = file.availableSize();
			return bytes;
		} finally {
			if (file != null) {
				file.close();
			}
		}
	}
	
	/**
	 * sdcardInserted - returns true if an SD card is inserted correctly, so
	 * we can check to see if we have room to store the content
	 * @return boolean
	 */
	public static boolean sdcardInserted()
	{
	    String root = null;
	    Enumeration e = FileSystemRegistry.listRoots();
	    while (e.hasMoreElements())
	    {
	        root = (String)e.nextElement();
	        // Compared case-insensitively, so any capitalisation of the SD card root counts.
	        if( root.equalsIgnoreCase("sdcard/") )
	        	return true;
	    }
	    return false;
	}
	
	/**
	 * freeSpaceLocal - returns the amount of free space available in the 
	 * local store
	 * @return long
	 */
	public static long freeSpaceLocal() {
		try {
			return ContentUtil.checkFreeSpace(Config.FILE_INTERNALGLPATH);
		} catch( IOException ioe ) {
			return -1;
		}
	}
	
	/**
	 * freeSpaceSDCard - returns the free space on the SD card
	 * @return long
	 */
	public static long freeSpaceSDCard() {
		try {
			return ContentUtil.checkFreeSpace(Config.FILE_SDGLPATH);
		} catch( IOException ioe ) {
			return -1;
		}
	}
	
}//End class
