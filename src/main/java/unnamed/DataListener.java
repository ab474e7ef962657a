package unnamed;

/**
 * <p>
 * The interface of listeners that are notified when some data is loaded.
 * </p>
 *
 */
public interface DataListener {
	/**
	 * <p>
	 * Called when static data in a certain input stream is loaded.
	 * </p>
	 *
	 * @param data
	 *            The static data that will be notified.
	 */
	void onData(byte[] data);

	/**
	 * <p>
	 * Called when text data in a certain input stream is loaded.
	 * </p>
	 *
	 * @param data
	 *            The text data that will be notified.
	 */
	void onText(String data);

}
