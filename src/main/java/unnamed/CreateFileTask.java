/*
 * Runs as a background task that creates a ".rmf" file in the folder picked in the owner page's
 * path dialog, then hands it to a save thread. The file name is the progress canvas's base name
 * plus the extension, and progress is reported to the canvas through status strings. On success
 * the canvas is shown, the page's progress reference and path dialog are cleared, and the canvas
 * and open connection go to DownloadHandler.startSaveThread. On failure an error or warning alert
 * shows for three seconds and then returns to the path dialog so another folder can be picked.
 */
package unnamed;

import com.zalsazo.richmedia.RichMedia;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class CreateFileTask implements Runnable {
	private final BrowserCommandListener owner;

	CreateFileTask(BrowserCommandListener owner) {
		this.owner = owner;
	}

	public final void run() {
		DownloadCanvas canvas = BrowserCommandListener.getPage(this.owner).progress;
		String path = DownloadHandler.getPathDialog(BrowserCommandListener.getPage(this.owner))
			.getCurrentUrl();

		canvas.setStatus("002");
		String fileName = canvas.fileBaseName + ".rmf";
		FileConnection connection = null;

		try {
			// The file URL is the dialog's current URL with the file name appended directly.
			connection = (FileConnection) Connector.open(path + fileName, Connector.READ_WRITE);
			canvas.setStatus("003");
			canvas.setStatus(canvas.cartoonName + "_" + canvas.partLabel);
			if (!connection.exists()) {
				connection.create();
			}

			// Checks again after create(), so a create that returns without making the file still
			// ends in the error alert, with the connection closed first.
			if (!connection.exists()) {
				if (connection != null) {
					try {
						connection.close();
					} catch (IOException ignored) {
					}
				}

				Alert alert;
				(alert = new Alert("I/O Error")).setType(AlertType.ERROR);
				alert.setString("创建文件失败!");
				alert.setTimeout(3000);
				RichMedia.getRichMedia().getDisplay()
					.setCurrent(alert, DownloadHandler.getPathDialog(BrowserCommandListener.getPage(this.owner)));
				return;
			}

			if (connection != null) {
				RichMedia.getRichMedia().getDisplay()
					.setCurrent(canvas);
				// The page's progress reference and the path dialog are cleared before the save
				// thread starts, and the connection is left open because the save thread writes
				// through it.
				BrowserCommandListener.getPage(this.owner).progress = null;
				DownloadHandler.clearPathDialog(BrowserCommandListener.getPage(this.owner), null);
				canvas.setStatus("004");
				DownloadHandler.startSaveThread(BrowserCommandListener.getPage(this.owner),
					canvas, connection);
			}
		} catch (SecurityException e) {
			Alert alert;
			(alert = new Alert("I/O Error")).setType(AlertType.WARNING);
			alert.setString("创建文件失败，请确认是否有访问权限，或选择其他文件夹。");
			alert.setTimeout(3000);
			RichMedia.getRichMedia().getDisplay()
				.setCurrent(alert, DownloadHandler.getPathDialog(BrowserCommandListener.getPage(this.owner)));
		} catch (Exception e) {
			Alert alert;
			(alert = new Alert("I/O Error")).setType(AlertType.WARNING);
			alert.setString("创建文件失败，请确认是否有访问权限，或选择其他文件夹。");
			alert.setTimeout(3000);
			RichMedia.getRichMedia().getDisplay()
				.setCurrent(alert, DownloadHandler.getPathDialog(BrowserCommandListener.getPage(this.owner)));
		}
	}
}
