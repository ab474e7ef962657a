/*
 * Welcome-window menu item, added only if a comic canvas existed when the panel was built, that
 * shows the comic full screen and drops the welcome window. The canvas field stays set, but the
 * clock task's isShown check skips it.
 */
package com.zalsazo.richmedia;

import unnamed.Component;

final class ReturnCartoonWelcomeItem extends Component {
	private final RichMedia media;

	ReturnCartoonWelcomeItem(RichMedia media, String label) {
		super(label);
		this.media = media;
	}

	protected final void onActivate() {
		media.getDisplay().setCurrent(media.cartoonCanvas);
		media.cartoonCanvas.setFullScreenMode(true);
		RichMedia.resetWelcomeWindow(media, null);
	}
}
