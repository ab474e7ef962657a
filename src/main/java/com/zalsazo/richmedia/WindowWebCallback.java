package com.zalsazo.richmedia;

import unnamed.ActionListener;
import unnamed.RootCanvas;

final class WindowWebCallback implements ActionListener {
	private final EnterCartoonItem media;

	WindowWebCallback(EnterCartoonItem media) {
		this.media = media;
	}

	/**
	 * Called when the network check finishes; the web window is built at that point, so the home
	 * page loads only after the check.
	 */
	public final void onAction() {
		EnterCartoonItem.getMedia(media).setCanvas(new RootCanvas(EnterCartoonItem.getMedia(media)
				.getDisplay(), EnterCartoonItem.getMedia(media).getWindowWeb()));
		EnterCartoonItem.getMedia(media).getCanvas().show();
	}
}
