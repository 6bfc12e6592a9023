/*
 * Runs the scripture reader as a BlackBerry UI application with a single instance reachable
 * through getApp. main sets up the Flurry agent, the keyboard type and the touch flag, then queues
 * the startup work so it runs once the event dispatcher is up. Startup does one of three things:
 * it asks the user to start a first download, it migrates a preloaded hashtable, or it opens the
 * table-of-contents screen directly. The table of contents comes from Config or is rebuilt by
 * listing the content directory. A failure pushes a reload screen, which leads back through
 * reloadData and loadNewData to the web config download. The wait, reload and blank screen fields
 * record which temporary screens this class has pushed, so each is pushed once and popped later.
 */
package org.valnoria.tech.bb.scriptures.reader2;

import com.flurry.blackberry.FlurryAgent;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import net.rim.device.api.system.ApplicationManager;
import net.rim.device.api.system.DeviceInfo;
import net.rim.device.api.system.SystemListener;
import net.rim.device.api.ui.UiApplication;
import net.rim.device.api.ui.component.Dialog;
import net.rim.device.api.ui.container.MainScreen;

import org.valnoria.tech.bb.scriptures.reader2.model.BookmarkCollection;
import org.valnoria.tech.bb.scriptures.reader2.model.TableOfContents;
import org.valnoria.tech.bb.scriptures.reader2.model.TocNode;
import org.valnoria.tech.bb.scriptures.reader2.screens.HelpScreen;
import org.valnoria.tech.bb.scriptures.reader2.screens.ReloadDataScreen;
import org.valnoria.tech.bb.scriptures.reader2.screens.TocScreen;
import org.valnoria.tech.bb.scriptures.reader2.screens.WaitScreen;
import org.valnoria.tech.bb.scriptures.reader2.util.QuickSerializer;

/**
 * Registers itself as a system listener only during device startup, and powerUp removes it again;
 * the other listener callbacks do nothing.
 */
public class ScriptureReaderApp extends UiApplication implements SystemListener  {
	private WebConfig _webConfig =new WebConfig();
	private TableOfContents _toc;
	private Stack _breadCrumbs=new Stack();
	private BookmarkCollection _bookmarks;
	private TocScreen _tocScreen;
	/**
	 * Set by the private constructor, so getApp returns null until main has created the instance.
	 */
	private static ScriptureReaderApp _app;

	/**
	 * Null means this class has no wait screen on the stack; makeInitialWaitScreen and
	 * removeInitialWaitScreen keep that rule.
	 */
	private WaitScreen initialWaitScreen=null;
	private ReloadDataScreen reloadDataScreen=null;
	private boolean currentlyDownloading=false;
	/**
	 * Set true by reloadData and false before the first download; other code reads it through
	 * getForceLoad.
	 */
	private boolean forceLoad=false;
	public boolean needsFontReload=false;
	public MainScreen blankScreen;
	/**
	 * Stays true unless Config.initializePermaStore returns true; it decides whether doStartupWork
	 * opens the TOC directly or shows the wait screen.
	 */
	private boolean allIsWell = false;

	/**
	 * Application start
	 */
	public static void main(String[] args) {
    	// The outer catch also covers enterEventDispatcher, so any exception that escapes is
    	// printed instead of ending the process silently.
    	try {
    		ScriptureReaderApp app = new ScriptureReaderApp();
	
    		
    		// Flurry agent failures are swallowed so that startup always goes on.
    		try{
    			FlurryAgent.appendToReportUrl(ContentUtil.getConnectionString());
    			FlurryAgent.onStartApp("YOUR_FLURRY_API_KEY");
    		}catch(Exception e){};
    		
    		
    		try{
    			String deviceName=DeviceInfo.getDeviceName();
    			// The listed device names get KEYBOARD_TYPE_NONE and all other names get ONE. Only
    			// ONE enables the help reminder in startTheNormalTOC, and an exception here leaves
    			// the key unchanged.
    			if( deviceName.equals("9850")||deviceName.equals("9860")||deviceName.equals("9520")||deviceName.equals("9550")||deviceName.equals("9500")||deviceName.equals("9530")){
    				Config.setString(Config.KEY_KEYBOARD_TYPE, Config.KEYBOARD_TYPE_NONE);
    			}else{
    				Config.setString(Config.KEY_KEYBOARD_TYPE, Config.KEYBOARD_TYPE_ONE);
    			}
    		}catch(Exception e){};
    		
    		ApplicationManager appMan = ApplicationManager.getApplicationManager();
    		if(appMan.inStartup()) {
    			app.addSystemListener(app);
    		}
    		
    		
    		try{
    			// The empty Canvas exists only to query hasPointerEvents; any failure leaves
    			// _hasTouchCapability false.
    			Canvas canvas=new Canvas(){
    				protected void paint(Graphics g) {
    				}
    			};
    			if(canvas.hasPointerEvents()) {
    				app._hasTouchCapability=true;
    			}
    			
    		}catch(Exception noTouchOK){}
    		
    		
    		// Must run before enterEventDispatcher, which blocks; the queued runnable runs once
    		// the dispatcher handles its queue.
    		app.doStartupWorkLater();
    		
    		app.enterEventDispatcher();
    	}catch(Exception ex){
    		System.out.println("last gasp error catcher "+ex.toString());
    	}
	}

	private ScriptureReaderApp() {
		_app=this;
	}

	public static ScriptureReaderApp getApp(){
		return _app;
	}

	private void doStartupWorkLater() {
		// Delay the startup work until the event dispatcher is running
		this.invokeLater(new Runnable() {
			public void run() {
				try {
					doStartupWork();
				}catch(Exception e){
					System.out.println("Problem in dostartupwork "+e.toString());
				}
			}
		});
	}
	
	/**
	 * Loads the localized strings and the bookmarks, then picks between the download prompt, the
	 * preload migration and the direct TOC. Exceptions are only printed.
	 */
	private void doStartupWork(){
		try {
			// Initialize Localized Strings
			LocalText.reloadText();

			_bookmarks=new BookmarkCollection();

			allIsWell = true;
			
			if(Config.initializePermaStore()) {
				// The text is loaded again after the perma store has been initialised.
				LocalText.reloadText();
				allIsWell = false;
				
				// See if we have the correct file that needs downloading or if it will just use the precached hashtable
				if (!ContentUtil.fileExists(Config.getFilePath()+Config.getString(Config.KEY_CURRENT_LANGUAGE)+"/preload.txt")) {   
					// Prompt the user they need to download the data
					allIsWell = false;
					// Gives the stack a screen underneath the wait screen and the dialog. It is
					// popped after loadNewData, or by startTheNormalTOC when that runs first.
					blankScreen = new MainScreen();
					pushScreen(blankScreen);
					makeInitialWaitScreen();

					synchronized (UiApplication.getEventLock()) {
						// Queued so that the dialog shows only after this startup runnable has
						// returned.
						this.invokeLater(new Runnable(){
							public void run(){
								try{
									// NO is treated as cancel and exits the app; any
									// other answer starts the first download.
									int result=Dialog.ask(Dialog.D_YES_NO, LocalText.get(menutextResource.NEW_APP_MESSAGE), Dialog.YES);
									if(result==Dialog.NO) {
										//user cancelled
										try{FlurryAgent.onDestroyApp();}catch(Exception except){};
										System.exit(0);
									} 
									else {
										try{FlurryAgent.onEvent("First Loading of Data",null);}catch(Exception except){};
										forceLoad=false;
										loadNewData();
										popScreen(blankScreen);
										blankScreen=null;
									}
								}catch(Exception e){System.out.println("problem in dostartupwork "+e.getMessage());}
							}
						});
					}
					// Returning skips the allIsWell check below, so only the wait screen shows
					// until the dialog is answered.
					return;
				}
				else {
				// Since we have successfully loaded the text file and are using the saved hashtable get rid of the preload file
					synchronized (UiApplication.getEventLock()) {
						// Saves the restored hashtable, clears the needs-download flag, deletes
						// the preload file and then opens the TOC. allIsWell is false here, so the
						// wait screen from below is showing until startTheNormalTOC removes it.
						this.invokeLater(new Runnable(){
							public void run(){
								try{
									PersistableHashtable.saveFileHashtable(QuickSerializer.restoreHashTable());
									Config.setBool(Config.KEY_NEEDS_DOWNLOAD, Boolean.FALSE);
									try {
										FileConnection fconn = (FileConnection)Connector.open(Config.getFilePath()+Config.getString(Config.KEY_CURRENT_LANGUAGE)+"/preload.txt");
										try {
											if(fconn.exists()) {
													fconn.delete();
											}
										} finally {
											// The finally block closes the connection even when
											// delete throws; a failed delete is only logged, and
											// the TOC still opens.
											fconn.close();
										}
									} catch (Exception exception) {
										BBLog.v3("bad attempt to delete preload");
									}
									startTheNormalTOC();
								}catch(Exception e){System.out.println("problem in dostartupwork "+e.getMessage());}
							}
						});
					}
				}
			} 

			if(allIsWell) {
				// Go right into the TOC screen
				startTheNormalTOC();
			} else {
				makeInitialWaitScreen();
			}
		}catch(Exception e){
			System.out.println("problem in loop "+e.toString());
		}
	}
	
	/**
	 * The wait screen is pushed and the thread yields before the rebuild is queued on the event
	 * thread; the loading state returns to 0 afterwards. When calculateToc pushed the reload
	 * screen instead, that screen stays.
	 */
	public void cleanAndResetToc(){
		makeInitialWaitScreen();
		Thread.yield();
		final UiApplication app=UiApplication.getUiApplication();
		// The rebuild runs later on the event thread, and the loading state is reset even when
		// calculateToc returned -1.
		app.invokeLater(new Runnable(){
			public void run() {
				try{
					if(calculateToc()==0)
						restartAtTopToc( );
					Config.setLoadingState(LoadingState.STATE_NOT_LOADING);
				}catch(Exception e){
					e.printStackTrace();
					System.out.println("probelm in clean and reset toc "+e.toString());
				}
			}
		});
	};   

	/**
	 * Needs _toc to be set already, through startTheNormalTOC or calculateToc.
	 */
	public void recalculateHashTable(){
		_toc.recalculateHashTable();
	}
	
	public void makeInitialWaitScreen() {
		// A second call while the wait screen is up does nothing, so the screen is never pushed
		// twice.
		if(initialWaitScreen==null) {
			initialWaitScreen = new WaitScreen();
			pushScreen(initialWaitScreen);
		}
	}

	/**
	 * The state moves to downloading only from NOT_LOADING, so a load already in progress keeps
	 * its state. currentlyDownloading is set either way before getWebConfig starts the fetch.
	 */
	public void loadNewData(){
		currentlyDownloading=true;
		if(Config.getLoadingState() == LoadingState.STATE_NOT_LOADING) {
			Config.setLoadingState(LoadingState.STATE_MAKING_CONTENT_DIRECTORY);
			currentlyDownloading=true;
			Config.setLoadingState(LoadingState.STATE_DOWNLOADING_CONTENT);
		}
		
		makeInitialWaitScreen();

		_webConfig.getWebConfig();
	}

	/**
	 * Prefers the TOC cached in Config and builds one only when none is cached. When calculateToc
	 * returns -1 nothing is pushed, because calculateToc has already pushed the reload screen.
	 */
	public void startTheNormalTOC(){
		TableOfContents temptable=Config.getToc();
		int test=0;
		
		if(temptable==null) {
			test=calculateToc();
		} else {
			_toc=temptable;
		}
		
		if(test==0) {
			_tocScreen=new TocScreen(get_toc().getRootNode());
			removeInitialWaitScreen();
			
			synchronized (UiApplication.getEventLock()){
				pushScreen(_tocScreen);
				// The blank screen from the first-download path is popped only after the TOC
				// screen is pushed, so the stack never becomes empty.
				if (blankScreen!=null){
					popScreen(blankScreen);
					blankScreen=null;
				}
		
				if (Config.getString(Config.KEY_KEYBOARD_TYPE).equals(Config.KEYBOARD_TYPE_ONE)){
					long nextTime=Config.getLong(Config.KEYBOARD_NEXT_REMIND_TIME);
					// TIME_UNTIL_NEXT_REMINDER is one week, so the help screen returns at most once
					// a week.
					if(nextTime<System.currentTimeMillis()&&nextTime!=Config.TIME_NEVER) {
						nextTime=System.currentTimeMillis()+ Config.TIME_UNTIL_NEXT_REMINDER;
						Config.setLong(Config.KEYBOARD_NEXT_REMIND_TIME,nextTime);
						HelpScreen helpScreen= new HelpScreen();
						pushScreen(helpScreen);
					}
	 			}
		
				System.out.println("we are ok");  //sanity check
			}
		}
	}

	public void removeInitialWaitScreen() {
		try{
			synchronized(UiApplication.getEventLock()) {
				if(initialWaitScreen != null) {
					// If popScreen throws, the field is not cleared and the exception is only
					// printed.
					popScreen(initialWaitScreen);
				}
				initialWaitScreen = null;				
			}
		}catch(Exception e){
			System.out.println("Problem removing initial wait screen "+e.toString());
		}
	}
	
	/**
	 * Returns the live stack, which callers change directly; restartAtTopToc empties it.
	 */
	public Stack getBreadcrumbs() {
		return _breadCrumbs;
	}

	public BookmarkCollection getBookmarks() {
		return _bookmarks;
	}

	public TableOfContents getToc(){
		return get_toc();
	}
	
    /*calculate table of contents from the directories present in the root dir*/
	public int  calculateToc(){
		// Copies the current internal-flash setting into the key that records which storage this
		// TOC was built from.
		Config.setBool(Config.KEY_USED_INTERNAL_FLASH_FOR_TOC,Config.getBool(Config.KEY_USE_INTERNAL_FLASH));
		String startingPath=Config.getFilePath();
		FileConnection file = null;

		try {
			// When the open fails, file stays null, the listing stays empty and the reload screen
			// is pushed below.
			file = (FileConnection) Connector.open(startingPath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		Enumeration dirs = new Vector().elements(); //a folder that cannot be listed reads as empty
		try {
			if(file != null) { //null when the storage path could not be opened
				dirs = file.list();
				file.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try{
			if(dirs != null){
				Vector directories=new Vector();
				while (dirs.hasMoreElements()){
					directories.addElement(dirs.nextElement());
				}
				// Several entries give a multi-collection TOC and a single entry gives a
				// single-collection one. An empty directory, or an error while the TOC is built,
				// pushes the reload screen and returns -1; every other path returns 0.
				if(directories.size() > 1) { //more than one collection
					set_toc(TableOfContents.make_toc(directories));
				} else if(directories.size() == 1) { //check if it is just a single item
					set_toc(TableOfContents.make_toc( (directories.elementAt(0)).toString(), true ));
				} else {
					//failure, need to reload the data
					reloadDataScreen =  new ReloadDataScreen();
					pushScreen(reloadDataScreen);
					return -1;
				}

				//load the children for first level
				parseThroughChildren( );
				Config.setToc(_toc);
			}
			// Also reached when dirs is null; in that case _toc is left unchanged and 0 is
			// returned.
			removeInitialWaitScreen();
		}
		catch(Exception e){ BBLog.v("error in calculate toc");
			reloadDataScreen =  new ReloadDataScreen();
			pushScreen(reloadDataScreen);
			return -1;
		}
		
		return 0;
	}

	public void removeReloadDataScreen() {
		if(reloadDataScreen!= null) {
			popScreen(reloadDataScreen);
			reloadDataScreen= null;
		}	
	}
	
	public void forceLoadData(boolean forceIt){
		forceLoad=forceIt;
	}

	public boolean getForceLoad(){
		return forceLoad;
	}
	
	public void reloadData(){
		// forceLoad is set before loadNewData runs, and the reload screen is swapped for the wait
		// screen.
		forceLoad = true;
		removeReloadDataScreen();
		makeInitialWaitScreen();
		try{FlurryAgent.onEvent("Reload Data",null);}catch(Exception except){};
		loadNewData();
	}

	public void recalculateTocIfNecessary(){
		if(Config.needsTOCReload()){
			// Only a successful rebuild resets the screens to the top of the TOC.
			if(calculateToc()==0)
				restartAtTopToc();
		}
	}

	public void restartAtTopToc(){
		// Pops the active screen until none is left, then clears the breadcrumbs and pushes a new
		// root TOC screen. Every screen on the stack must be a MainScreen for the cast to work.
		while(true){
			MainScreen screen=(MainScreen)getActiveScreen();
			if(screen==null){
				_breadCrumbs.removeAllElements( );
				_tocScreen=new TocScreen(get_toc().getRootNode());
				pushScreen(_tocScreen);
				return;
			}
			popScreen(screen);
		}
	}

	public boolean isCurrentlyDownloading(){
		return currentlyDownloading;
	}

	public void stopDownload(){
		currentlyDownloading=false;
	}

	public void abortDownload( ){
		currentlyDownloading=false;
		// Exits the app only while the needs-download flag is set; otherwise it just clears the
		// downloading flag.
		if(Config.getBool(Config.KEY_NEEDS_DOWNLOAD)){
			bailOutWithOutReason();    //no reason for it, they just cancelled
		}
	}

	public void parseThroughChildren( ){
		try{
			TocNode rootnode = get_toc().getRootNode();
			// When the root has exactly one child, parsing starts at that child. Any exception,
			// such as a null _toc, is ignored.
			if(rootnode.getChildren().size() == 1) {
				rootnode = (TocNode) rootnode.getChildren().elementAt(0);
			}
			rootnode.parseChildren(0);
		}catch(Exception e){}
	}

	public void set_toc(TableOfContents _toc) {
		this._toc = _toc;
	}

	public TableOfContents get_toc() {
		return _toc;
	}

	/**
	 * Removing the listener here means it catches only the first power-up after device startup.
	 */
	public void powerUp(){
		this.removeSystemListener(this);
	}

	public void batteryGood(){
	}

	public void batteryLow(){
	}

	public void batteryStatusChange(int status){
	}

	public void powerOff(){
	}

	public void bailOutWithReason(final String reasonIn ){
		synchronized(UiApplication.getEventLock()){
			// Queued on the event thread; it resets the state, waits for the alert to be dismissed
			// and then exits.
			this.invokeLater(new Runnable(){
				public void run(){
					try{
						currentlyDownloading=false;
						Config.setLoadingState(LoadingState.STATE_NOT_LOADING);
						Dialog.alert(reasonIn);
						try{FlurryAgent.onDestroyApp();}catch(Exception except){};
						System.exit(0);
					}catch(Exception e){System.out.println("wow, problem bailing out "+e.toString());}
				}
			});
		}
	}

	public void bailOutWithOutReason( ){
		// Exits at once on the calling thread, with no dialog and no state reset.
		try{FlurryAgent.onDestroyApp();}catch(Exception except){};
		System.exit(0);
	}


	/**
	 * Set only by the Canvas probe in main.
	 */
	public boolean _hasTouchCapability=false;

}
