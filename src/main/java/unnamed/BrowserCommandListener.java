/*
 * Handles the download and cancel commands of the folder picker for one download page. Download
 * resets the page's progress screen and starts a CreateFileTask thread, which reaches the page
 * through getPage. Cancel drops the pending stream, progress screen and path dialog, and returns
 * to a fresh root canvas.
 */
package unnamed;

import com.zalsazo.richmedia.RichMedia;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class BrowserCommandListener implements CommandListener {

	private final DownloadHandler page;

	BrowserCommandListener(DownloadHandler page) {
		this.page = page;
	}

	public final void commandAction(Command cmd, Displayable dis) {
		if (cmd == FolderPicker.downloadCommand) {
			page.progress.setCommandListener(DownloadHandler.getCommandListener(page));
			page.progress.setProgress(0L);
			page.progress.setStatus("001");

			new Thread(new CreateFileTask(this)).start();
		}
		else if (cmd == FolderPicker.cancelCommand) {
			// If close throws, the stream reference stays set, but the progress screen and canvas
			// are still reset.
			try {
				DownloadHandler.getStream(page).close();
				DownloadHandler.clearStream(page, null);
			}
			catch (IOException ioexception) {
			}

			page.progress = null;
			RichMedia.getRichMedia().setCanvas(new RootCanvas(RichMedia.getRichMedia().getDisplay(), RichMedia.getRichMedia().getWindowWeb()));
			RichMedia.getRichMedia().getCanvas().show();
			DownloadHandler.clearPathDialog(page, null);
		}
	}

	static DownloadHandler getPage(BrowserCommandListener listener) {
		return listener.page;
	}

}
