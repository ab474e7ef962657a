/*
 * Central MIDlet that lazily builds and caches every screen of the cartoon reader and routes their
 * commands. Each getter creates its screen on the first call, registers a listener and returns the
 * cached screen afterwards. commandAction identifies the source by comparing the screen with those
 * cached fields, and sets a field back to null on leaving that screen so the next getter call
 * builds a fresh one. The menu-item classes switch screens through the getters and clear the
 * welcome or web panel through the static reset helpers. initialize must run before any panel is
 * built.
 */
package com.zalsazo.richmedia;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import mobi.ixrelia.midlet.AbstractIxreliaMIDlet;

import unnamed.ActionListener;
import unnamed.ActionTask;
import unnamed.AuthPage;
import unnamed.BookmarkForm;
import unnamed.CalibrationCanvas;
import unnamed.CaptionScreen;
import unnamed.CartoonList;
import unnamed.ClockWidget;
import unnamed.ComicCanvas;
import unnamed.ControllerAction;
import unnamed.DownloadList;
import unnamed.FileBrowser;
import unnamed.GameKeyCanvas;
import unnamed.HelpForm;
import unnamed.HttpClient;
import unnamed.HttpLoader;
import unnamed.MessageScreen;
import unnamed.MidletFormHost;
import unnamed.Panel;
import unnamed.RootCanvas;
import unnamed.SmsShareForm;

public final class RichMedia extends AbstractIxreliaMIDlet implements CommandListener
{
	/**
	 * The single comic canvas, created by getCartoonCanvas and reused by every later call. While
	 * it is null, neither panel gets a return-to-cartoon item and destroyApp saves no bookmark.
	 */
	ComicCanvas cartoonCanvas = null;
	
	
	
	/**漫画基地译名**/
    public final static String mHomeBaseUrl = "http://www.cartoon-portal.example/";
	/**wap版本首页**/
	public static String mHomePage = mHomeBaseUrl+"wap/";
	
	/**
	 * Cached panels; resetWelcomeWindow and resetWindowWeb null them so the next getter rebuilds
	 * them, which adds the return-to-cartoon item once a comic canvas exists.
	 */
	private Panel welcomeWindow = null;
	private Panel webWindow = null;
	
	/**
	 * Shared browser view that survives web-window rebuilds; each rebuild reattaches it to the new
	 * panel and reloads the home page.
	 */
	private HttpLoader webView = null;
	
	/**
	 * @return the webView
	 */
	public final HttpLoader getWebView() {
		if(webView == null){
			webView = new HttpLoader();
		}
		return webView;
	}
	
	/**
	 * One download list serves both menus and the comic canvas; each opener installs its own
	 * command listener so back returns to where the list was opened.
	 */
	public final DownloadList getDownloadingList(){
		if(downloadingList == null){
			downloadingList = new DownloadList(this.getDisplay());
		}
		return downloadingList;
	}
	
	/**
	 * Built once by getWaitProcessWindow and never cleared, so later callers reuse the same panel.
	 */
	private Panel waitProcessWindow = null;
	/**
	 * Callers register it with HttpClient as the check listener; it is null until
	 * getWaitProcessWindow first runs.
	 */
	public CaptionScreen waitCaption;
	
	private DownloadList downloadingList = null;
	
	/**
	 * Cleared after its back command and after a file opens, so each visit starts with a new
	 * browser.
	 */
	private FileBrowser fileBrowser ;
	private SmsShareForm tellFriend = null;
	private HelpForm usageHelp = null;
	
	/**
	 * @return the tellFriend
	 */
	public final SmsShareForm getTellFriend() {
		if(tellFriend == null){
			tellFriend = new SmsShareForm(this.getDisplay());
			tellFriend.setCommandListener(this);
		}
		return tellFriend;
	}
	/**
	 * @return the usage
	 */
	public final HelpForm getUsageHelp() {
		if(usageHelp == null){
			usageHelp = new HelpForm(this.getDisplay());
			usageHelp.setCommandListener(this);
		}
		return usageHelp;
	}
	
	/**
	 * The caption and listener are applied only when the panel is first built. Later calls return
	 * the cached panel and waitCaption unchanged, whatever arguments they pass. For example, if
	 * EnterCartoonItem builds it first with a WindowWebCallback, a later call from the comic
	 * canvas with a WaitWebCallback still gets the WindowWebCallback.
	 */
	public final Panel getWaitProcessWindow(String caption, ActionListener listener){
		if(waitProcessWindow==null){
			waitProcessWindow = new Panel("请稍后...");
			waitCaption = new CaptionScreen();
			waitCaption.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_LARGE));
			waitCaption.setListener(listener);
			waitCaption.setCaption(caption);
			waitCaption.setMidlet(this);
			waitProcessWindow.setBody(waitCaption);
		}
		return waitProcessWindow;
	}
	private ClockWidget clock;
	/**
	 * Items are added in menu order; the return-to-cartoon item is included only if a comic canvas
	 * already exists when the panel is built.
	 */
	public final Panel getWelcomeWindow(){
		if(welcomeWindow == null){
			welcomeWindow = new Panel("掌漫富媒体平台");
			// The clock must be set by initialize() before this is first called, otherwise setClock
			// throws a NullPointerException.
			welcomeWindow.setClock(clock);
			BrowseFilesItem browseFile = new BrowseFilesItem(this, "浏览文件");
			EnterCartoonItem startWeb = new EnterCartoonItem(this, "进入漫吧");
			MyBookmarkItem myBookmark = new MyBookmarkItem(this, "我的书签");
			FileListItem myComic = new FileListItem(this, "我的漫画");
			UsageHelpItem usageTip = new UsageHelpItem(this, "使用说明");
			RecommendFriendItem shareThis = new RecommendFriendItem(this, "推荐好友");
			MidletFormHost exit = new MidletFormHost("退出漫吧");
			
			if(cartoonCanvas != null){
				welcomeWindow.addCommandItem(new ReturnCartoonWelcomeItem(this, "返回漫画"));
			}
			welcomeWindow.addCommandItem(myBookmark);
			welcomeWindow.addCommandItem(new WelcomeDownloadListItem(this, "下载列表"));
			welcomeWindow.addCommandItem(myComic);
			welcomeWindow.addCommandItem(browseFile);
			welcomeWindow.addCommandItem(usageTip);
			welcomeWindow.addCommandItem(shareThis);
			welcomeWindow.addCommandItem(exit);
			// Unlike the other items, startWeb goes through setCenterCommand rather than
			// addCommandItem.
			welcomeWindow.setCenterCommand(startWeb);
			MessageScreen screen = new MessageScreen(0xFFFFFFFF,null);
			Image image = null;
			// If the image resource is missing or unreadable, image stays null and the screen
			// shows only the message.
			try {
				image = Image.createImage("/com/zalsazo/img/enter.png");
			} catch (IOException e) {
				// shown without the image
			}
			screen.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_LARGE));
			screen.setImage(image);
			screen.setMessage("欢迎进入漫吧!");
			screen.setMidlet(this);
			welcomeWindow.setBody(screen);
		}
		return welcomeWindow;
	}
	
	/**
	 * @return the webWindow
	 */
	public final Panel getWindowWeb() {
		if(webWindow == null){
			webWindow = new Panel("漫吧Wap");
			
			// Going through getWebView keeps the same loader across rebuilt panels.
			webView = getWebView();
			webView.setScrollbarWidth(2, Font.getDefaultFont().charWidth(' '));
			webWindow.setBody(webView);
			webView.setListener(new AuthPage(webView));
			webView.setParent(webWindow);
			webWindow.addCommandItem(new ActionTask(webView,"刷新"));
			if(cartoonCanvas != null ){
				webWindow.addCommandItem(new ReturnCartoonItem(this, "返回漫画"));
			}
			webWindow.addCommandItem(new  BookmarkItem(this, "我的书签"));
			webWindow.addCommandItem(new DownloadListItem(this, "下载列表"));
			webWindow.addCommandItem(new MyCartoonItem(this, "我的漫画"));
			webWindow.addCommandItem(new FileBrowserItem(this, "浏览文件"));
			webWindow.addCommandItem(new RecommendFriendWebItem(this, "推荐好友"));
			webWindow.addCommandItem(new MainMenuItem(this, "主菜单"));
			webWindow.setRightCommand(new ControllerAction(webView, "后退") ) ;
			webView.load(mHomePage);
		}
		return webWindow;
	}

	/**
	 * @return the fileBrowser
	 */
	public final FileBrowser getFileBrowser() {
		if(fileBrowser == null){
			fileBrowser = new FileBrowser(this.getDisplay());
			fileBrowser.setTitle("文件浏览");
			fileBrowser.setCommandListener(this);
			fileBrowser.addCommand(FileBrowser.SELECT_COMMAND);
		}
		return fileBrowser;
	}
	
	private static RichMedia instance;

	/**
	 * getRichMedia returns the most recently constructed instance.
	 */
	public RichMedia() {
		instance = this;
	}
	/**
	 * @return the cartoonCanvas
	 */
	public final ComicCanvas getCartoonCanvas(int sourceType, byte[] dataBuffer, FileConnection fileConnection, boolean showHelp) {
		if(cartoonCanvas == null){
			cartoonCanvas = new ComicCanvas(this.getDisplay());
			cartoonCanvas.setCommandListener(this);
		}
		cartoonCanvas.setSourceType(sourceType);
		// 0 reads from a file connection, 1 from an in-memory buffer
		if(sourceType == 0 && fileConnection != null){
			cartoonCanvas.setFileConnection(fileConnection);
		}else if(sourceType == 1 && dataBuffer != null){
			cartoonCanvas.setMemoryData(dataBuffer);
		}
		cartoonCanvas.openBook(showHelp);
		return cartoonCanvas;
	}
	
	private CalibrationCanvas keyCodeCanvas = null;

	/**
	 * Shown at startup when no softkey record exists; its OK command leads on to the help form.
	 */
	public final CalibrationCanvas getKeyCodeCanvas() {
        if (keyCodeCanvas == null) {
            keyCodeCanvas = new CalibrationCanvas();
            keyCodeCanvas.setCommandListener(this);
        }

        return keyCodeCanvas;
    }
	
	private BookmarkForm typeAndBookmark = null;
	/**
	 * @return the typeAndBookmark
	 */
	public final BookmarkForm getTypeAndBookmark() {
		if(typeAndBookmark==null){
			typeAndBookmark = new BookmarkForm(this.getDisplay());
			typeAndBookmark.setCommandListener(this);
		}
		return typeAndBookmark;
	}

	private CartoonList fileList = null;
	/**
	 * @return the fileList
	 */
	public final CartoonList getFileList() {
		if(fileList == null){
			fileList = new CartoonList(this.getDisplay());
			fileList.setCommandListener(this);
		}
		return fileList;
	}

	/**
	 * @return the instance
	 */
	public static RichMedia getRichMedia() {
		return instance;
	}
	/**
	 * Dispatches on which cached screen raised the command, compared by identity. A screen whose
	 * field is already null matches no branch, and commands not handled below are ignored.
	 */
	public final void commandAction(Command cmd, Displayable screen) {
		if(screen== fileBrowser){
			if(cmd==FileBrowser.SELECT_COMMAND){
				// Opening runs on its own thread rather than in this callback; that thread clears
				// fileBrowser only if the file opens.
				new OpenCartoonThread(this).start();
				
			}else if(cmd==FileBrowser.BACK_COMMAND){
				this.setCanvas(new RootCanvas(this.getDisplay(), getWelcomeWindow()));
				this.getCanvas().show();
				fileBrowser = null;
			}
		}
		else if(screen == cartoonCanvas){
			
			
			// The canvas is cleared because an LCDUI screen replaces the root canvas, which
			// IdleCheckTask checks before refreshing.
			if(cmd.equals(ComicCanvas.browseFileCommand)){
				getRichMedia().setCanvas(null);
				getRichMedia().getDisplay().setCurrent(getRichMedia().getFileBrowser());
			}else if (cmd.equals(ComicCanvas.browseWebCommand)) {
				
				// The reading position is saved before leaving the comic for the web.
				cartoonCanvas.saveAutoBookmark();

				// Same branch as EnterCartoonItem, but with WaitWebCallback; because the wait
				// window is cached, whichever callback built it first is the one that runs.
				if( HttpClient.checking == false ){
					Panel panel = getWaitProcessWindow("正在初始化网络", new WaitWebCallback(this));
					this.setCanvas(new RootCanvas(this.getDisplay(), panel));
					this.getCanvas().show();
					// waitCaption exists here because getWaitProcessWindow created it on
					// the line above.
					HttpClient.setListener(waitCaption);
					HttpClient.startCheck();
				}else {
					this.setCanvas(new RootCanvas(this.getDisplay(), getWindowWeb()) );
					getCanvas().show();
				}
				
			}else if(cmd == ComicCanvas.backToMenuCommand){
				cartoonCanvas.saveAutoBookmark();
				this.setCanvas(new RootCanvas(getDisplay(), this.getWelcomeWindow()));
				getCanvas().show();
			}else if(cmd == ComicCanvas.recommendCommand){
				this.setCanvas(null);
				getDisplay().setCurrent(getTellFriend());
			}else if(cmd == ComicCanvas.downloadListCommand){
				// Unlike the menu paths, the canvas is not cleared and no panel is reset;
				// DownloadListCommandListener returns straight to the full-screen comic.
				DownloadList dl = getDownloadingList();
				dl.startLoading();
				dl.setCommandListener(new DownloadListCommandListener(this));
				this.getDisplay().setCurrent(dl);
			}
		}else if(screen == typeAndBookmark){
		
			if(cmd == BookmarkForm.BACK_COMMAND){
				this.setCanvas(new RootCanvas(getDisplay(), this.getWelcomeWindow()));
				getCanvas().show();
				typeAndBookmark = null;
			}else if(cmd == BookmarkForm.OK_COMMAND){
				// The connection and page number are read from the form before the field is
				// cleared, since both calls go through typeAndBookmark; the comic opens from the
				// bookmarked file and then jumps to the saved page.
				ComicCanvas ccanvas = getCartoonCanvas(0, null, typeAndBookmark.getFileConnection(), true);
				ccanvas.setCurrentPage(typeAndBookmark.getPageNumber());
				this.getDisplay().setCurrent(ccanvas);
				typeAndBookmark = null;
				// A hint to reclaim the dropped form; the platform may ignore it.
				System.gc();
				
			}
		}else if(screen == usageHelp){
			if(cmd == HelpForm.okCommand){
				this.setCanvas(new RootCanvas(getDisplay(), this.getWelcomeWindow()));
				getCanvas().show();
				usageHelp = null;
			}
		}else if(screen == tellFriend){
			if(cmd == SmsShareForm.BACK_COMMAND){
				this.setCanvas(new RootCanvas(getDisplay(), this.getWelcomeWindow()));
				getCanvas().show();
				tellFriend = null;
			}
		}
		else if(screen == keyCodeCanvas){
			// After calibration the help form appears next, and its OK command then leads to the
			// welcome window.
			if(cmd == CalibrationCanvas.okCommand){
				this.setCanvas(null);
				getDisplay().setCurrent(getUsageHelp());
				keyCodeCanvas = null;
			}
		}
		else if(screen == fileList){
			if(cmd == CartoonList.backCommand){
				this.setCanvas(new RootCanvas(getDisplay(), this.getWelcomeWindow()));
				getCanvas().show();
				fileList = null;
			}else if(cmd == CartoonList.selectCommand){
				// The connection is taken from the list before fileList is cleared below.
				ComicCanvas ccanvas = getCartoonCanvas(0, null, fileList.getFileConnection(), true);
				this.getDisplay().setCurrent(ccanvas);
				fileList = null;
				System.gc();
			}
		}
	}
	protected final void destroyApp(boolean unconditional) {
		// Saves the reading position on exit, but only if a comic was opened during this run.
		if(cartoonCanvas != null){
			cartoonCanvas.saveAutoBookmark();
		}
		super.destroyApp(unconditional);
	}
	protected final void pauseApp() {
		super.pauseApp();
	}
	protected final void redrawCanvas() {
		super.redrawCanvas();
	}
	/**
	 * Creates the clock first, then shows either the welcome window, when saved softkey codes
	 * exist, or the key-calibration canvas, and finally starts the clock refresh timer.
	 */
	public final void initialize() {
		//setup clock
		clock = new ClockWidget(System.currentTimeMillis(), false);
		clock.setShowSeconds(false);

        // When a record exists, the saved codes are loaded before the welcome window is shown, and
        // calibration is skipped.
        if (GameKeyCanvas.hasSoftkeyRecord()) {
            GameKeyCanvas.loadSoftkeys();
            this.setCanvas(new RootCanvas(getDisplay(), this.getWelcomeWindow()));
			getCanvas().show();
        } else {
			this.setCanvas(null);
            getDisplay().setCurrent(getKeyCodeCanvas());
            // keyCodeCanvas was created by getKeyCodeCanvas just above.
            keyCodeCanvas.startCalibration();
        }
		//时钟检测线程
		// Refreshes the clock every 60000 ms, which is one minute, with the first tick after one
		// minute.
		new Timer().scheduleAtFixedRate(new IdleCheckTask(this), 60000L, 60000L);
	}

	// Accessors for the helper classes of this package
	static Panel resetWindowWeb(RichMedia media, Panel panel) {
		media.webWindow = null;
		return null;
	}

	static DownloadList downloadingListOf(RichMedia media) {
		return media.downloadingList;
	}

	/**
	 * Clears the cached welcome panel and returns null; the next getWelcomeWindow builds a new
	 * one.
	 */
	static Panel resetWelcomeWindow(RichMedia media, Panel panel) {
		media.welcomeWindow = null;
		return null;
	}

	static FileBrowser fileBrowserOf(RichMedia media) {
		return media.fileBrowser;
	}

	/**
	 * Clears the cached file browser and returns null; OpenCartoonThread calls it after a file
	 * opens.
	 */
	static FileBrowser resetFileBrowser(RichMedia media, FileBrowser browser) {
		media.fileBrowser = null;
		return null;
	}

	static ClockWidget clockOf(RichMedia media) {
		return media.clock;
	}

	/**
	 * canvasOf and currentCanvasOf both return the same field; IdleCheckTask uses the first for
	 * its null and isShown checks and the second for the refresh.
	 */
	static RootCanvas canvasOf(RichMedia media) {
		return media.canvas;
	}

	static RootCanvas currentCanvasOf(RichMedia media) {
		return media.canvas;
	}
}
