package com.zalsazo.richmedia;

import java.util.TimerTask;

final class IdleCheckTask extends TimerTask {
	private final RichMedia media;

	IdleCheckTask(RichMedia media) {
		this.media = media;
	}

	/**
	 * Runs on the Timer thread. It assumes the canvas is non-null, but many transitions call
	 * setCanvas(null).
	 */
	public final void run() {
		RichMedia.clockOf(media).onTimer(System.currentTimeMillis());
		if (RichMedia.canvasOf(media).isShown()) {
			RichMedia.currentCanvasOf(media).refreshClock(RichMedia.clockOf(media));
		}
	}
}
