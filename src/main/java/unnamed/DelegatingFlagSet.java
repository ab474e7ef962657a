package unnamed;

/**
 * Sends keys to the host's own commands first and to the body commands only when the body is
 * visible; onKey goes to the body alone.
 */
public class DelegatingFlagSet extends ScreenKeyHandler {
	protected Panel host;
	
	public DelegatingFlagSet(Panel host) {
		super(host);
		this.host = host;
	}

	public final boolean onFire(boolean autoRepeat) {
		if (host.getCommands().onFire(autoRepeat)) return true;
		if (host.isBodyVisible()) {
			return host.getBodyCommands().onFire(autoRepeat);
		} else {
			return false;
		}
	}
	
	public boolean onSelect(boolean autoRepeat) {
		if (host.getCommands().onSelect(autoRepeat)) return true;
		if (host.isBodyVisible()) {
			return host.getBodyCommands().onSelect(autoRepeat);
		} else {
			return false;
		}
	}
	
	public final boolean onKey(int keyCode, boolean autoRepeat) {
		if (host.isBodyVisible()) {
			return host.getBodyCommands().onKey(keyCode, autoRepeat);
		}
		else {
			return false;
		}
	}

	public boolean onRight(boolean autoRepeat) {
		if (host.getCommands().onRight(autoRepeat)) return true;
		if (host.isBodyVisible()) {
			return host.getBodyCommands().onRight(autoRepeat);
		} else {
			return false;
		}
	}

	public boolean onLeft(boolean autoRepeat) {
		if (host.getCommands().onLeft(autoRepeat)) return true;
		if (host.isBodyVisible()) {
			return host.getBodyCommands().onLeft(autoRepeat);
		} else {
			return false;
		}
	}
	
	public final boolean onUp(boolean autoRepeat) {
		if (host.getCommands().onUp(autoRepeat)) return true;
		if (host.isBodyVisible()) {
			return host.getBodyCommands().onUp(autoRepeat);
		} else {
			return false;
		}
	}
	
	public final boolean onDown(boolean autoRepeat) {
		if (host.getCommands().onDown(autoRepeat)) return true;
		if (host.isBodyVisible()) {
			return host.getBodyCommands().onDown(autoRepeat);
		} else {
			return false;
		}
	}
	
	public boolean onBack(boolean autoRepeat) {
		if (host.getCommands().onBack(autoRepeat)) return true;
		if (host.isBodyVisible()) {
			// Back is reported handled whenever the body is visible, even if the body commands
			// ignore it.
			host.getBodyCommands().onBack(autoRepeat);
			return true;
		}
		else {
			return false;
		}
	}
}
