package com.zalsazo.richmedia;

import java.util.TimerTask;

final class IdleCheckTask extends TimerTask {
	private final RichMedia media;

	IdleCheckTask(RichMedia media) {
		this.media = media;
	}

	/**
	 * Runs on the Timer thread. The canvas is null while a transition that called
	 * setCanvas(null) shows another screen.
	 */
	public final void run() {
		RichMedia.clockOf(media).onTimer(System.currentTimeMillis());
		if (RichMedia.canvasOf(media) != null && RichMedia.canvasOf(media).isShown()) {
			RichMedia.currentCanvasOf(media).refreshClock(RichMedia.clockOf(media));
		}
	}
}
