/*
 * Web-window menu item that opens the shared download list, starts its loading, shows it and drops
 * the web window for rebuilding.
 */
package com.zalsazo.richmedia;

import unnamed.Component;
import unnamed.DownloadList;

final class DownloadListItem extends Component {
	private final RichMedia media;

	DownloadListItem(RichMedia media, String label) {
		super(label);
		this.media = media;
	}

	protected final void onActivate() {
		media.setCanvas(null);
		DownloadList dl = media.getDownloadingList();
		dl.startLoading();
		// The listener is replaced on every opening because one download list is shared, and here
		// back must lead to the web window.
		dl.setCommandListener(new DownloadWindowCommandListener(this));
		media.getDisplay().setCurrent(dl);
		RichMedia.resetWindowWeb(media, null);
	}

	/**
	 * Lets DownloadWindowCommandListener reach the MIDlet through this item.
	 */
	static RichMedia getMedia(DownloadListItem item) {
		return item.media;
	}
}
