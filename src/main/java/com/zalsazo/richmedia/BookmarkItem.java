/*
 * Menu item on the web window that clears the active canvas, shows the bookmark form and drops the
 * web window so it is rebuilt.
 */
package com.zalsazo.richmedia;

import unnamed.Component;

final class BookmarkItem extends Component {
	private final RichMedia media;

	BookmarkItem(RichMedia media, String label) {
		super(label);
		this.media = media;
	}

	protected final void onActivate() {
		media.setCanvas(null);
		media.getDisplay().setCurrent(media.getTypeAndBookmark());
		RichMedia.resetWindowWeb(media, null);
	}
}
