/*
 * Callback that EnterCartoonItem hands to the wait window. Its onAction reaches the MIDlet through
 * the item and shows the web window on a new root canvas, building that panel if it was cleared.
 */
package com.zalsazo.richmedia;

import unnamed.ActionListener;
import unnamed.RootCanvas;

final class WindowWebCallback implements ActionListener {
	private final EnterCartoonItem item;

	WindowWebCallback(EnterCartoonItem item) {
		this.item = item;
	}

	public final void onAction() {
		EnterCartoonItem.getMedia(item).setCanvas(new RootCanvas(EnterCartoonItem.getMedia(item)
				.getDisplay(), EnterCartoonItem.getMedia(item).getWindowWeb()));
		EnterCartoonItem.getMedia(item).getCanvas().show();
	}
}
