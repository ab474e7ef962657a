/*
 * Welcome-window menu item that clears the active canvas, shows the file browser (built on demand)
 * and drops the welcome window so it is rebuilt.
 */
package com.zalsazo.richmedia;

import unnamed.Component;

final class BrowseFilesItem extends Component {
	private final RichMedia media;

	BrowseFilesItem(RichMedia media, String label) {
		super(label);
		this.media = media;
	}

	protected final void onActivate() {
		media.setCanvas(null);
		media.getDisplay().setCurrent(media.getFileBrowser());
		RichMedia.resetWelcomeWindow(media, null);
	}
}
