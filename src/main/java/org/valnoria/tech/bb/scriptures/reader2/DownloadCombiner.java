/*
 * Downloads one remote package into a local file on its own thread by requesting it in consecutive
 * HTTP byte ranges and appending each range to the same output stream. run opens the local file,
 * then loops with one connection per chunk: over Wi-Fi when the WLAN is connected, otherwise
 * device-side. The loop stops on an error response, a failed read, a short chunk, or when the app
 * stops downloading. A failed result deletes the partial file, and the owning GroupDownloader is
 * then told through yourPackageIsReady, which continues the group.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.file.FileConnection;

import net.rim.device.api.system.DeviceInfo;
import net.rim.device.api.system.WLANInfo;

import org.valnoria.tech.bb.scriptures.reader2.model.TocNode;
import org.valnoria.tech.bb.scriptures.reader2.screens.ProgressManager;

public class DownloadCombiner extends Thread
{
	private String remoteName;
	private String localName;
	/**
	 * Bytes requested per HTTP range; the constructor replaces this default based on the platform
	 * version.
	 */
	private int chunksize = 96*1024;
	private TocNode node;
	private GroupDownloader myPapa;
	/**
	 * Receives byte counts under the node's label as data arrives.
	 */
	private ProgressManager progressMgr;
	
	
   
    
    
     public DownloadCombiner( String remoteNameIn, String localNameIn, ProgressManager progressMgrIn, TocNode nodeIn,GroupDownloader papa )
     {
    	 remoteName = remoteNameIn;
    	 localName = localNameIn;
    	 progressMgr = progressMgrIn;
    	 node = nodeIn;
    	 myPapa = papa;
    	 String platform = DeviceInfo.getPlatformVersion();
     	// An empty platform version string keeps 96 KB ranges (98304 bytes); any other value
     	// switches to 1 MB (1048576 bytes).
     	if ( platform.compareTo("") == 0) chunksize = 96*1024;
     	else chunksize = 1024*1024;
    	 
     }

     public void run()
     {
    try
    {    
        OutputStream out = null;
        FileConnection file = null;            
        boolean failed = false;
        try
        {
        	 InputStream in;
        	 HttpConnection conn;   
        	 int chunkIndex = 0;
        	 int totalSize = 0;//overall
             // The file is created if missing; every chunk is appended to the single output stream
             // opened here.
             file = (FileConnection)Connector.open(localName);
             
             if( !file.exists() )
            	 file.create();
             file.setWritable(true);
             out = file.openOutputStream();
             String currentFile = remoteName;
             int rangeStart = 0;
             int rangeEnd = 0;
             int amountReadThisChunk = 0;

	        // Each pass fetches one chunk; if the app stops downloading the loop ends with failed
	        // still false, so the file is kept.
	        while (ScriptureReaderApp.getApp().isCurrentlyDownloading())
	        {     	  
	           // The interface suffix is chosen for each chunk, so a change of network between
	           // chunks is followed.
	           if (WLANInfo.getWLANState() == WLANInfo.WLAN_STATE_CONNECTED) // connected over Wi-Fi
	        	{
	                 conn = (HttpConnection)Connector.open(currentFile + ";interface=wifi", Connector.READ_WRITE, true);
	            }   	        	
	        	else 
	        	{
	                 conn = (HttpConnection)Connector.open(currentFile + ";deviceside=true", Connector.READ_WRITE, true);
	            }     	
		
				// Example with 1 MB chunks: chunkIndex 2 asks for bytes=2097152-3145727, an
				// inclusive range of exactly chunksize bytes.
				rangeStart = chunkIndex*chunksize;//chunk i
		         rangeEnd = rangeStart + chunksize-1;//last byte of this chunk
		         amountReadThisChunk = 0;
		         //our chunk range size	
				conn.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
		         	          
		        // Check for response status to see if chunk is downloadable
		         int responseCode = conn.getResponseCode();
		        // Only 200 and 206 carry data for this chunk; any other code ends the loop.
		        if (!(responseCode == HttpConnection.HTTP_OK || responseCode == HttpConnection.HTTP_PARTIAL ))
		        {
		        	//a range past the end only ends a download whose last chunk was full
		        	failed = !( responseCode == HttpConnection.HTTP_UNSUPPORTED_RANGE && chunkIndex > 0 );
		        	conn.close();
		        	break;
		        }
		        
		         // Both 200 and 206 must carry Content-Range, so a plain 200 with no Content-Range
		         // fails the download.
		         String retrievedRange = conn.getHeaderField("Content-Range");
		         if (retrievedRange == null) {
		        	 System.out.println("Downloader Combiner, no content in range");
		        	 failed = true;
		        	 conn.close();
		             break;
		         }
		         
		         in = conn.openInputStream();
		         int length =-1;            
		         byte data[] = new byte[256];
		         int fileSize = 0;// individual file
		         // Transfer Data to local directory		                       
		         try
		         {
			         // Copies in 256-byte reads, reporting each read to progressMgr and yielding
			         // so other threads run between reads.
			         while( (length = in.read(data)) != -1 )
			         {
			             out.write(data, 0, length);
			             fileSize += length;
			           
			             amountReadThisChunk += length;
			             progressMgr.addProgress(node.getLabel(), length);
			             Thread.yield();
			         }
		         }
		         catch(Exception e)
		         {
		        	 System.out.println("error in running downloadCombiner ");
		        	 failed = true;
		         }		         
		         // HttpConnection.getLength returns -1 when the length is unknown, so this check
		         // only applies when the server sends a Content-Length.
		         if( fileSize < conn.getLength() )
		        	 failed = true; //the connection ended before the chunk did
		         totalSize += fileSize;
		         
		         
				chunkIndex++;
				in.close();
				conn.close();
				in = null;
				conn = null;		
				// Every chunk, including the last, is followed by a one-second pause before the
				// loop decides whether to continue.
				Thread.sleep( 1000 );			
		      // A chunk shorter than chunksize is the file's last; e.g. a 2,500,000-byte file with
		      // 1 MB chunks stops after chunk 2 reads 402848 bytes.
		      if( failed || amountReadThisChunk < chunksize )
		    	  break;
            }
             out.close();
             file.close();
        }catch(Exception e)
        {
        	// Any exception outside the per-chunk read marks the download failed and closes
        	// whatever was opened.
        	failed = true;
        	try{
        		if( out !=null )
        			out.close();
        		if( file != null )
        			file.close();
        	}catch(Exception e2){
                 System.out.println(e2.toString()+" secondary error in DownloadCombiner with "+e2.getMessage());
        	}
             System.out.println(e.toString()+" error in DownloadCombiner with "+e.getMessage());
        }        
        if( failed )
        	PackageDeleter.aRecursiveDelete(localName); //a broken package is not installed
            // Called in both outcomes so the group moves on to its next package; after a failure
            // the path passed here no longer holds the partial file.
            myPapa.yourPackageIsReady(node,localName);
    }
    catch(Exception e){
    	System.out.println("problem in download combiner "+e.toString());
    }
    }

	

}
