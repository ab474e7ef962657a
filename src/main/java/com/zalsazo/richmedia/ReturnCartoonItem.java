/*
 * Web-window menu item, added only if a comic canvas existed when the panel was built, that shows
 * the comic full screen and drops the web window. The canvas field stays set, but IdleCheckTask's
 * isShown check skips it.
 */
package com.zalsazo.richmedia;

import unnamed.Component;

final class ReturnCartoonItem extends Component {
	private final RichMedia media;

	ReturnCartoonItem(RichMedia media, String label) {
		super(label);
		this.media = media;
	}

	protected final void onActivate() {
		media.getDisplay().setCurrent(media.cartoonCanvas);
		media.cartoonCanvas.setFullScreenMode(true);
		RichMedia.resetWindowWeb(media, null);
	}
}
