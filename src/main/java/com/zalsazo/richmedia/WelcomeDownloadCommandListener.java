package com.zalsazo.richmedia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import unnamed.DownloadList;
import unnamed.RootCanvas;

final class WelcomeDownloadCommandListener implements CommandListener {
	private final WelcomeDownloadListItem media;

	WelcomeDownloadCommandListener(WelcomeDownloadListItem media) {
		this.media = media;
	}

	public final void commandAction(Command cmd, Displayable screen) {
		// Clears the loading flag before rebuilding the welcome window, which was reset when this
		// list opened, and activating it.
		if (cmd == DownloadList.backCommand) {
			RichMedia.downloadingListOf(WelcomeDownloadListItem.getMedia(media)).loading = false;
			WelcomeDownloadListItem.getMedia(media).setCanvas(
					new RootCanvas(WelcomeDownloadListItem.getMedia(media).getDisplay(),
							WelcomeDownloadListItem.getMedia(media).getWelcomeWindow()));
			WelcomeDownloadListItem.getMedia(media).getCanvas().show();
		}
	}
}
