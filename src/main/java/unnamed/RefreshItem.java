/*
 * Menu task that asks the MIDlet set through the static setMidlet to refresh its view; until then,
 * activating it does nothing.
 */
package unnamed;

import mobi.ixrelia.midlet.AbstractIxreliaMIDlet;

public final class RefreshItem extends BaseTask {
	private static AbstractIxreliaMIDlet midlet = null;

	public static void setMidlet(AbstractIxreliaMIDlet midlet) {
		RefreshItem.midlet = midlet;
	}

	public RefreshItem() {
		super("");
	}

	protected final void onActivate() {
		if (RefreshItem.midlet != null) {
			RefreshItem.midlet.refreshView();
		}
	}

}
