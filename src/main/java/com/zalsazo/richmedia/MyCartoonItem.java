/*
 * Web-window menu item that clears the active canvas, shows the cartoon file list and drops the
 * web window for rebuilding.
 */
package com.zalsazo.richmedia;

import unnamed.Component;

final class MyCartoonItem extends Component {
	private final RichMedia media;

	MyCartoonItem(RichMedia media, String label) {
		super(label);
		this.media = media;
	}

	protected final void onActivate() {
		media.setCanvas(null);
		media.getDisplay().setCurrent(media.getFileList());
		RichMedia.resetWindowWeb(media, null);
	}
}
