/*
 * Downloads and installs a group of content packages one at a time. run asks a ContentParser to
 * read the list at _url, passing itself so the TocNode list comes back through
 * NoticeOfCompletion(Vector); after a free-space check, setupFullDownload starts a shared progress
 * display and startADownload walks the list. An entry is skipped when the installed table of
 * contents already has it at the same version; otherwise a DownloadCombiner thread fetches its .gz
 * file and calls yourPackageIsReady, which unpacks it with installPackage and calls startADownload
 * again, so only one package is in flight at a time. When the list runs out, _parent is notified
 * unless downloading was cancelled.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import net.rim.device.api.compress.GZIPInputStream;
import net.rim.device.api.system.Application;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.component.Dialog;

import org.valnoria.tech.bb.scriptures.reader2.model.TocNode;
import org.valnoria.tech.bb.scriptures.reader2.screens.ProgressManager;

public class GroupDownloader extends Thread implements GLMessagingVector
{
	/**
	 * Root directory from Config; checkDir stops recursing at paths no longer than this.
	 */
	private String _fileRoot;
	/**
	 * Run under the UI event lock at the end of NoticeOfCompletion when not null.
	 */
	private OperationCompleteCallback _callback = null;
	private String _url;
	/**
	 * TocNode entries to fetch, set by NoticeOfCompletion before any download starts.
	 */
	private Vector downloadFiles;
	private GLMessaging  _parent;
	/**
	 * Index of the next entry startADownload will take.
	 */
	private int currentDownloadFileIndex = 0;
	/**
	 * Group-wide progress display created in setupFullDownload; install progress goes here, while
	 * download bytes go to a per-package manager.
	 */
	ProgressManager progressMgr; 
	
	
	/**
	 * Size of the block read for each entry header inside an unpacked package.
	 */
	private static final int CF_HEADER_SIZE = 128;
	/**
	 * Width of the ASCII decimal field at the start of an unpacked package that gives its total
	 * uncompressed size.
	 */
	public static final int CF_FIELD_LENGTH_SIZE = 8;
		
    /**
     * Only stores settings; work begins when the thread is started.
     */
    public GroupDownloader( String url, GLMessaging parent  )
    {		
		_fileRoot = Config.getFilePath();
		_url = url;
		_parent = parent;		
	}
	
	private void queueUpDownloadFiles()
	{
		// Passes this object as the GLMessagingVector so the parsed list can come back through
		// NoticeOfCompletion(Vector).
		ContentParser parser = new ContentParser( this );
		parser.startParsingContent( _url );	
	}
	
	
	public void run()
	{
		try{
		queueUpDownloadFiles();		
		}catch(Exception e){
			System.out.println("problem queueing up files "+e.toString());
		}
	}	
	
	
	/**
	 * Requires downloadFiles to be set; sizes the group display to the sum of all node sizes,
	 * which yourPackageIsReady fills in two halves per package.
	 */
	private void setupFullDownload()
	{		    
		progressMgr = ProgressManager.getMultipleProgressManager( LocalText.get(menutextResource.DOWNLOADING) + "..." );
		progressMgr.push();
		progressMgr.setSize(null,calculateTotalSize() );
		progressMgr.setProgress(null,0);
		currentDownloadFileIndex = 0;
		startADownload();
	}

	private void startADownload()
	{
		// The post-increment advances the index before the package starts, so a re-entry from
		// yourPackageIsReady or from a skipped node takes the next entry.
		if( downloadFiles.size() > currentDownloadFileIndex  && ScriptureReaderApp.getApp().isCurrentlyDownloading() )
		{
			setupPackageDownload( (TocNode)downloadFiles.elementAt(currentDownloadFileIndex++) );
		}
		else
		{
			// Reached both when the list is exhausted and when downloading was cancelled; only the
			// first case notifies _parent.
			progressMgr.pop();
			ProgressManager.done();
			if( ScriptureReaderApp.getApp().isCurrentlyDownloading() )
			{
				    _parent.NoticeOfCompletion();
			}
		}
	}
	
	private void setupPackageDownload(TocNode node)
    {
    	   String path = node.getFullPath();
           
		   // A package is skipped when the installed tree has a node at the same path with the
		   // same version and no forced reload is set; skipping recurses straight into
		   // startADownload.
		   if( ScriptureReaderApp.getApp().getToc() != null )
            {		                   
                if( ScriptureReaderApp.getApp().getToc().getRootNode() != null )
                {
                    TocNode testNode = ScriptureReaderApp.getApp().get_toc().getRootNode().getNodeBasedOnpath(path);
                    if( testNode !=null && ScriptureReaderApp.getApp().getForceLoad() == false && node.getVersion().equals(testNode.getVersion()) )
                    {
                    	//means no download is necessary
                    	startADownload();
                    	return;
                    }
                }
            }
		//open up a progress manager
		ProgressManager progressMgr = ProgressManager.getSingleProgressManager( LocalText.get(menutextResource.DOWNLOADING) + "..." );
		//limit it to the package size
		progressMgr.setSize(node.getLabel(), node.getSize() );
		//get the package		
		
		getPackage( node, progressMgr );
       
       
    }
	
	   /**
	    * Receives the per-package manager built in setupPackageDownload, whose local variable
	    * shadows the field, so download bytes are counted there while yourPackageIsReady reports
	    * to the group manager.
	    */
	   private void getPackage( TocNode node, ProgressManager progressMgr) {
		  
	       progressMgr.setLabel( LocalText.get(menutextResource.DOWNLOADING) + " \"" + node.getLabel() +"\"" );

	       String path = node.getFullPath();
	       String webPath = node.getURL();	
	       // Replaces the last character of the node path with .gz, so a path ending in books/
	       // gives books.gz beside that folder.
	       String filePath = path.substring(0,path.length()-1)+".gz";
	       
	       try{
	       // Failures here are only logged; the download still starts.
	       ContentUtil.checkDir(filePath, false);
	       }catch(IOException e){
	    	   e.printStackTrace();
	       }catch(Exception e2){
	    	   System.out.println("error in getting package "+e2.toString());
	       }

	       // Returns at once; the rest of this package's work happens on the DownloadCombiner
	       // thread through yourPackageIsReady.
	       spawnDownloadPackage(webPath,filePath,progressMgr,node);
	       
	       
	    }
	   

	   /**
	    * Runs on the DownloadCombiner thread, so installation and the next startADownload happen
	    * there; each package adds node.getSize()/2 before and after installing, e.g. size 1000
	    * adds 500 twice.
	    */
	   public void yourPackageIsReady(TocNode node,String filePath) {
	       if( ScriptureReaderApp.getApp().isCurrentlyDownloading() )
	       {
		       progressMgr.addProgress(null, node.getSize()/2 );
		       progressMgr.setLabel(LocalText.get(menutextResource.INSTALLING));
		        progressMgr.setProgress(node.getLabel(),0);
			
		        String path = node.getPath();
		        installPackage(node, filePath, path, progressMgr );
		
			progressMgr.addProgress(null, node.getSize()/2 );
			
				try {
					FileConnection packageFile = (FileConnection)Connector.open(filePath);
					// The downloaded .gz is removed after installing, whatever installPackage
					// returned.
					packageFile.delete(); //remove downloaded package file
					packageFile.close();
				} catch (IOException e) {
	
					e.printStackTrace();
				}
	       }
		//after done working on these nodes, start up the next one.
		startADownload();
	    }


	


	/**
	 * Each package gets its own thread; this returns immediately.
	 */
	private void spawnDownloadPackage(String webPath, String filePath,ProgressManager progressMgr,TocNode node) {
		DownloadCombiner dc = new DownloadCombiner( webPath,filePath,progressMgr,node,this );
		dc.start();	
	}
	
		/**
		 * Unpacks a downloaded .gz package laid out as an 8-byte total-size field followed by
		 * entries, each a text header (a path ending in xml, then a decimal byte count) and
		 * content starting with '<'. toc.xml is written straight into the node folder; every other
		 * entry is appended to one .dat file and indexed in the persisted file table. Returns
		 * false on an invalid header, an unparseable size or an exception.
		 */
		private boolean installPackage( TocNode node, String packageFilePath, String installPath, ProgressManager progressMgr ) 
		   { 
				   int totalBytes = 0;
		    	   String theLanguage = Config.getString(Config.KEY_CURRENT_LANGUAGE);
		    	   Hashtable fileHashtable = PersistableHashtable.getFileHashtable(); 
				        boolean returnval = true;
			try
			{	           
		           FileConnection file = (FileConnection)Connector.open(packageFilePath);
		           // Position of .gz in the package path; the .dat name keeps everything before
		           // it.
		           int endme = packageFilePath.indexOf(".gz" );
		           InputStream in = file.openInputStream();
		           String zipFilePath = null;
		           GZIPInputStream gzIn = new GZIPInputStream(in);
		           //Get the original uncompressed size from the CF format, header portion	    	   
		           byte header[] = new byte[CF_FIELD_LENGTH_SIZE];
		           readFully(gzIn, header, 0, CF_FIELD_LENGTH_SIZE);
		           
		           int currentLocation = CF_FIELD_LENGTH_SIZE;
		           int currentUnzipLocation = 0;
		           
		           // A first byte of zero is treated as an invalid package.
		           if( header[0] != 0 ) //valid header
		           {
		        	    // Example: a field of "  524288" sets the progress size to 524288; a value
		        	    // of zero is replaced by 500000.
		        	    totalBytes = Integer.parseInt(new String(header).trim());
		        	    if( totalBytes == 0 ) totalBytes = 500*1000;
		        	    progressMgr.setSize( node.getLabel(), totalBytes );
		        	    		        		        	   
		        	   int size = 0;
		        	   String path = node.getFullPath();	    	   
		        	   try{
		        	   checkDir( path );
		        	   }
		        	   catch(Exception e){
		        		   System.out.println("error in group downloader path check "+e.toString());
		        	   }
		        	   //all extracted entries go into one .dat file
		        	   String fixPath =packageFilePath.substring(0,endme) + ".dat";
		        	   // Any earlier .dat is deleted so the offsets recorded below, which start at
		        	   // 0, match the new file.
		        	   FileConnection outFile = (FileConnection)Connector.open(fixPath);
		        	   if( outFile.exists() )
		        		   outFile.delete();
		        	   outFile.create();
		        	   OutputStream zipOut = outFile.openOutputStream();
		        	   
		        	   // Holds up to two 128-byte header blocks; each loop pass tops it up to 128
		        	   // bytes after any carried-over bytes, and the loop stops when no bytes
		        	   // arrive or downloading is cancelled.
		        	   byte app[] = new byte[256];
		        	   int got = 0; //bytes of the next entry already at the start of app
		        	   //enter file loop
		        	   while( (got += readFully(gzIn, app, got, CF_HEADER_SIZE - got)) > 0 && ScriptureReaderApp.getApp().isCurrentlyDownloading() )
		        	   {
		        		   currentLocation += CF_HEADER_SIZE;
		        		   int header_size = got;
		        		   String test = new String(app, 0, header_size);
		        		   // Entry content starts at the first '<'; the header text is everything
		        		   // before it.
		        		   int contentStartPoint = test.indexOf("<");
		        		   if( contentStartPoint < 0 ) //header did not fit, read the next block
		        		   {
		        			   header_size += readFully(gzIn, app, header_size, CF_HEADER_SIZE);//get next full header
		        			   currentLocation += CF_HEADER_SIZE;
			        		   test = new String(app, 0, header_size);
		        			   contentStartPoint = test.indexOf("<");
		        		   }
		        		   // The name runs through the first occurrence of xml, and the digits
		        		   // between there and '<' give the content size; e.g. dir\gen.xml
		        		   // 4096<... gives path dir/gen.xml and size 4096.
		        		   int numberStartPoint = test.indexOf( "xml" ) + 3;
		        		   String inFilePath = new String(app,0,numberStartPoint).trim();
		        		   inFilePath = inFilePath.replace('\\','/');//convert Windows style path to Linux style path
		        		   String filePath = node.getFullPath() + inFilePath;
		        		   boolean loadMeUp = false;
		        		   // Any entry whose path ends in toc.xml is written as toc.xml in the
		        		   // node folder, whatever its subfolder.
		        		   if( filePath.endsWith("toc.xml") ){
		        			    loadMeUp = true;
		        			    filePath = node.getFullPath() + "toc.xml";
		        		   }
		        		   else  {
		        			   // Drops the first path segment, so dir/gen.xml becomes gen.xml (a
		        			   // name with no slash is kept whole); the table key joins the
		        			   // current language, node.getPath() and that name.
		        			   int firstSlash = inFilePath.indexOf('/');
		        			   inFilePath = inFilePath.substring(firstSlash + 1);
		        			   zipFilePath = theLanguage+ node.getPath() + inFilePath;
		        		   }
		        		   
		        		   size = 0;
		        		   try{
		        		   String numberTest = new String(app,numberStartPoint,contentStartPoint-numberStartPoint);
		        		   // A size that does not parse stops the loop and makes the result false;
		        		   // the .dat stream is still closed after the loop.
		        		   size = Integer.parseInt(numberTest.trim());
		        		   }catch(Exception e){
		        			   System.out.println("bad name in group downloader");
		        			   returnval = false;
		        			   break;
		        		   }
		        		   //make a file buffer big enough to hold the content of this file
		        		   int offset = 0;
		        		   byte fileContent[] = new byte[size];
		        		   int j;
		        		   //eat what's leftover
		        		   for( j = 0; j< header_size - contentStartPoint && j < size; j++ )
		        			   fileContent[j] = app[contentStartPoint + j ];
		        		   // offset counts content bytes already taken from app; when it exceeds
		        		   // size the entry ended inside the header block.
		        		   offset = header_size - contentStartPoint;
		        		   got = 0;
		        		   // Example: header_size 128, '<' at 20, size 50 leaves 108 bytes after
		        		   // '<'; 50 are copied, the other 58 move to the start of app, got
		        		   // becomes 58 and the next pass reads 70 more.
		        		   if( offset > size ) //a small file: the rest of its header block starts the next entry
		        		   {
		        			   got = offset - size;
		        			   System.arraycopy(app, contentStartPoint + size, app, 0, got);
		        		   }
		        		   
		        		   // Read the rest of this file's content
		        		   int size1 = size - (header_size - contentStartPoint);
		        		   // size2 is what remains to read; the loop stops at size or at stream
		        		   // end, which leaves the rest of fileContent as zeros.
		        		   int size2 = size1;
		        		   if( size1 > 0 )
		        		   {
		        			   int length =-1;
		        			   while( offset < size && ( length = gzIn.read(fileContent,offset,size2)) != -1)
		        			   {
		        				   size2 -= length;
		        				   offset += length;
		        				   currentLocation += length;
		        			   }
		        		   }
		        		   
		        		   if ( loadMeUp == true ) //TOC.XML special
		        		   {
		        			  	//File maker, write directly
			        		   ContentUtil.writeContentToFile( fileContent , filePath );
		        		   }
		        		   else {//write to output stream, delay file creation
		        			   zipOut.write(fileContent); //this is the one open in the top of this scope
		        			   //record where this entry sits in the .dat file
		        			   String datFilePath = packageFilePath;
		        			   int suffix = packageFilePath.indexOf(".gz");
		        			   if(suffix > 0 )
		        				   datFilePath = packageFilePath.substring(0,suffix) + ".dat";
		        			   // Value format is dat path ^ start offset ^ length; e.g. entries of
		        			   // 5000 then 4096 bytes get offsets 0 and 5000, and the next starts
		        			   // at 9096.
		        			   String value = datFilePath+"^"+ currentUnzipLocation + "^" +fileContent.length;
		        			   currentUnzipLocation += fileContent.length;
		        			   // A later entry with the same key replaces the earlier value.
		        			   fileHashtable.put(zipFilePath,  value ); 
		        		   }
		        			progressMgr.addProgress(node.getLabel(), size );
		        	   }
		        	   zipOut.close();
		        	   outFile.close();
		        	   
		           }
		           else {
		        	   //alert on not valid
		        	   UiApplication.getUiApplication().invokeLater(new Runnable() 
		        	   		{ public void run() { try{Dialog.alert( LocalText.get(menutextResource.DOWNLOAD_INTERRUPTED) ); }catch(Exception e){System.out.println("problem interrupted download "+e.toString());} }});
		        	   // invalid download status
		        	   returnval = false;
		           }
		        	            
		           gzIn.close();
		           in.close();
		           file.close();
	    	   
		    }catch(Exception e){e.printStackTrace(); returnval = false;}
			finally
	        {
				// The table is saved even when installation fails partway, so entries put before
				// the failure are kept.
				PersistableHashtable.saveFileHashtable(fileHashtable);					
	        }
		return returnval;
	}


		/** Reads until length bytes are in buffer at offset or the stream ends; gives the bytes read. */
		private static int readFully( InputStream in, byte buffer[], int offset, int length ) throws IOException
		{
			// Returns less than length only at stream end, and 0 when length is zero or negative.
			int total = 0;
			int count;
			while( total < length && ( count = in.read(buffer, offset + total, length - total) ) != -1 )
				total += count;
			return total;
		}

		private void createDirectory(String path) throws IOException
	    {
	        // Open a connection to the current working directory/path.
	        FileConnection dir = (FileConnection) Connector
	            .open(path);
	        // mkdir is only called when the folder is missing, so calling this on an existing
	        // folder does nothing.
	        if (!dir.exists())
	        {
	            // Directory does not exist, so create it.
	            dir.mkdir();
	        }
	    }

	   
	    private void checkDir(String path) throws IOException
	    {
	    	try{
	        if (ContentUtil.fileExists(path))
	        {
	            return;
	        }
	        else
	        {
	            // Creates parents first, stopping once the path is no longer than _fileRoot; e.g.
	            // root/a/b/ recurses to root/a/ by cutting after the previous slash.
	            if (path.length() > _fileRoot.length())
	            {
	                checkDir(path.substring(0, path.lastIndexOf('/',
	                    path.length() - 2) + 1));
	            }

	            createDirectory(path);
	        }
	    	}catch(Exception de)
	    	{
	    		// Exceptions are only logged here, so callers get no exception from a failed
	    		// creation.
	    		System.out.println("Exceptional checkdir "+de.toString());
	    	}
	    }
	   
	    /**
	     * Called with the TocNode list; if the summed sizes exceed free space it alerts on the UI
	     * thread and bails out, otherwise it starts the downloads on the calling thread.
	     */
	    public void NoticeOfCompletion( Vector array )
	    {
	    	downloadFiles = array;
	    	//the file list is ready; check free space before downloading
	    	    try {	  
					// An IOException from the free-space check is only printed, and no download
					// starts.
					if( calculateTotalSize() > ContentUtil.checkFreeSpace() )
					{
						UiApplication.getUiApplication().invokeLater(new Runnable() 
								{ public void run() { try{Dialog.alert( LocalText.get(menutextResource.NO_SPACE) ); ScriptureReaderApp.getApp().removeInitialWaitScreen(); ScriptureReaderApp.getApp().bailOutWithOutReason(); }catch(Exception e){System.out.println("problem in Notice of Completion: "+e.toString());} }});
					}
					else setupFullDownload();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        if( _callback != null )
	            synchronized( Application.getEventLock() )
	            {
	                _callback.operationComplete();
	            }
	     }
	    
	    
	    
	    /**
	     * Sum of getSize over all entries, used both for the free-space check and as the group
	     * progress size.
	     */
	    private int calculateTotalSize()
	    {
	    	int totalSize = 0;
	    	for( int i = 0; i < downloadFiles.size(); i ++ )
	    	{
	    		totalSize += ( (TocNode)downloadFiles.elementAt(i) ).getSize();
	    	}
	    	
	    	return totalSize;
	    }
	

}
