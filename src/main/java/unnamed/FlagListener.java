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
	public boolean onLeft(boolean flag);

	/**
	 * @return True, if the flag has been handled by this
	 *         object; False, otherwise.
	 */
	public boolean onRight(boolean flag);

	/**
	 * @return True, if the flag has been handled by this
	 *         object; False, otherwise.
	 */
	public boolean onUp(boolean flag);

	/**
	 * @return True, if the flag has been handled by this
	 *         object; False, otherwise.
	 */
	public boolean onDown(boolean flag);

	/**
	 * @return True, if the flag has been handled by this
	 *         object; False, otherwise.
	 */
	public boolean onFire(boolean flag);

	public boolean onSelect(boolean flag);
	
	public boolean onKey(int flag, boolean button);
	
	public boolean onBack(boolean flag);
}
