/*
 * Back-command handler for the shared download list when it was opened from the web window. It
 * stops the list's loading and returns to the web window on a new root canvas.
 */
package com.zalsazo.richmedia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import unnamed.DownloadList;
import unnamed.RootCanvas;

final class DownloadWindowCommandListener implements CommandListener {
	private final DownloadListItem item;

	DownloadWindowCommandListener(DownloadListItem item) {
		this.item = item;
	}

	public final void commandAction(Command cmd, Displayable screen) {
		if (cmd == DownloadList.backCommand) {
			RichMedia.downloadingListOf(DownloadListItem.getMedia(item)).loading = false;
			// getWindowWeb builds a new panel here because DownloadListItem cleared it when the
			// list opened, so the home page loads again.
			DownloadListItem.getMedia(item).setCanvas(
					new RootCanvas(DownloadListItem.getMedia(item).getDisplay(),
							DownloadListItem.getMedia(item).getWindowWeb()));
			DownloadListItem.getMedia(item).getCanvas().show();
		}
	}
}
