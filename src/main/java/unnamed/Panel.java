package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * NavigableScreen made of a title bar, a body screen and a bottom command bar.
 */
public class Panel
extends NavigableScreen
{
	/**
	 * Vector of children (other NavigableScreen instances) that are painted
	 * on top of this view.
	 */
	private Vector children = new Vector();

	/**
	 * Label shown in the title bar area
	 */
	protected TextLabel titleBar;
	/**
	 * Bottom control bar
	 */
	protected final CaptionBar commandBar;

	/**
	 * 内容界面
	 */
	private NavigableScreen body;

	/**
	 * Both public constructors go through the private one with no error handler.
	 */
	public Panel() {
		this(null, true);
	}

	private Panel(ErrorHandler errorHandler, boolean delta)
	{
		super(errorHandler);

		setBackgroundColor(0xFFFFFF);

		commandBar = new CaptionBar();
		commandBar.setInset(Font.getDefaultFont().charWidth(' '), 0);

		// Here title is the inherited field, so the label starts with whatever title the
		// superclass holds at this point.
		titleBar = new TextLabel(title);
		titleBar.setInset(Font.getDefaultFont().charWidth(' ') * 3, 0);

		// Key handling is delegated back to this panel.
		keyHandler = new DelegatingFlagSet(this);
	}

	public Panel(String title) {
		this(null, true);
		setTitle(title);
	}

	public final ScreenKeyHandler getCommands() {
		return commandBar.getCommands();
	}

	public final void setVisible(boolean visible)
	{
		super.setVisible(visible);

		if (titleBar != null)
			titleBar.setVisible(visible);

		if (commandBar != null)
			commandBar.setVisible(visible);

		if (body != null)
			body.setVisible(visible);
	}

	/**
	 * Convenience method. Sets the text of 
	 * {@link #titleBar} to the value of title.
	 */
	public final void setTitle(String title)
	{
		super.setTitle(title);

		if (titleBar != null)
			titleBar.setText(title);
	}

	public final void setBody(NavigableScreen body) {
		this.body = body;
	}

	public final boolean isBodyVisible() {
		if (body != null && body.isVisible()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Throws if no body has been set.
	 */
	public final ScreenKeyHandler getBodyCommands() {
		return body.getKeyHandler();
	}

	public final void setClock(ClockWidget clock) {
		commandBar.setClock(clock);
	}
	
	public final void addCommandItem(Component item) {
		commandBar.addItem(item);
	}

	public final void setLeftCommand(Component item) {
		commandBar.setLeftAction(item);
	}

	public final void setRightCommand(Component item) {
		commandBar.setRightAction(item);
	}

	public final void setCenterCommand(Component item) {
		commandBar.setCenterAction(item);
	}
	
	public final void setCenterLabel(String text) {
		commandBar.setCenterText(text);
	}

	/**
	 * 大小发生改变
	 */
	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
		
		int titleBarHeight = 0;
		if (titleBar != null) {
			titleBar.setSize(width, height/3);
			titleBarHeight = titleBar.getHeight();
		}
		if (commandBar != null){
			commandBar.setSize(width, height);
		}
		if (body != null) {
			// Uses commandBar unconditionally, which the final field guarantees was set in the
			// constructor.
			body.setSize(width, this.height - titleBarHeight - commandBar.getHeight());
		}
	}

	/**
	 * Overall position and size of the object have changed, update the
	 * sizes and drawing offsets of the contained parts.
	 */
	public void setBounds(int x, int y, int width, int height, boolean applySize)
	{
		super.setBounds(x, y, width, height, applySize);
		setSize(width, height);
		setPosition(x, y);
	}

	/**
	 * Screen has moved, update the drawing offsets of the title bar,
	 * body and command bar.
	 */
	public void setPosition(int x, int y)
	{
		super.setPosition(x, y);

		int titleBarHeight = 0;
		if (titleBar != null) {
			titleBar.setPosition(this.x, this.y);
			titleBarHeight = titleBar.getHeight();
		}
		if (body != null) {
			body.setPosition(this.x, this.y + titleBarHeight);
		}
		if (commandBar != null) {
			// The command bar is pinned to the bottom edge of the panel.
			commandBar.setPosition(this.x, this.y + height - commandBar.getHeight());
		}
	}

	/**
	 * Paint the background, then the body (if visible), the titleBar
	 * (if visible), the commandBar (if any) and finally the children.
	 */
	public void paint(Graphics g)
	{
		g.setColor(backgroundColor);
		g.fillRect(x, y, width, height);

		if (body != null && body.isVisible())
			body.paint(g);

		if (titleBar != null && titleBar.isVisible())
			titleBar.paint(g);

		if (commandBar != null)
			commandBar.paint(g);

		if (!children.isEmpty()) {
			Enumeration childEnumeration = children.elements();

			while (childEnumeration.hasMoreElements()) {
				NavigableScreen child = (NavigableScreen) childEnumeration.nextElement();
				child.paint(g);
			}
		}
	}	
}
