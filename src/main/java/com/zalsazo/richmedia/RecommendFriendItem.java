/*
 * Welcome-window menu item that clears the active canvas, shows the share form and drops the
 * welcome window for rebuilding.
 */
package com.zalsazo.richmedia;

import unnamed.Component;

final class RecommendFriendItem extends Component {
	private final RichMedia media;

	RecommendFriendItem(RichMedia media, String label) {
		super(label);
		this.media = media;
	}

	protected final void onActivate() {
		media.setCanvas(null);
		media.getDisplay().setCurrent(media.getTellFriend());
		RichMedia.resetWelcomeWindow(media, null);
	}
}
