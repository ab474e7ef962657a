/*
 * Web-window counterpart of the file-browser item: it clears the active canvas, shows the file
 * browser and drops the web window so getWindowWeb rebuilds it.
 */
package com.zalsazo.richmedia;

import unnamed.Component;

final class FileBrowserItem extends Component {
	private final RichMedia media;

	FileBrowserItem(RichMedia media, String label) {
		super(label);
		this.media = media;
	}

	protected final void onActivate() {
		media.setCanvas(null);
		media.getDisplay().setCurrent(media.getFileBrowser());
		RichMedia.resetWindowWeb(media, null);
	}
}
