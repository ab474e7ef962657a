/*
 * Welcome-window menu item that clears the active canvas, shows the bookmark form and drops the
 * welcome window for rebuilding.
 */
package com.zalsazo.richmedia;

import unnamed.Component;

final class MyBookmarkItem extends Component {
	private final RichMedia media;

	MyBookmarkItem(RichMedia media, String label) {
		super(label);
		this.media = media;
	}

	protected final void onActivate() {
		media.setCanvas(null);
		media.getDisplay().setCurrent(media.getTypeAndBookmark());
		RichMedia.resetWelcomeWindow(media, null);
	}
}
