package unnamed;

import com.zalsazo.richmedia.RichMedia;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;

/**
 * Handles typed downloads for a page view: "application/rmf" content gets a header check and a
 * save or open dialog, app descriptors go to the platform, other types are left to the caller.
 */
public class DownloadHandler implements FormContainer, PageListener {

	private PageView pageView;

	private InputStream stream;
	
	private FolderPicker pathDialog = null;
	DownloadCanvas progress;
    private Panel openDialog = null;

	/**
	 * <p>
	 * Default constructor. Call {@link #setOwner} to attach the listener to a
	 * page view.
	 * </p>
	 */
	public DownloadHandler() {
	}

	/**
	 * <p>
	 * Creates a listener that will attach to the given page view.
	 * </p>
	 * 
	 * @param pageView
	 *            The view, must not be null.
	 */
	public DownloadHandler(PageView pageView) {
		this.pageView = pageView;
		this.pageView.setListener(this);
	}

	public final void setOwner(PageView pageView) {
		this.pageView = pageView;
	}

	public final void reset() {
		pageView.goBack();
	}

	public final void onStart() {
		pageView.goBack();
	}

	/**
	 * Returns 1 when this handler took the response, -1 when an rmf download was rejected or
	 * failed, and 0 when the type is not one it handles. A null connection always yields 0.
	 */
	public final int handleDownload(String url, HttpConnection connection,
			String type, InputStream data, long length) {
		if (type.toLowerCase().equals("application/rmf")
				&& connection != null) {
			try {
                // The first three bytes must be 114, 109, 102, the ASCII codes of "rmf". They are
                // read fully, however the network splits them.
                byte[] magic = new byte[3];
                DataInputStream header = new DataInputStream(data);
                try {
                	header.readFully(magic, 0, 3);
                    if ((magic[0]!=114) || (magic[1]!=109) || (magic[2]!=102)){
                        return -1;
                    }
                } catch (IOException e) {
                	return -1;
                }
                progress = new DownloadCanvas("下载进度");
				progress.downloadUrl = url;
				// header: four length-prefixed utf-8 strings
				byte[] lenBuf = new byte[1];
				data.read(lenBuf, 0, 1);
				// Each length is one byte, read unsigned (0-255).
				byte[] buf = new byte[lenBuf[0] & 0xFF];
				header.readFully(buf);
				progress.partName = new String(buf,"utf-8");
				
				data.read(lenBuf, 0, 1);
				buf = new byte[lenBuf[0] & 0xFF];
				header.readFully(buf);
				progress.cartoonName = new String(buf,"utf-8");
				
				data.read(lenBuf, 0, 1);
				buf = new byte[lenBuf[0] & 0xFF];
				header.readFully(buf);
				progress.partLabel = new String(buf,"utf-8");
				
				data.read(lenBuf, 0, 1);
				buf = new byte[lenBuf[0] & 0xFF];
				header.readFully(buf);
				progress.fileBaseName = new String(buf,"utf-8");
				// Only the text of the part label before the first "-" must parse as an integer. For
				// "12-Intro", "12" is checked; with no dash the whole string is checked.
				int pos = progress.partLabel.indexOf("-");
				if (pos<0){
					pos = progress.partLabel.length();
				}
				try{
					Integer.valueOf(progress.partLabel.substring(0,pos));
				} catch (NumberFormatException nfe){
					return -1;
				}
				
				PartInfo partInfo = null;
				// If part info already exists for this part name, the user is asked whether to
				// open it instead of downloading it again.
				if ((partInfo=CartoonList.readPartInfo(progress.partName))!=null){
					final String partPath = partInfo.path;
					Display display = RichMedia.getRichMedia().getDisplay();
					// The dialog is built once and reused; its "是" item is set on every call, so it
					// opens this part's file.
					if (openDialog == null) {
						openDialog = new Panel("提示");
						final TextPanel content = new TextPanel();
						content.setBounds(0, 0, 150, 200, true);
						content.setText("已下载,是否打开?");
						openDialog.setRightCommand(new HomeItem(this,"否"));
						openDialog.setBody(content);
					}
					openDialog.setLeftCommand(new LinkItem(this,"是",partPath));
					RichMedia.getRichMedia().setCanvas(new RootCanvas(display,openDialog));
					RichMedia.getRichMedia().getCanvas().show();
					return 1;
				}
				
				Display display = RichMedia.getRichMedia().getDisplay();
				// The path browser is also built once and reused until clearPathDialog drops it.
				if (pathDialog == null) {
					pathDialog = new FolderPicker(RichMedia.getRichMedia()
							.getDisplay());
					pathDialog.setTitle("选择要保存的路径");
					pathDialog.setCommandListener(new BrowserCommandListener(this));
					pathDialog.addCommand(FolderPicker.downloadCommand);
					pathDialog.addCommand(FolderPicker.cancelCommand);
				}
                // The stream is kept open on the handler so the save thread can go on reading the
                // body after the path is chosen.
                stream = data;
				display.setCurrent(pathDialog);
				return 1;

			} catch (IOException e) {
				e.printStackTrace();
			}
			return -1;
		}
		else if (type.toLowerCase().equals("text/vnd.sun.j2me.app-descriptor")
				&& connection != null) {
			try {
				// When the platform reports that the request needs the MIDlet to exit first, the
				// MIDlet exits. The result is 1 even when the request throws.
				if (RichMedia.getRichMedia().platformRequest(url)) {
					RichMedia.getRichMedia().exitMidlet();
				}
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}
			return 1;

		} else {
			return 0;
		}

	}

	public final void showStatus(String status) {
		NavigableScreen screen = pageView.getParent();
		if (screen != null) {
			screen.setTitle(status);
			screen.goBack();
		}
	}

	public final void cancel() {
		pageView.goBack();
	}

	public final void onError(AppException error) {
		System.out.println("DefaultHtmlListener::onError: "+error.toString());
		pageView.showError(error);
	}

	public final void finish() {
		pageView.goBack();
	}

	public final void showTitle(String title) {
		showStatus(title);
	}

	public final void onNewPage() {
		pageView.goBack();
	}

	public void onMessage(String message) {
	}

	public void onCommand(FieldCallback event) {
	}

	private static CommandListener commandListener = null;

	static InputStream getStream(DownloadHandler handler) {
		return handler.stream;
	}

	/**
	 * Always returns null, so callers can assign the result back in one step.
	 */
	static InputStream clearStream(DownloadHandler handler,InputStream inputStream) {
		handler.stream = null;
		return null;
	}

	/**
	 * The listener is static and created on the first call only, so every later handler gets the
	 * listener bound to that first handler.
	 */
	static CommandListener getCommandListener(DownloadHandler handler) {
		if (commandListener == null) {
			commandListener = new ExitCommandListener(handler);
		}
		return commandListener;
	}
	
	static FolderPicker getPathDialog(DownloadHandler handler) {
		return handler.pathDialog;
	}
	
	static FolderPicker clearPathDialog(DownloadHandler handler,FolderPicker pathDialog) {
		handler.pathDialog = null;
		return null;
	}

	static void startSaveThread(DownloadHandler handler,
			DownloadCanvas download, FileConnection connection) {
		new DownloadThread(handler,download, connection).start();
	}


}
