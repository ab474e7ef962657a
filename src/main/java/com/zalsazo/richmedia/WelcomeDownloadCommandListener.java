/*
 * Back-command handler for the shared download list when it was opened from the welcome window. It
 * stops the list's loading and shows the welcome window on a new root canvas.
 */
package com.zalsazo.richmedia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import unnamed.DownloadList;
import unnamed.RootCanvas;

final class WelcomeDownloadCommandListener implements CommandListener {
	private final WelcomeDownloadListItem item;

	WelcomeDownloadCommandListener(WelcomeDownloadListItem item) {
		this.item = item;
	}

	public final void commandAction(Command cmd, Displayable screen) {
		if (cmd == DownloadList.backCommand) {
			RichMedia.downloadingListOf(WelcomeDownloadListItem.getMedia(item)).loading = false;
			// getWelcomeWindow builds a fresh panel here because WelcomeDownloadListItem cleared
			// it on opening, so its item list reflects whether a comic canvas exists now.
			WelcomeDownloadListItem.getMedia(item).setCanvas(
					new RootCanvas(WelcomeDownloadListItem.getMedia(item).getDisplay(),
							WelcomeDownloadListItem.getMedia(item).getWelcomeWindow()));
			WelcomeDownloadListItem.getMedia(item).getCanvas().show();
		}
	}
}
