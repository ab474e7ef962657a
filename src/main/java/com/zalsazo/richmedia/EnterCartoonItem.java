/*
 * Center command of the welcome window that enters web browsing. When HttpClient.checking is
 * false, it shows the shared wait window, registers that window's caption as the HttpClient
 * listener and starts the check, leaving WindowWebCallback to switch to the web window. Otherwise
 * it shows the web window at once. Either way the welcome window is dropped for rebuilding.
 */
package com.zalsazo.richmedia;

import unnamed.Component;
import unnamed.Panel;
import unnamed.RootCanvas;

final class EnterCartoonItem extends Component {
	private final RichMedia media;

	EnterCartoonItem(RichMedia media, String label) {
		super(label);
		this.media = media;
	}

	protected final void onActivate() {
		if (unnamed.HttpClient.checking == false) {
			// The wait window is cached, so this caption and callback take effect only if this
			// call is the one that builds it.
			Panel panel = media.getWaitProcessWindow(
					"正在初始化网络", new WindowWebCallback(this));
			media.setCanvas(new RootCanvas(media.getDisplay(), panel));
			media.getCanvas().show();
			unnamed.HttpClient.setListener(media.waitCaption);
			unnamed.HttpClient.startCheck();
		} else {
			media.setCanvas(new RootCanvas(media.getDisplay(),
					media.getWindowWeb()));
			media.getCanvas().show();
		}
		RichMedia.resetWelcomeWindow(media, null);
	}

	static RichMedia getMedia(EnterCartoonItem item) {
		return item.media;
	}
}
