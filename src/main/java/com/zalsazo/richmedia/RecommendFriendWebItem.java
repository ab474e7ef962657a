/*
 * Web-window menu item that clears the active canvas, shows the share form and drops the web
 * window; the form's back command always returns to the welcome window.
 */
package com.zalsazo.richmedia;

import unnamed.Component;

final class RecommendFriendWebItem extends Component {
	private final RichMedia media;

	RecommendFriendWebItem(RichMedia media, String label) {
		super(label);
		this.media = media;
	}

	protected final void onActivate() {
		media.setCanvas(null);
		media.getDisplay().setCurrent(media.getTellFriend());
		RichMedia.resetWindowWeb(media, null);
	}
}
