package unnamed;

/**
 * Directional and key callbacks; each returns whether the event was consumed, so it is not passed
 * on.
 */
public interface FlagListener {

	/**
	 * @return True, if the flag has been handled by this
	 *         object; False, otherwise.
	 */
	public boolean onUpKey(boolean flag);

	/**
	 * @return True, if the flag has been handled by this
	 *         object; False, otherwise.
	 */
	public boolean onDownKey(boolean flag);

	/**
	 * @return True, if the flag has been handled by this
	 *         object; False, otherwise.
	 */
	public boolean onLeftKey(boolean flag);

	/**
	 * @return True, if the flag has been handled by this
	 *         object; False, otherwise.
	 */
	public boolean onRightKey(boolean flag);

	/**
	 * @return True, if the flag has been handled by this
	 *         object; False, otherwise.
	 */
	public boolean onLeftSoftKey(boolean flag);

	public boolean onRightSoftKey(boolean flag);
	
	public boolean onKey(int flag, boolean button);
	
	public boolean onCenterKey(boolean flag);
}
