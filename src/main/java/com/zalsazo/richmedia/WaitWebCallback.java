/*
 * Callback given to the wait window when web browsing starts from the comic canvas; onAction shows
 * the web window on a new root canvas.
 */
package com.zalsazo.richmedia;

import unnamed.ActionListener;
import unnamed.RootCanvas;

final class WaitWebCallback implements ActionListener {
	private final RichMedia media;

	WaitWebCallback(RichMedia media) {
		this.media = media;
	}

	public final void onAction() {
		media.setCanvas(new RootCanvas(media.getDisplay(), media.getWindowWeb()));
		media.getCanvas().show();
	}
}
