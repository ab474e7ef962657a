package unnamed;

/**
 * An action that belongs to a list view.
 */
public abstract class BaseScreen extends BaseAction {
	// The list view this belongs to:
	protected ListView parent;

	/**
	 * Sets the list view.
	 * 
	 * @param newParent a {@link ListView} object.
	 */
	public final void setParent(ListView newParent) {
		// Stores the reference only; it does not register with the view.
		parent = newParent;
	}
}
