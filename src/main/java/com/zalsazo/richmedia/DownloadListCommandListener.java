/*
 * Handles the back command of the shared download list when the list was opened from the comic
 * canvas. It stops the list's loading and returns to the full-screen comic; any other command is
 * ignored.
 */
package com.zalsazo.richmedia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import unnamed.DownloadList;

final class DownloadListCommandListener implements CommandListener {
	private final RichMedia media;

	DownloadListCommandListener(RichMedia media) {
		this.media = media;
	}

	public final void commandAction(Command cmd, Displayable screen) {
		if (cmd == DownloadList.backCommand) {
			RichMedia.downloadingListOf(media).loading = false;
			media.getDisplay().setCurrent(media.cartoonCanvas);
			media.cartoonCanvas.setFullScreenMode(true);
		}
		
	}
}
