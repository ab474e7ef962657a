package unnamed;

/**
 * Key handler for ItemPanel. The base class gets every key first, and the list only sees keys the
 * base leaves.
 */
public final class ItemPanelKeyHandler extends DelegatingFlagSet {

	public ItemPanelKeyHandler(ItemPanel panel, ListView list, Component selectHandler) {
		super(panel);
		this.list = list;
		this.selectHandler = selectHandler;
	}

	private ListView list;
	private Component selectHandler;

	/**
	 * A centre key the base leaves unconsumed activates selectHandler, if there is one, unless it
	 * is a repeat.
	 */
	public final boolean onCenterKey(boolean repeated) {
		if (!super.onCenterKey(repeated)) {
			if (!repeated) {
				if (this.selectHandler != null) {
					this.selectHandler.activate();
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
	public final boolean onDownKey(boolean repeated) {
		if (!super.onDownKey(repeated)) {
			// Repeats are not filtered, so holding the key keeps moving the selection.
			list.selectNext();
		}
		return true;
	}

	public final boolean onUpKey(boolean repeated) {
		if (!super.onUpKey(repeated)) {
			list.selectPrevious();
		}
		return true;
	}
}
