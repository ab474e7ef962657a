/*
 * Web-window menu item that shows the welcome window on a new root canvas, then drops the web
 * window, so returning to the web rebuilds it and reloads the home page.
 */
package com.zalsazo.richmedia;

import unnamed.Component;
import unnamed.RootCanvas;

final class MainMenuItem extends Component {
	private final RichMedia media;

	MainMenuItem(RichMedia media, String label) {
		super(label);
		this.media = media;
	}

	protected final void onActivate() {
		media.setCanvas(new RootCanvas(media.getDisplay(), media
				.getWelcomeWindow()));
		media.getCanvas().show();
		RichMedia.resetWindowWeb(media, null);
	}
}
