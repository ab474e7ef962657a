package unnamed;

/**
 * <i>Clickable</i> defines the interface for getting titles from objects.
 *
 */
public interface Clickable {
	/**
	 * <p>
	 * Gets a title from corresponding object.
	 * <p>
	 *
	 * @return The titled string.
	 */
	String getTitle();

	/**
	 * Colour the title is drawn in.
	 */
	int getColor();
}
