package unnamed;

/**
 * Directional and key callbacks; each returns whether the event was consumed, so it is not passed
 * on.
 */
public interface FlagListener {

	/**
	 * @return True, if the key has been handled by this
	 *         object; False, otherwise.
	 */
	public boolean onUpKey(boolean repeated);

	/**
	 * @return True, if the key has been handled by this
	 *         object; False, otherwise.
	 */
	public boolean onDownKey(boolean repeated);

	/**
	 * @return True, if the key has been handled by this
	 *         object; False, otherwise.
	 */
	public boolean onLeftKey(boolean repeated);

	/**
	 * @return True, if the key has been handled by this
	 *         object; False, otherwise.
	 */
	public boolean onRightKey(boolean repeated);

	/**
	 * @return True, if the key has been handled by this
	 *         object; False, otherwise.
	 */
	public boolean onLeftSoftKey(boolean repeated);

	public boolean onRightSoftKey(boolean repeated);
	
	public boolean onKey(int keyCode, boolean repeated);
	
	public boolean onCenterKey(boolean repeated);
}
