package com.zalsazo.richmedia;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import unnamed.DownloadList;
import unnamed.RootCanvas;

final class DownloadWindowCommandListener implements CommandListener {
	private final DownloadListItem media;

	DownloadWindowCommandListener(DownloadListItem media) {
		this.media = media;
	}

	public final void commandAction(Command cmd, Displayable screen) {
		// Stops the download list loading before returning to the web window, which is rebuilt if
		// it was reset on entry.
		if (cmd == DownloadList.backCommand) {
			RichMedia.downloadingListOf(DownloadListItem.getMedia(media)).loading = false;
			DownloadListItem.getMedia(media).setCanvas(
					new RootCanvas(DownloadListItem.getMedia(media).getDisplay(),
							DownloadListItem.getMedia(media).getWindowWeb()));
			DownloadListItem.getMedia(media).getCanvas().show();
		}
	}
}
