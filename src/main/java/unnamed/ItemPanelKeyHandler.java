package unnamed;

public final class ItemPanelKeyHandler extends DelegatingFlagSet {

	public ItemPanelKeyHandler(ItemPanel pane, ListView root, Component screen3) {
		super(pane);
		this.listener = root;
		this.screen3 = screen3;
	}

	private ListView listener;
	private Component screen3;

	/**
	 * An unconsumed back release activates screen3 if there is one. A back press is always left
	 * unconsumed.
	 */
	public final boolean onCenterKey(boolean event) {
		if (!super.onCenterKey(event)) {
			if (!event) {
				if (this.screen3 != null) {
					this.screen3.activate();
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Up and down keys always count as consumed; if the base does not take them, they move
	 * the list selection.
	 */
	public final boolean onDownKey(boolean event) {
		if (!super.onDownKey(event)) {
			listener.selectNext();
		}
		return true;
	}

	public final boolean onUpKey(boolean event) {
		if (!super.onUpKey(event)) {
			listener.selectPrevious();
		}
		return true;
	}
}
