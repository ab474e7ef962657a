package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas that shows one NavigableScreen at a time and routes
 * key input to that screen's KeyHandler.
 */
public final class RootCanvas
extends GameKeyCanvas
{
	/**
	 * Currently active Screen.
	 */
	private NavigableScreen current;

	/**
	 * RootCanvas constructor. Later switches are performed through
	 * switchTo().
	 *
	 * @param display      Display parameter passed on to the parent class
	 * @param startingWith first Screen for this display
	 * @see #switchTo
	 */
	public RootCanvas(Display display, NavigableScreen startingWith)
	{
		super(display, startingWith.getKeyHandler());

		// 设置Canvas静态成员
		BaseAction.setCanvas(this);

		setFullScreenMode(true);
		current = startingWith;
		// set appropriate display properties for the screen
		current.setDimensions(0, 0, getWidth(), getHeight());
	}

	/**
	 * Switch to a new active Screen.
	 * <p/>
	 * If storePrevious is true, save a reference to the 'old' Screen
	 * in the previousScreen of the 'new' Screen.
	 *
	 * @param newScreen      the Screen to set visible
	 * @param storePrevious  boolean indicating whether or not the current
	 *                       Screen should be tacked onto the previous NavigableScreen
	 *                       chain
	 */
	public final void switchTo(NavigableScreen newScreen, boolean storePrevious)
	{
		if (storePrevious)
			newScreen.setPreviousScreen(current);

		// disable the current screen
		if (current != null)
			current.setVisible(false);

		// make the new screen the current screen
		current = newScreen;
		// set appropriate display properties for the screen
		current.setDimensions(0, 0, getWidth(), getHeight());
		// set the KeyHandler to accept commands from the new screen
		setKeyHandler(current.getKeyHandler());
		// 设置当前显示状态
		current.setVisible(true);

		// 直接进行重绘
		paintAndFlush();

		return;
	}

	/**
	 * Goes back one step without recording the screen being left, so restoring twice does not loop
	 * back.
	 */
	public final void restorePrevious()
	{
		// just don't do anything if there was no previousScreen set
		NavigableScreen lastScreen = current.getPreviousScreen();

		if (lastScreen != null)
			switchTo(lastScreen, false);

		return;
	}

	public final void close()
	{
		restorePrevious();
	}

	public final void refreshClock(ClockWidget clock)
	{
		paintWidget(clock);
	}

	/**
	 * Canvas size changes are passed to the current Screen for re-layout.
	 */
	protected final synchronized void sizeChanged(int width, int height)
	{
		if (current != null) {
			setFullScreenMode(true);
			current.setDimensions(0, 0, width, height);
		}

		return;
	}

	/**
	 * Both notifications use current without a null check; the constructor always sets it.
	 */
	protected final void showNotify()
	{
		setFullScreenMode(true);
		current.setDimensions(0, 0, getWidth(), getHeight());
		current.setVisible(true);

		repaint();

		return;
	}

	protected final void hideNotify()
	{
		current.setVisible(false);

		return;
	}

	/**
	 * Paints the current Screen.
	 */
	public final synchronized void paint(Graphics g)
	{
		current.paint(g);
	}
}
