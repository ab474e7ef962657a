/*
 * Welcome-window menu item that opens the shared download list, starts its loading, shows it and
 * drops the welcome window for rebuilding.
 */
package com.zalsazo.richmedia;

import unnamed.Component;
import unnamed.DownloadList;

final class WelcomeDownloadListItem extends Component {
	private final RichMedia media;

	WelcomeDownloadListItem(RichMedia media, String label) {
		super(label);
		this.media = media;
	}

	protected final void onActivate() {
		media.setCanvas(null);
		DownloadList dl = media.getDownloadingList();
		dl.startLoading();
		// The listener is replaced on each opening because one download list is shared, and here
		// back must lead to the welcome window.
		dl.setCommandListener(new WelcomeDownloadCommandListener(this));
		media.getDisplay().setCurrent(dl);
		RichMedia.resetWelcomeWindow(media, null);
	}

	/**
	 * Lets WelcomeDownloadCommandListener reach the MIDlet through this item.
	 */
	static RichMedia getMedia(WelcomeDownloadListItem item) {
		return item.media;
	}
}
