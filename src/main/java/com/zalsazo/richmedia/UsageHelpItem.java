/*
 * Welcome-window menu item that clears the active canvas, shows the help form and drops the
 * welcome window; the form's OK command returns to the welcome window.
 */
package com.zalsazo.richmedia;

import unnamed.Component;

final class UsageHelpItem extends Component {
	private final RichMedia media;

	UsageHelpItem(RichMedia media, String label) {
		super(label);
		this.media = media;
	}

	protected final void onActivate() {
		media.setCanvas(null);
		media.getDisplay().setCurrent(media.getUsageHelp());
		RichMedia.resetWelcomeWindow(media, null);
	}
}
