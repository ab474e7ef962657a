/*
 * Thread started by the file browser's select command. It opens the selected file's connection,
 * shows that file in the comic canvas, then drops the file browser so the next visit builds a new
 * one.
 */
package com.zalsazo.richmedia;

import java.io.IOException;

final class OpenCartoonThread extends Thread {
	private final RichMedia media;

	OpenCartoonThread(RichMedia media) {
		this.media = media;
	}

	public final void run() {
		try {
			media.getDisplay()
					.setCurrent(
							media.getCartoonCanvas(
									0,
									null,
									RichMedia.fileBrowserOf(media)
											.openConnection(), true));
			// Reached only if openConnection succeeded; after an IOException the browser stays
			// cached and the screen does not change.
			RichMedia.resetFileBrowser(media, null);
		} catch (IOException e) {
			// the selected file could not be opened
		}
	}
}
