/*
 * Routes a Panel's key events. Each key is first offered to the panel's own commands; if they
 * don't handle it and the body is visible, it goes to the body's commands, and a key neither
 * handles returns false. onKey skips the panel's commands and goes only to the body. The soft-key,
 * up, down and centre handlers can be overridden, while the rest are final.
 */
package unnamed;

public class DelegatingFlagSet extends ScreenKeyHandler {
	/**
	 * Kept as a Panel so getCommands, getBodyCommands and isBodyVisible can be reached. It is also
	 * passed to the ScreenKeyHandler constructor.
	 */
	protected Panel host;
	
	public DelegatingFlagSet(Panel host) {
		super(host);
		this.host = host;
	}

	public final boolean onLeftSoftKey(boolean autoRepeat) {
		if (host.getCommands().onLeftSoftKey(autoRepeat)) return true;
		if (host.isBodyVisible()) {
			return host.getBodyCommands().onLeftSoftKey(autoRepeat);
		} else {
			return false;
		}
	}
	
	public boolean onRightSoftKey(boolean autoRepeat) {
		if (host.getCommands().onRightSoftKey(autoRepeat)) return true;
		if (host.isBodyVisible()) {
			return host.getBodyCommands().onRightSoftKey(autoRepeat);
		} else {
			return false;
		}
	}
	
	public final boolean onKey(int keyCode, boolean autoRepeat) {
		// Ordinary keys go only to the body, so while the body is hidden they are never handled
		// here.
		if (host.isBodyVisible()) {
			return host.getBodyCommands().onKey(keyCode, autoRepeat);
		}
		else {
			return false;
		}
	}

	public boolean onDownKey(boolean autoRepeat) {
		if (host.getCommands().onDownKey(autoRepeat)) return true;
		if (host.isBodyVisible()) {
			return host.getBodyCommands().onDownKey(autoRepeat);
		} else {
			return false;
		}
	}

	public boolean onUpKey(boolean autoRepeat) {
		if (host.getCommands().onUpKey(autoRepeat)) return true;
		if (host.isBodyVisible()) {
			return host.getBodyCommands().onUpKey(autoRepeat);
		} else {
			return false;
		}
	}
	
	public final boolean onLeftKey(boolean autoRepeat) {
		if (host.getCommands().onLeftKey(autoRepeat)) return true;
		if (host.isBodyVisible()) {
			return host.getBodyCommands().onLeftKey(autoRepeat);
		} else {
			return false;
		}
	}
	
	public final boolean onRightKey(boolean autoRepeat) {
		if (host.getCommands().onRightKey(autoRepeat)) return true;
		if (host.isBodyVisible()) {
			return host.getBodyCommands().onRightKey(autoRepeat);
		} else {
			return false;
		}
	}
	
	public boolean onCenterKey(boolean autoRepeat) {
		if (host.getCommands().onCenterKey(autoRepeat)) return true;
		if (host.isBodyVisible()) {
			// The centre key is reported handled whenever the body is visible, even if the body
			// commands ignore it.
			host.getBodyCommands().onCenterKey(autoRepeat);
			return true;
		}
		else {
			return false;
		}
	}
}
